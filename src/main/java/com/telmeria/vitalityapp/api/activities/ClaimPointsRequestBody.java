/*
 * Builds the claim-points request body from an ActivityForm. The map of selected parameters
 * becomes a list of id/value pairs, the activity type and date are copied, and the image bytes are
 * Base64-encoded. The public fields form the serialized shape, and equals and hashCode compare
 * every field by content.
 */
package com.telmeria.vitalityapp.api.activities;

import android.util.Base64;

import com.telmeria.vitalityapp.fragment.ActivityForm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ClaimPointsRequestBody {

    /**
     * Holds one selected parameter as a pair of nullable boxed integers, compared null-safely in
     * equals.
     */
    public static class Parameter {
        private final Integer id;
        private final Integer value;

        public Parameter(Integer id, Integer value) {
            this.id = id;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Parameter)) return false;

            Parameter parameter = (Parameter) o;

            if (id != null ? !id.equals(parameter.id) : parameter.id != null) return false;
            if (value != null ? !value.equals(parameter.value) : parameter.value != null)
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Example: id 3 and value 10 give 31*3 + 10 = 103, because an Integer hashes to its
            // own value.
            int result = id != null ? id.hashCode() : 0;
            result = 31 * result + (value != null ? value.hashCode() : 0);
            return result;
        }
    }

    public List<Parameter> parameters = new ArrayList<Parameter>();
    public int activityTypeId;
    public String date;
    public String image;

    /**
     * Reads everything from the form once, so later changes to the form do not reach this body.
     */
    public ClaimPointsRequestBody(ActivityForm activityForm) {
        Map<Integer,Integer> params = activityForm.getSelectedParameters();
        Iterator<Integer> keys = params.keySet().iterator();
        Integer key;

        // Pairs are added in the map's key iteration order, and List.equals is order-sensitive, so
        // the same pairs in a different order make unequal bodies. Example: {3→10, 7→2} gives
        // [Parameter(3,10), Parameter(7,2)] when key 3 comes first.
        while (keys.hasNext()) {
            key = keys.next();
            this.parameters.add(new Parameter(key, params.get(key)));
        }
        this.activityTypeId = activityForm.getActivityTypeId();
        this.date = activityForm.getDate();
        // A missing image becomes an empty string rather than null. Base64.DEFAULT output contains
        // line breaks.
        this.image = activityForm.getImage() != null
                ? Base64.encodeToString(activityForm.getImage(), Base64.DEFAULT)
                : "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ClaimPointsRequestBody)) return false;

        ClaimPointsRequestBody that = (ClaimPointsRequestBody) o;

        if (activityTypeId != that.activityTypeId) return false;
        if (date != null ? !date.equals(that.date) : that.date != null) return false;
        if (image != null ? !image.equals(that.image) : that.image != null) return false;
        if (parameters != null ? !parameters.equals(that.parameters) : that.parameters != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Starts from activityTypeId and folds in each other field with the factor 31. Equal
        // bodies therefore hash equally.
        int result = activityTypeId;
        result = 31 * result + (parameters != null ? parameters.hashCode() : 0);
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        return result;
    }
}
