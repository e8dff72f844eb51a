/*
 * One answer option: its text, an id that Gson reads from the key answer_id, and identifiers for
 * the selected and unselected icons. Equality and hashing use only the id and the text, so two
 * answers that differ only in their icons are equal.
 */
package com.telmeria.vitalityapp.model;

import com.google.gson.annotations.SerializedName;

public class HAAnswer {
    private String text;
    @SerializedName("answer_id")
    private Integer id;
    private String iconSelectedIdentifier;
    private String iconUnselectedIdentifier;

    public HAAnswer() {
    }

    /**
     * Leaves id null, so this answer equals another only when that one also has a null id and the
     * same text.
     */
    public HAAnswer(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public Integer getId() {
        return id;
    }

    public String getIconSelectedIdentifier() {
        return iconSelectedIdentifier;
    }

    public String getIconUnselectedIdentifier() {
        return iconUnselectedIdentifier;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HAAnswer haAnswer = (HAAnswer) o;

        if (id != null ? !id.equals(haAnswer.id) : haAnswer.id != null) return false;
        return text != null ? text.equals(haAnswer.text) : haAnswer.text == null;

    }

    @Override
    public int hashCode() {
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }
}
