package com.telmeria.vitalityapp.api.health_assessment;

import com.telmeria.vitalityapp.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Category implements Serializable {

    public String name;
    public String imageName;
    public String id;
    public String progressText;


    // Static map for getting the proper resource for the image name
    private static final Map<String, Integer> resourceForImageName;
    /**
     * Maps server image names to bundled drawables. Names not listed here have no drawable.
     */
    static
    {
        resourceForImageName = new HashMap<String, Integer>();
        resourceForImageName.put("icn_assessment_vitality_age", R.drawable.ic_assessment_vitalityage);
        resourceForImageName.put("icn_assessment_active", R.drawable.ic_assessment_active);
        resourceForImageName.put("icn_assessment_eatbetter", R.drawable.ic_assessment_eatbetter);
        resourceForImageName.put("icn_assessment_smoking", R.drawable.ic_assessment_smoking);
        resourceForImageName.put("icn_assessment_sleep", R.drawable.ic_assessment_sleep);
        resourceForImageName.put("icn_assessment_stress", R.drawable.ic_assessment_stress);
        resourceForImageName.put("icn_assessment_weight", R.drawable.ic_assessment_weight);
        resourceForImageName.put("icn_assessment_bonus", R.drawable.ic_assessment_bonus);
    }

    /**
     * For any name that is not one of the keys above, or null, 0 is returned: no drawable, so the
     * card shows no icon image.
     */
    public static int getResourceForImageName(String imageName) {
        return resourceForImageName.containsKey(imageName) ? resourceForImageName.get(imageName) : 0;
    }
}
