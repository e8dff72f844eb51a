/*
 * Response wrapper whose data field is itself the list of challenge types, not an object that
 * holds one.
 */
package com.telmeria.vitalityapp.api.challenges;

import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.ChallengeType;

import java.util.List;

public class ChallengeTypesResponse extends ApiResponse {

    public List<ChallengeType> getData() {
        return data;
    }

    private List<ChallengeType> data;
}
