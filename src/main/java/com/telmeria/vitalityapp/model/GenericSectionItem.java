/*
 * A plain titled header row using item type 0, the same type as ChallengeSection.
 */
package com.telmeria.vitalityapp.model;

public class GenericSectionItem extends BaseListItem {

    private String title;

    public GenericSectionItem(String title) {
        super(0);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

}
