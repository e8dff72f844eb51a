/*
 * Wraps a single milestone id string as a request body, with equality and hashing based on that id
 * alone.
 */
package com.telmeria.vitalityapp.api.milestones;

public class PostMilestoneRequestBody {

    private final String id;

    public PostMilestoneRequestBody(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PostMilestoneRequestBody)) return false;

        PostMilestoneRequestBody that = (PostMilestoneRequestBody) o;

        // Two bodies are equal when both ids are null or the ids are equal strings; a null id
        // hashes to 0.
        return !(id != null ? !id.equals(that.id) : that.id != null);

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
