/*
 * Declares no state, so serializing it yields an empty JSON object.
 */
package com.telmeria.vitalityapp.api;

public class EmptyPostBody {
}
