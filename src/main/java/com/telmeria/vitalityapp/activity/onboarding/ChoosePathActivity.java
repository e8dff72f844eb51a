/*
 * Lets the user pick an onboarding path. The list is fetched again each time the screen resumes,
 * with a spinner shown until PathsResponseCallbacks hands the paths to pathsDidLoad. That method
 * builds the list and wires the clicks. A click sends users who already have a vitality age to the
 * main screen and starts the onboarding-completion service for them. Everyone else goes to the
 * health-assessment questions. In both cases the path id is passed as an intent extra.
 */
package com.telmeria.vitalityapp.activity.onboarding;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.activity.AuthorizedActivity;
import com.telmeria.vitalityapp.activity.VitalityActivity;
import com.telmeria.vitalityapp.adapter.PathsAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.paths.PathsResponseCallbacks;
import com.telmeria.vitalityapp.model.Path;
import com.telmeria.vitalityapp.service.CompleteOnboardingService;

import java.util.List;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class ChoosePathActivity extends AuthorizedActivity implements PathsResponseCallbacks.PathsDidLoadDelegate {

    @InjectView(R.id.paths_list)
    ListView pathsListView;

    @InjectView(R.id.switcher)
    ViewSwitcher switcher;

    @Inject
    SharedPreferences sharedPreferences;

    @Inject
    ApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_path);

        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);

        TextView leafsHeaderText = (TextView) findViewById(R.id.leafs_header_text);
        leafsHeaderText.setText(R.string.choose_path_prompt);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the load is in onResume, coming back to this screen refetches the paths and
        // replaces the adapter.
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
        apiClient.getPaths(new PathsResponseCallbacks(this, switcher, this));
    }

    @Override
    public void pathsDidLoad(final List<Path> paths) {
        pathsListView.setAdapter(new PathsAdapter(this, paths));
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);

        // The listener captures this load's list, so the clicked position indexes the same paths
        // the adapter shows.
        pathsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Path path = paths.get(position);
                Class nextActivity = HAQuestionsActivity.class;
                // The has_vitality_age flag decides the route. If it is unset, the default is
                // false, which leads to HAQuestionsActivity.
                if(hasVitalityAge()){
                    startService(new Intent(ChoosePathActivity.this, CompleteOnboardingService.class));
                    nextActivity = VitalityActivity.class;
                }
                startNextActivity(nextActivity, path.getId());
                savePathNameToSharedPreferences(path.getName());
            }

            private boolean hasVitalityAge() {
                return sharedPreferences.getBoolean("has_vitality_age", false);
            }

            private void savePathNameToSharedPreferences(String pathName) {
                // Stores the path's name, not its id, under this key.
                sharedPreferences.edit().putString("selected_path_id", pathName).apply();
            }

            private void startNextActivity(Class nextActivity, String pathId) {
                Intent intent = new Intent(ChoosePathActivity.this, nextActivity);
                // HAQuestionsActivity reads this extra as the path id for fetching and submitting
                // answers.
                intent.putExtra("selected_path", pathId);
                startActivity(intent);
            }


        });
    }

}
