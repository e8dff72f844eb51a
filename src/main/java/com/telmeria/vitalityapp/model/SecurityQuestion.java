package com.telmeria.vitalityapp.model;

/**
 * A question offered at registration. The id is sent with the answer.
 */
public class SecurityQuestion {
    private int id;
    private String text;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    /**
     * The question text, which list adapters show as the row label.
     */
    @Override
    public String toString() {
        return text;
    }
}
