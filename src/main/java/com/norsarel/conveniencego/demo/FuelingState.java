/*
 * Serializable record of one fueling run: start time, maximum duration, total price, total volume
 * and a running flag. Every setter except setRunning returns this, so construction can be chained.
 */
package com.norsarel.conveniencego.demo;

import java.io.Serializable;

public class FuelingState implements Serializable {

	private static final long serialVersionUID = 224582069655095632L;

	/**
	 * FuelingTimer reads a value above zero as fueling in progress.
	 */
	private long startTime;

	public long getStartTime() {
		return startTime;
	}

	public FuelingState setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
		return this;
	}

	public FuelingState setStartTime(long startTime) {
		this.startTime = startTime;
		return this;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public FuelingState setTotalVolume(double totalVolume) {
		this.totalVolume = totalVolume;
		return this;
	}

	public FuelingState setMaxDuration(long maxDuration) {
		this.maxDuration = maxDuration;
		return this;
	}

	public long getMaxDuration() {
		return maxDuration;
	}

	private long maxDuration;
	private double totalPrice;
	private boolean running;

	public double getTotalVolume() {
		return totalVolume;
	}

	private double totalVolume;
}
