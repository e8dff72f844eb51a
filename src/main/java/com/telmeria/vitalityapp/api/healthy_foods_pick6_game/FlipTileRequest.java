/*
 * Carries one tile index to flip; equality and hashing depend on the index alone.
 */
package com.telmeria.vitalityapp.api.healthy_foods_pick6_game;

public class FlipTileRequest {

    private final int index;

    public FlipTileRequest(int index) {
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FlipTileRequest that = (FlipTileRequest) o;
        return index == that.index;
    }

    @Override
    public int hashCode() {
        // Using the index as the hash keeps it consistent with equals: two requests for index 3
        // are equal and both hash to 3.
        return index;
    }
}
