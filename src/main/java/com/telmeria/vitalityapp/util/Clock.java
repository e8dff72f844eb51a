/*
 * Wraps the system clock in an instance method; PhotoPickerManager receives it by field injection.
 */
package com.telmeria.vitalityapp.util;

public class Clock {

	public long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}
	
}
