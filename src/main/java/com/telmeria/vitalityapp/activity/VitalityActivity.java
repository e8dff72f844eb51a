/*
 * Hosts the signed-in screens: a toolbar, a navigation drawer whose rows come from
 * DrawerItemPresenter, and a single container that each navigation call replaces. Drawer taps, the
 * overflow menu and links arriving as a "fragment_url" intent extra all end in fragment
 * transactions. In those transactions, named back stack entries mark drawer-level screens and
 * unnamed entries mark screens pushed above them. Fragments reach these calls through the
 * DescendentNavigator interface, which the activity hands out as itself. Up navigation combines
 * the fragment manager's list with ParentFragmentFactory to choose between popping and pushing a
 * parent screen.
 */
package com.telmeria.vitalityapp.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.DrawerListAdapter;
import com.telmeria.vitalityapp.fragment.AboutFragmentProvider;
import com.telmeria.vitalityapp.fragment.BeaconSettingsFragment;
import com.telmeria.vitalityapp.fragment.FragmentRouter;
import com.telmeria.vitalityapp.fragment.HumanaAppsFragment;
import com.telmeria.vitalityapp.fragment.NavigationFragment;
import com.telmeria.vitalityapp.fragment.ParentFragmentFactory;
import com.telmeria.vitalityapp.fragment.builder.FragmentBuilder;
import com.telmeria.vitalityapp.listener.builder.ActionBarDrawerToggleBuilder;
import com.telmeria.vitalityapp.presenter.DrawerItemPresenter;
import com.telmeria.vitalityapp.service.GCMRegistrationIntentService;

import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class VitalityActivity extends AuthorizedActivity implements NavigationFragment.DescendentNavigator, NavigationFragment.DescendentNavigatorProvider {

    @InjectView(R.id.vitality_layout) DrawerLayout drawerLayout;
    @InjectView(R.id.drawer) ListView drawerListView;

    @Inject AboutFragmentProvider aboutFragmentProvider;
    @Inject DrawerItemPresenter drawerItemPresenter;
    @Inject ActionBarDrawerToggleBuilder drawerToggleBuilder;
    @Inject DrawerListAdapter drawerListAdapter;
    @Inject FragmentRouter fragmentRouter;
    @Inject PackageManager packageManager;
    @Inject ParentFragmentFactory parentFragmentFactory;
    @Inject AlertDialog.Builder alertDialogBuilder;

    private Toolbar toolbar;
    /**
     * Built in setUpDrawer; onPostCreate, onConfigurationChanged and the home item all use it, so
     * it must exist before those run.
     */
    private ActionBarDrawerToggle drawerToggle;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vitality);
        fragmentManager = getSupportFragmentManager();

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // Must come after setSupportActionBar, because setUpDrawer checks getSupportActionBar()
        // and builds the toggle that later callbacks use.
        setUpDrawer();
        registerGCM();

        // The initial fragment is not added to the back stack, so Back from it leaves the
        // activity. On recreation the fragment manager restores the shown screen and its back
        // stack, so the initial fragment is swapped in only on a first creation.
        if (savedInstanceState == null) {
            swapToInitialFragment();
        }
    }

    private void registerGCM() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Checked on every creation: the service starts each time the flag is false or absent, and
        // this class only reads the flag and never writes it.
        Boolean gcmRegister = sharedPreferences.getBoolean("SENT_TOKEN_TO_SERVER", false);
        if (!gcmRegister) {
            Intent intent = new Intent(this, GCMRegistrationIntentService.class);
            startService(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.overflow_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String fragmentUrl = null;
        if(getIntent() != null) {
            fragmentUrl = getIntent().getStringExtra("fragment_url");
        }
        if(fragmentUrl != null) {
            // The extra is removed before navigating so that a later resume with the same intent
            // does not open the link again.
            getIntent().removeExtra("fragment_url");
            swapToFragmentAt(fragmentUrl);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets the following onResume read its "fragment_url" extra;
        // without this, getIntent() would still return the first intent.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        if (item.getItemId() == R.id.settings) {
            launchSettings();
            result = true;
        } else if (item.getItemId() == android.R.id.home) {
            // While the drawer indicator is on, the home item toggles the drawer; once a fragment
            // turns the indicator off through setDrawerIndicatorEnabled, the home item acts as Up
            // instead.
            if( drawerToggle.isDrawerIndicatorEnabled() ) {
                toggleDrawerOpenState();
                result = true;
            } else {
                upButtonPressed();
                result = true;
            }
        } else if (item.getItemId() == R.id.sign_out) {
            // The builder is injected once and reused each time sign-out is chosen; Yes sends the
            // logout broadcast and then finishes this activity.
            alertDialogBuilder.setTitle(R.string.sign_out).setMessage(R.string.are_you_sure_you_want_to_sign_out)
                    .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent("com.telmeria.vitalityapp.LOGOUT_REQUESTED");
                    sendBroadcast(intent);
                    finish();
                }
            });
            alertDialogBuilder.show();
            result = true;
        } else if (item.getItemId() == R.id.about) {
            result = swapToAboutFragment();
        } else if (item.getItemId() == R.id.privacy) {
            launchPrivacyPolicy();
            result = true;
        } else if (item.getItemId() == R.id.feedback) {
            launchFeedback();
            result = true;
        } else if (item.getItemId() == R.id.humana_apps ) {
            swapToSubFragment(new HumanaAppsFragment());
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void launchSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    private void toggleDrawerOpenState() {
        if (drawerLayout.isDrawerOpen(drawerListView)) {
            drawerLayout.closeDrawer(drawerListView);
        } else {
            drawerLayout.openDrawer(drawerListView);
        }
    }

    private void launchBeaconSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        // Opens the same settings screen, but with a flag that asks it to show the beacon
        // preference.
        intent.putExtra("show_beacon_preference", true);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard using the drawer layout's window token before the default Back
        // handling pops a fragment or finishes the activity.
        imm.hideSoftInputFromWindow(drawerLayout.getWindowToken(), 0);
        super.onBackPressed();
    }

    private void upButtonPressed() {
        FragmentPair fragmentPair = getLastAndCurrentFragments();
        NavigationFragment lastBackStackFragment = fragmentPair.getLastFragment();
        NavigationFragment currentFragment = fragmentPair.getCurrentFragment();
        if (currentFragment != null) {
            NavigationFragment parentFragment = parentFragmentFactory.getParentFragment(currentFragment);
            // Up pushes the current screen's parent only when the screen before it is of a
            // different class; otherwise it pops. For example, with the list [A, B] and B's parent
            // of A's class, it pops back to A. With [C, B] and parent A, it pushes a new A above B
            // as an unnamed entry. If there is no current fragment, nothing happens.
            if (parentFragment != null && lastBackStackFragment != null && lastBackStackFragment.getClass() != parentFragment.getClass()) {
                swapToSubFragment(parentFragment);
            } else {
                fragmentManager.popBackStack();
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the activity's state is restored, so the toggle's icon matches whether the
        // drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void setDrawerSelection(String selection) {
        // The row to check is whatever index the presenter gives for the selection string that the
        // fragment passes in.
        int position = drawerItemPresenter.indexOf(selection);
        drawerListView.setItemChecked(position, true);
    }

    @Override
    public void setActionBarTitle(String title) {
        SpannableString titleSpan = new SpannableString(title);
        toolbar.setTitle(titleSpan);
    }

    @Override
    public void popBackStack(String fragmentName) {
        // Flag 0 pops down to the named entry but leaves that entry itself on the stack. Names
        // come from the drawer selection (swapToFragment, or a link's first screen) or "About".
        fragmentManager.popBackStack(fragmentName, 0);
    }

    @Override
    public void popBackStack() {
        fragmentManager.popBackStack();
    }

    @Override
    public void swapToSubFragment(@NonNull RoboFragment subFragment) {
        // Entries added here have no name, so popBackStack(String) passes over them down to the
        // nearest drawer or "About" entry.
        fragmentManager.beginTransaction().replace(R.id.container, subFragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void swapToFragment(String selectedItem) {
        FragmentBuilder fragmentBuilder = drawerItemPresenter.getFragmentBuilderFor(selectedItem);
        NavigationFragment fragment = fragmentBuilder.build();
        // The entry is named after the fragment's drawer selection, which is the name
        // popBackStack(String) looks for.
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(fragment.getDrawerSelection())
                .commit();
    }

    @Override
    public void setDrawerIndicatorEnabled(Boolean indicatorEnabled) {
        drawerToggle.setDrawerIndicatorEnabled(indicatorEnabled);
    }

    @Override
    public NavigationFragment.DescendentNavigator getNavigator() {
        return this;
    }

    @Override
    public void swapToFragmentAt(@NonNull String fragmentUrl) {
        // The first element alone decides the branch; in the first branch every element is then
        // cast to NavigationFragment. A link the router does not know gives none and opens nothing.
        List fragments = fragmentRouter.getFragments(fragmentUrl);
        Object firstFragmentObject = fragments.isEmpty() ? null : fragments.get(0);
        if (firstFragmentObject instanceof NavigationFragment) {
            // Each fragment gets its own committed transaction that replaces the one before it, so
            // the last fragment is shown and Back walks back down the list. For example, [X, Y]
            // shows Y, and Back returns to X, whose entry is the only named one.
            for (int i = 0; i < fragments.size(); i++) {
                NavigationFragment fragment = (NavigationFragment) fragments.get(i);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.addToBackStack(i == 0 ? fragment.getDrawerSelection() : null);
                fragmentTransaction.commit();
            }
        } else if (firstFragmentObject instanceof BeaconSettingsFragment) {
            // A beacon settings result opens the settings activity instead of placing a fragment.
            launchBeaconSettings();
        }
    }

    private void setUpDrawer() {
        // The presenter is initialised before the adapter receives it, and the adapter is set
        // before row 0 is checked below.
        drawerItemPresenter.init(this);
        drawerListAdapter.setDrawerItemPresenter(drawerItemPresenter);
        drawerListView.setAdapter(drawerListAdapter);

        drawerToggle = drawerToggleBuilder.build(this, drawerLayout);

        drawerListView.setOnItemClickListener( new DrawerItemClickListener() );
        drawerLayout.addDrawerListener(drawerToggle);
        // Row 0 starts checked before any fragment has reported its own selection.
        drawerListView.setItemChecked(0, true);

        // Home-as-up is what makes the home icon arrive in onOptionsItemSelected as
        // android.R.id.home.
        if (toolbar != null && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void swapToInitialFragment() {
        // The first screen comes from the presenter's default builder rather than from a drawer
        // row key.
        FragmentBuilder fragmentBuilder = drawerItemPresenter.getDefaultFragmentBuilder();
        NavigationFragment fragment = fragmentBuilder.build();
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    private void launchPrivacyPolicy() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse("https://www.healthco.example/legal-and-privacy/"));
        startActivity(browserIntent);
    }

    private void launchFeedback() {
        Intent mailIntent = new Intent(Intent.ACTION_VIEW);
        mailIntent.setData(Uri.parse("mailto:feedback@healthco.example"));
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_mail_subject));
        try {
            // The body is formatted with the device model, the OS release and the app's version
            // name; if the package lookup fails, "--" goes in the version position.
            PackageInfo packageInfo = packageManager.getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_ACTIVITIES);
            mailIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.mail_body), Build.MODEL, Build.VERSION.RELEASE, packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            mailIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.mail_body), Build.MODEL, Build.VERSION.RELEASE, "--"));
        }
        try {
            startActivity(mailIntent);
        } catch (ActivityNotFoundException e) {
            // No mail app on the device: nothing opens.
        }
    }

    private boolean swapToAboutFragment() {
        NavigationFragment fragment = aboutFragmentProvider.getFragment();
        fragmentManager.beginTransaction()
                .replace( R.id.container, fragment )
                .setTransition( FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack("About")
                .commit();
        // Always true, so the menu reports the About item as handled.
        return true;
    }

    private FragmentPair getLastAndCurrentFragments() {
        // Walks the fragment manager's list, skipping null slots and keeping the last two non-null
        // entries: current is the last one and lastFragment is the one before it. Each entry is
        // cast to NavigationFragment.
        List<Fragment> fragments = fragmentManager.getFragments();
        NavigationFragment lastFragment = null;
        NavigationFragment currentFragment = null;

        for (Fragment fragment : fragments) {
            if (fragment != null) {
                lastFragment = currentFragment;
                currentFragment = (NavigationFragment) fragment;
            }
        }
        return new FragmentPair(lastFragment, currentFragment);
    }

    /**
     * Carries both results of getLastAndCurrentFragments; either may be null when the list has
     * fewer than two non-null entries.
     */
    private static class FragmentPair {
        private final NavigationFragment lastFragment;
        private final NavigationFragment currentFragment;

        private FragmentPair(NavigationFragment lastFragment, NavigationFragment currentFragment) {
            this.lastFragment = lastFragment;
            this.currentFragment = currentFragment;
        }

        public NavigationFragment getLastFragment() {
            return lastFragment;
        }

        public NavigationFragment getCurrentFragment() {
            return currentFragment;
        }
    }

    private class DrawerItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // The presenter turns the row position into the key that swapToFragment uses, and
            // toggling afterwards closes the drawer that the tap was made in.
            String key = drawerItemPresenter.getStringFor(position);
            swapToFragment(key);
            toggleDrawerOpenState();
        }
    }
}
