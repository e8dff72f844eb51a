/*
 * Turns a Dashboard into the values a status progress bar needs: level label, colour, drawable,
 * progress percent and an optional points line. The current level is looked up once in the
 * constructor from the overall status id, and the same id, expected to be "1" to "5", selects the
 * colour and drawable.
 */
package com.telmeria.vitalityapp.presenter;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.Dashboard;
import com.telmeria.vitalityapp.model.Level;
import com.telmeria.vitalityapp.util.NumberFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DashboardProgressBarPresenter {

    private static final Map<String, Integer> STATUS_COLOR_MAP = new HashMap<>();
    private static final Map<String, Integer> PROGRESS_DRAWABLE_MAP = new HashMap<>();

    static {
        STATUS_COLOR_MAP.put("1", R.color.blue);
        STATUS_COLOR_MAP.put("2", R.color.bronze);
        STATUS_COLOR_MAP.put("3", R.color.silver);
        STATUS_COLOR_MAP.put("4", R.color.gold);
        STATUS_COLOR_MAP.put("5", R.color.platinum);

        PROGRESS_DRAWABLE_MAP.put("1", R.drawable.blue_progress_bar);
        PROGRESS_DRAWABLE_MAP.put("2", R.drawable.bronze_progress_bar);
        PROGRESS_DRAWABLE_MAP.put("3", R.drawable.silver_progress_bar);
        PROGRESS_DRAWABLE_MAP.put("4", R.drawable.gold_progress_bar);
        PROGRESS_DRAWABLE_MAP.put("5", R.drawable.platinum_progress_bar);
    }

    private Dashboard dashboard;
    private Level currentLevel;

    public DashboardProgressBarPresenter(Dashboard dashboard) {
        this.dashboard = dashboard;
        // Runs once; a null id or one matching no level leaves currentLevel null.
        this.currentLevel = findLevel(dashboard.getLevels(), dashboard.getOverallStatusId());
    }

    public String getStatusLabel() {
        return currentLevel.getName() + " Status";
    }

    public int getStatusColorId() {
        return STATUS_COLOR_MAP.get(dashboard.getOverallStatusId());
    }

    /**
     * Returns empty when the label is hidden; otherwise the text with a leading space, so "to
     * Gold" becomes " to Gold".
     */
    public String getStatusProgressLabelText() {
        String statusProgressLabelText = "";
        if (shouldShowStatusProgressLabel()) {
            statusProgressLabelText += " ";
            statusProgressLabelText += dashboard.getStatusProgressText();
        }

        return statusProgressLabelText;
    }

    public String getStatusProgressPoints() {
        return shouldShowStatusProgressLabel()
                ? NumberFormatter.format(dashboard.getStatusProgressPoints())
                : "";
    }

    public int getProgressDrawableId() {
        return PROGRESS_DRAWABLE_MAP.get(dashboard.getOverallStatusId());
    }

    /**
     * Scales the bar value by 100 and truncates: 0.456 gives 45.6, returned as 45.
     */
    public int getProgress() {
        return Double.valueOf(dashboard.getStatusProgressBarValue().doubleValue() * 100).intValue();
    }

    /**
     * Points equal to -1 or a null text hide both the points and the label.
     */
    private boolean shouldShowStatusProgressLabel() {
        return dashboard.getStatusProgressPoints() != -1 && dashboard.getStatusProgressText() != null;
    }

    /**
     * Linear search by id; returns null when the id is null or matches no level.
     */
    private Level findLevel(List<Level> levels, String levelId) {
        if (levelId != null) {
            for (Level level : levels) {
                if (levelId.equals(level.getId())) return level;
            }
        }
        return null;
    }
}
