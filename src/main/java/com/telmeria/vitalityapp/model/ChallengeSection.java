/*
 * Groups a titled list of challenges as a list row of item type 0, the same type
 * GenericSectionItem uses.
 */
package com.telmeria.vitalityapp.model;

import java.util.List;

public class ChallengeSection extends BaseListItem {
    private String title;
    private List<Challenge> challenges;

    public ChallengeSection() {
        super(0);
    }

    public String getTitle() {
        return title;
    }

    public List<Challenge> getChallenges() {
        return challenges;
    }
}
