/*
 * Maps a path's display name to an icon resource through a fixed table, filled once when the class
 * loads.
 */
package com.telmeria.vitalityapp;

import java.util.HashMap;
import java.util.Map;

public class ImageUtilities {
    private static Map<String, Integer> NAME_ICON_MAP = new HashMap<String, Integer>();

    static {
        NAME_ICON_MAP.put("Get Active", R.drawable.icn_path_getactive);
        NAME_ICON_MAP.put("Eat Better", R.drawable.icn_path_eatbetter);
        NAME_ICON_MAP.put("Adjust a Smoking Habit", R.drawable.icn_path_smoking);
        NAME_ICON_MAP.put("Lose Weight", R.drawable.icn_path_weight);
        NAME_ICON_MAP.put("Get More Sleep", R.drawable.icn_path_sleep);
        NAME_ICON_MAP.put("Stress Less", R.drawable.icn_path_stress);
        NAME_ICON_MAP.put("I Know What I Want", R.drawable.icn_path_create_own);
    }

    /**
     * The lookup is an exact, case-sensitive key match, so any other name, such as "Get active" or
     * null, falls back to icn_path_clear.
     */
    public static int getPathIconForName(String name) {
        return NAME_ICON_MAP.containsKey(name) ? NAME_ICON_MAP.get(name) : R.drawable.icn_path_clear;
    }

}
