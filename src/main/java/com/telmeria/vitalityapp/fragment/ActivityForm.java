/*
 * Collects the user's answers for one activity type and calls the listener each time an input
 * change leaves the form complete. The form is complete when a date, an image and a value for
 * every other parameter are present. Parameter values arrive as strings: the one named "Date" is
 * kept as text, and all others are parsed to integers keyed by parameter id. Display text for
 * every parameter is kept separately.
 */
package com.telmeria.vitalityapp.fragment;

import com.telmeria.vitalityapp.model.HVActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityForm {

    private final AllItemSelectedListener allItemSelectedListener;

    /**
     * Display text per parameter id, including the date parameter, written on every selection.
     */
    private Map<Integer, String> selectedValues;
    private String date;
    private Integer activityTypeId;
    private byte[] image;
    private HashMap<Integer, Integer> selectedParameters = new HashMap<>();

    private final List<HVActivity.Parameter> parameters;

    public interface AllItemSelectedListener {
        void allItemsSelected();
    }

    public ActivityForm(AllItemSelectedListener allItemSelectedListener, HVActivity hvActivity) {
        this.allItemSelectedListener = allItemSelectedListener;
        activityTypeId = hvActivity.getId();
        parameters = hvActivity.getParameters();
        selectedValues = new HashMap<>();
    }

    public void onParameterSelected(String formValue, String displayValue, int parameterId, String parameterName) {
        if ("Date".equals(parameterName)) {
            this.date = formValue;
        } else {
            // formValue must be an integer string here, or parseInt throws NumberFormatException.
            // Selecting the same parameter again overwrites its value, so repeats do not inflate
            // the count.
            this.selectedParameters.put(parameterId, Integer.parseInt(formValue));
        }

        this.selectedValues.put(parameterId, displayValue);

        checkCompletionStatus();
    }

    private void checkCompletionStatus() {
        // The listener can fire more than once, because every later change that keeps the form
        // complete calls it again.
        if (date != null && image != null && allParametersSelected()) {
            this.allItemSelectedListener.allItemsSelected();
        }
    }

    public void setImage(byte[] image) {
        this.image = image;
        checkCompletionStatus();
    }

    public Integer getActivityTypeId() {
        return activityTypeId;
    }

    public byte[] getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    // The date parameter is tracked separately from the other parameters
    private boolean allParametersSelected() {
        // Compares counts only and assumes exactly one parameter is the date. For example, an
        // activity with 4 parameters needs 3 distinct non-date selections.
        return this.selectedParameters.keySet().size() == this.parameters.size() - 1;
    }

    public Map<Integer, Integer> getSelectedParameters() {
        return selectedParameters;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ActivityForm)) return false;

        ActivityForm that = (ActivityForm) o;

        // Equality includes the listener and compares image bytes by content. selectedValues and
        // parameters take no part in the comparison.
        return !(activityTypeId != null ? !activityTypeId.equals(that.activityTypeId) : that.activityTypeId != null)
                && !(date != null ? !date.equals(that.date) : that.date != null)
                && !(allItemSelectedListener != null ? !allItemSelectedListener.equals(that.allItemSelectedListener) : that.allItemSelectedListener != null)
                && Arrays.equals(image, that.image)
                && !(selectedParameters != null ? !selectedParameters.equals(that.selectedParameters) : that.selectedParameters != null);

    }

    @Override
    public int hashCode() {
        int result = allItemSelectedListener != null ? allItemSelectedListener.hashCode() : 0;
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (activityTypeId != null ? activityTypeId.hashCode() : 0);
        result = 31 * result + (image != null ? Arrays.hashCode(image) : 0);
        result = 31 * result + (selectedParameters != null ? selectedParameters.hashCode() : 0);
        return result;
    }

}
