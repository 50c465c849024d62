/*
 * Rounds decimal strings half up and returns them as doubles.
 */
package com.norsarel.conveniencego.util2;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DecimalRounder {

	/**
	 * Shifts the decimal point left by decimalPlaces before rounding, so startValue is treated as
	 * a count of the smallest unit. For example, "1234.5" with 3 places becomes 1.2345 and rounds
	 * to 1.235.
	 */
	private double roundToPlacesHalfUp(String startValue, int decimalPlaces) {
		BigDecimal valueAsBigDecimal = new BigDecimal(startValue)
				.movePointLeft(decimalPlaces);
		BigDecimal roundedValue = valueAsBigDecimal.setScale(decimalPlaces,
				RoundingMode.HALF_UP);
		return roundedValue.doubleValue();
	}

	/**
	 * Divides the value by 1000 and rounds it HALF_UP to three decimal
	 * places.
	 */
	public double roundToThousandths(String startValue) {
		return roundToPlacesHalfUp(startValue, 3);
	}

	/**
	 * Divides the value by 100 and rounds it HALF_UP to two decimal places.
	 * 
	 * @param startValue
	 * @return
	 */
	public double roundToCents(String startValue) {
		return roundToPlacesHalfUp(startValue, 2);
	}

	/**
	 * Rounds without shifting the point, so "2.345" with 2 places gives 2.35. A string that is not
	 * a number makes BigDecimal throw NumberFormatException.
	 */
	public double roundToPlaces(String startValue, int places) {
		if (places < 0)
			throw new IllegalArgumentException(
					"Places can not be less than 0");
		BigDecimal valueAsBigDecimal = new BigDecimal(startValue);
		BigDecimal roundedValue = valueAsBigDecimal.setScale(places,
				RoundingMode.HALF_UP);
		return roundedValue.doubleValue();

	}

}
