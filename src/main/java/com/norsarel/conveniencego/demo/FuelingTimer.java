/*
 * Simulates a pump run with an Android CountDownTimer that ticks each second. beginFueling starts
 * the countdown and stamps the start time. A tick that finds no start time cancels and broadcasts
 * FAILURE; otherwise it logs the seconds remaining and, when the session is offline, broadcasts a
 * status update. When the countdown ends or finishFueling is called, the elapsed wall-clock
 * seconds, capped at the maximum duration, go through FuelCalculator, and the results are
 * broadcast as FUELING_COMPLETE. All these steps share one FuelingState, which getState exposes.
 */
package com.norsarel.conveniencego.demo;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.session.SessionManager;

/**
 * Simulates fuel flow for the pump
 */
public class FuelingTimer extends CountDownTimer {

	private static final String logTag = FuelingTimer.class
			.getName();

	private Logger logger = Logger.getInstance();
	private Context context;
	private FuelCalculator calculator;
	private FuelingState state;

	public FuelingTimer(long maxDurationSec, Context context, long maxDuration,
			double totalPrice, double totalFuelVolume) {
		// The countdown length comes from maxDurationSec, converted to milliseconds; the separate
		// maxDuration argument only feeds the state and the calculator.
		super(maxDurationSec * 1000, 1000);

		this.context = context;
		
		state = new FuelingState().setMaxDuration(maxDuration)
				.setTotalPrice(totalPrice).setTotalVolume(totalFuelVolume);

		// Must run after state is built, because the calculator reads its values. It also zeroes
		// the start time, so ticks count as a failure until beginFueling runs.
		initCalculator();
	}

	private synchronized void stopFueling(boolean isTimeout) {

		if (isTimeout) {
			super.cancel();
			state.setRunning(false);
			context.sendBroadcast(new Intent(
					MessageType.FAILURE.getActionName()));
		} else {

			super.cancel();
			state.setRunning(false);

			long duration = System.currentTimeMillis() - state.getStartTime();
			broadcastFuelingComplete(duration);
		}
	}

	private void broadcastFuelingComplete(long duration) {

		// Elapsed milliseconds become whole seconds by truncation and are then capped: 42500 ms
		// gives 42, while 75000 ms with a maximum of 60 gives 60.
		if (duration / 1000 > state.getMaxDuration()) {
			duration = state.getMaxDuration();
		} else {
			duration = duration / 1000;
		}

		logger.diagnostics(
				logTag,
				"Duration = " + duration + ", data = "
						+ org.apache.commons.lang3.builder.ToStringBuilder.reflectionToString(state));

		// The string sent as the volume comes from priceMilli, which divides the price share by
		// totalVolume.
		String volume3Dec = calculator.priceMilli(duration);
		String actualPrice2Dec = calculator.priceCents(duration);
		String unitPrice3Dec = calculator.unitPriceMilli(duration);

		logger.info(logTag, String.format(
				"volume3Dec = %s, actualPrice2Dec = %s, unitPrice3Dec = %s",
				volume3Dec, actualPrice2Dec, unitPrice3Dec));

		broadcastFuelingComplete(actualPrice2Dec, volume3Dec, unitPrice3Dec, "3");

	}

	private void broadcastFuelingComplete(String actualPrice2Dec,
			String volume3Dec, String unitPrice3Dec, String fuelProduct) {

		Intent intent = new Intent(MessageType.FUELING_COMPLETE.getActionName());
		intent.putExtra("UnitPrice", unitPrice3Dec);
		// The same unit price string goes under both keys.
		intent.putExtra("FuelPPU3Dec", unitPrice3Dec);
		intent.putExtra("TotalFuelVolume3Dec", volume3Dec);
		intent.putExtra("TotalFuelInCents", actualPrice2Dec);
		intent.putExtra("FuelProduct", fuelProduct);

		context.sendBroadcast(intent);
	}

	private void initCalculator() {

		try {
			this.calculator = new FuelCalculator(
					state.getMaxDuration(), state.getTotalVolume(),
					state.getTotalPrice());

			state.setStartTime(0);
			state.setRunning(false);
			
		} catch (Exception e) {
			logger.info(logTag, "ERROR", e);
		}

	}

	private boolean isFueling() {
		return state.getStartTime() > 0;
	}

	public synchronized void cancelFueling() {
		super.cancel();
		state.setRunning(false);
	}

	public void beginFueling(long startTime) {

		super.start();

		if (startTime > 0) {
			state.setStartTime(startTime);
		} else {
			state.setStartTime(System.currentTimeMillis());
		}

		state.setRunning(true);
	}

	public FuelingState getState() {
		return state;
	}

	public synchronized void finishFueling() {
		stopFueling(false);

	}

	@Override
	public void onFinish() {
		state.setRunning(false);
		stopFueling(false);
	}

	@Override
	public void onTick(long millisUntilFinished) {

		// A zero start time means beginFueling never ran, so the first tick ends the run as a
		// failure.
		if (!isFueling()) {
			stopFueling(true);

		} else {
			int secondsRemaining = (int) (millisUntilFinished / 1000);
			int maxSeconds = (int) state.getMaxDuration();

			String progressText = secondsRemaining + " / " + maxSeconds;
			logger.info(logTag, "Fueling finishing in roughly: " + progressText);

			if (SessionManager.getInstance().isOffline()) {

				Intent statusIntent = new Intent("Fueling Status Update").putExtra(
						"FuelingStatus", progressText);

				context.sendBroadcast(statusIntent);
			}
		}
	}
}
