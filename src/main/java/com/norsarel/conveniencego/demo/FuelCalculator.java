/*
 * Scales a fixed total by how much of a maximum duration has passed and renders the results as
 * rounded integer strings. fractionAt is the common step: priceAt multiplies it by totalPrice, and
 * rawPriceAt multiplies it by totalPrice divided by totalVolume. The rounded variants pass the
 * value through DecimalRounder as a String, and the cents and milli methods then multiply by 100
 * or 1000 and apply Math.round.
 */
package com.norsarel.conveniencego.demo;

import com.norsarel.conveniencego.util2.DecimalRounder;

public class FuelCalculator {

	private DecimalRounder rounder = new DecimalRounder();
	private long maxDuration;
	private double totalPrice;

	private double totalVolume;

	private FuelCalculator() {
	}

	public FuelCalculator(long maxDuration, double totalVolume,
			double totalPrice) {

		this();

		this.maxDuration = maxDuration;
		this.totalVolume = totalVolume;
		this.totalPrice = totalPrice;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public double priceAt(long duration) {
		return fractionAt(duration) * getTotalPrice();
	}

	/**
	 * TransactionHandler.startFueling hands the unit price in as totalVolume, so this stays the
	 * same for every duration.
	 */
	public double volumeAt(long duration) {
		return totalVolume;
	}

	public double fractionAt(long duration) {
		// Clamps to maxDuration, so with a maximum of 60 a duration of 90 gives 1.0 and a duration
		// of 30 gives 0.5; a maxDuration of 0 gives NaN.
		return (double) (duration > maxDuration ? maxDuration : duration)
				/ (double) maxDuration;
	}

	public double priceAtRounded(long duration) {

		double price = priceAt(duration);
		return rounder.roundToPlaces(String.valueOf(price), 2);

	}

	/**
	 * The value is rounded to the nearest whole cent, e.g. 15.00 gives "1500".
	 */
	public String priceCents(long duration) {
		return String.valueOf(Math.round(priceAtRounded(duration) * 100));
	}

	public String unitPriceMilli(long duration) {
		return String.valueOf(Math.round(volumeRounded(duration) * 1000));
	}

	public double volumeRounded(long duration) {

		double volume = volumeAt(duration);
		return rounder.roundToPlaces(String.valueOf(volume), 3);

	}

	public double priceRounded(long duration) {

		double rawPrice = rawPriceAt(duration);
		return rounder.roundToPlaces(String.valueOf(rawPrice), 3);

	}

	public String priceMilli(long duration) {
		// Example: fraction 0.75, totalPrice 20 and totalVolume 3.5 give 4.2857, which rounds to
		// 4.286 and is returned as "4286".
		return String.valueOf(Math.round(priceRounded(duration) * 1000));
	}

	public double rawPriceAt(long duration) {
		return fractionAt(duration) * (totalPrice / totalVolume);
	}
}
