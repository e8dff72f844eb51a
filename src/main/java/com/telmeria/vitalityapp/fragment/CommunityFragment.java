/*
 * Top-level drawer screen, with no parent and the drawer indicator shown, holding one button. The
 * button logs an analytics event and then opens a fixed community web address through an implicit
 * view intent.
 */
package com.telmeria.vitalityapp.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;

public class CommunityFragment extends NavigationFragment {


    /**
     * Fixed address that the button opens.
     */
    private static final String COMMUNITY_URI_STRING = "https://community.wellness-portal.example/mobile/mobile-access.jspa#jive-home";

    public static CommunityFragment newInstance() {
        return new CommunityFragment();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.title_community);
    }

    @Override
    public String getDrawerSelection() {
        return "Community";
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return true;
    }

    @Override
    public Class getParentFragmentClass() {
        return null;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.community_fragment_layout, container, false);
        TextView btnGoToCommunity = (TextView)root.findViewById(R.id.btn_go_to_community);
        btnGoToCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before the browser is launched, so a tap counts even if
                // launching fails.
                analytics.logEvent("Go_Humana_Vitality_Community");
                // ACTION_VIEW with an https URI lets the system choose the app that handles the
                // address.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(COMMUNITY_URI_STRING));
                startActivity(i);
            }
        });
        return root;
    }
}
