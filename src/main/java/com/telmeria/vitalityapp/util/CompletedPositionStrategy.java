/*
 * Holds a completed position, zero by default. isNotCompleted returns true only for positions
 * strictly below it, so the default flags no non-negative position.
 */
package com.telmeria.vitalityapp.util;

public class CompletedPositionStrategy {

	private int completedPosition = 0;

	public void setCompletedPosition(int completedPosition) {
		this.completedPosition = completedPosition;
	}
	
	public boolean isNotCompleted(int positionToCheck) {
		return positionToCheck < completedPosition;
	}
	
}
