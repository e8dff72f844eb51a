/*
 * Milestone list row with id, name, description, deadline text, progress and status; its list view
 * type starts at 0 and is worked out from the status the first time it is asked for.
 */
package com.telmeria.vitalityapp.model;

public class UserMilestone extends BaseListItem {
  public static final String IN_PROGRESS = "in_progress";
  public static final String SUBMITTED = "submitted";
  public static final String PENDING_SUBMISSION = "pending_submission";

  public String getType() {
    return type;
  }

  private String photoProofKey;
  private String id;
  private String name;
  private String description;
  private String deadlineText;
  private Float progress;
  private String status;
  private String mnemonic;
  private String type;

  /**
   * Type 0 marks the view type as not yet resolved.
   */
  public UserMilestone() {
    super(0);
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public String getStatus() {
    return status;
  }

  public String getDeadlineText() {
    return deadlineText;
  }

  /**
   * A missing progress value reads as 0 instead of unboxing null.
   */
  public float getProgress() {
    return progress == null ? 0f : progress;
  }

  public String getId() {
    return id;
  }

  public String getMnemonic() {
    return mnemonic;
  }

  /**
   * Once a known status sets itemType to 1, 2 or 3, the switch is skipped on later calls; any
   * other status leaves it 0, so the status is checked again each time.
   */
  @Override public int getItemType() {
    if (itemType == 0) { // TODO: Should we have an enum or at least constants referencing the different view types?
      switch (status) {
        case IN_PROGRESS:
          itemType = 1;
          break;
        case SUBMITTED:
          itemType = 2;
          break;
        case PENDING_SUBMISSION:
          itemType = 3;
        break;
      }
    }
    return super.getItemType();
  }
}
