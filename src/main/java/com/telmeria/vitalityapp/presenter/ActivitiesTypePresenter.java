/*
 * Presentation helpers for activity rows: one maps an icon name string to a drawable resource, the
 * other bolds point amounts inside footer text for HTML display.
 */
package com.telmeria.vitalityapp.presenter;

import android.support.annotation.DrawableRes;

import com.telmeria.vitalityapp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivitiesTypePresenter {

    @DrawableRes
    public int getIconResource(String iconType) {
        // Names not listed below fall back to the athletic event icon, so an unknown type still
        // shows a picture.
        int icon = R.drawable.icon_activities_athletic_event;

        if (iconType.equals("icon_athletic_event")) {
            icon = R.drawable.icon_activities_athletic_event;
        } else if (iconType.equals("icon_blood_donation")) {
            icon = R.drawable.icon_activities_blood_donation;
        } else if (iconType.equals("icon_flu_shot")) {
            icon = R.drawable.icon_activities_flu_shot;
        } else if (iconType.equals("icon_sports_league")) {
            icon = R.drawable.icon_activities_sports_league;
        } else if (iconType.equals("icon_cpr_certification")) {
            icon = R.drawable.icon_activities_cpr_certification;
        } else if (iconType.equals("icon_first_aid_certification")) {
            icon = R.drawable.icon_activities_first_aid_certification;
        } else if (iconType.equals("icon_dental")) {
            icon = R.drawable.icon_dental;
        } else if (iconType.equals("icon_eye")) {
            icon = R.drawable.icon_eye;
        }
        return icon;
    }

    /**
     * Wraps each "<n> points" run in <b> tags for HTML display, keeping the text around it. For
     * example, "Earn 50 points today." becomes "Earn <b>50 points</b> today."; a footer without
     * such a run is returned as it is.
     */
    public String getFormattedActivitiesFooter(String activityFooter) {
        // Three groups: letters and spaces before, the "<n> points" run, letters and spaces after;
        // the outer groups are put back unchanged so only the middle run gains tags.
        String pattern = "([\\sa-zA-z]*)(\\d+\\spoints)([\\sa-zA-z]*)";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(activityFooter);

        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, m.group(1) + "<b>" + m.group(2) + "</b>" + m.group(3));
        }
        // appendTail copies what follows the last match, such as the final "." in "Earn 50 points
        // today.", where group 3 stops at " today".
        m.appendTail(sb);

        return sb.toString();
    }
}
