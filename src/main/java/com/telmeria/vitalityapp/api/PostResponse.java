package com.telmeria.vitalityapp.api;

/**
 * A response to a POST request. Responses of this type can contain a list of errors.
 */
public class PostResponse extends ApiResponse {
}
