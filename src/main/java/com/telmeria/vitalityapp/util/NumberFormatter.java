/*
 * Formats numbers as whole-number strings for display, using "-" for absent values.
 */
package com.telmeria.vitalityapp.util;

import java.math.RoundingMode;
import java.text.NumberFormat;

public class NumberFormatter {

	private static NumberFormat nf = NumberFormat.getInstance();

	public static String format(Number value) {
		String resulString = "-";
		// -1 marks an unknown value
		if (value != null && value.intValue() != -1) {
			// HALF_DOWN with no fraction digits turns 2.5 into 2 and 2.6 into 3. Digit grouping
			// follows the default locale.
			nf.setRoundingMode(RoundingMode.HALF_DOWN);
			nf.setMaximumFractionDigits(0);
			nf.setMinimumFractionDigits(0);
			resulString = nf.format(value);
		}
		return resulString;
	}

    public static String format(String value) {
        String resulString = "-";
        if (value != null && !value.trim().isEmpty()) {
            // Float.valueOf trims surrounding spaces but throws NumberFormatException for text
            // that is not a number.
            float floatVal = Float.valueOf(value);
            resulString = format(floatVal);
        }
        return resulString;
    }
}
