/*
 * Exposes the health assessment categories payload held under the response's data field,
 * unchanged.
 */
package com.telmeria.vitalityapp.api.health_assessment;

import com.telmeria.vitalityapp.api.ApiResponse;

public class HACategoriesResponse extends ApiResponse {

	private HACategoriesResponseData data;

	public HACategoriesResponseData getData() {
		return data;
	}


}
