/*
 * Edits the demo request settings. onCreate loads a RequestBuilder from the preferences store into
 * three text fields and two toggles. save writes the same fields back as a new RequestBuilder, and
 * reset removes the stored settings. Each help label gets a listener that writes its explanation
 * into the shared help text view. save and reset end with RESULT_OK, cancel with RESULT_CANCELED.
 */
package com.norsarel.retail.conveniencego;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.demo.RequestBuilder;
import com.norsarel.conveniencego.util2.AppUiHelper;
import com.norsarel.conveniencego.util2.PreferencesStore;

import org.apache.commons.lang3.StringUtils;

public class DemoSettingsActivity extends Activity {
	private ToggleButton displayFuelingTimerToggle;
	private ToggleButton diagnosticLoggingToggle;
	private TextView fuelMaxDurationView;
	private TextView fuelUnitPriceView;
	private TextView fuelMaxPriceView;
	private PreferencesStore demoSettingsStore;
	/**
	 * Package-private so the help click listeners can replace its text.
	 */
	TextView helpTextView;

	Logger logger = Logger.getInstance();
    /**
     * Static and package-private so ForceFinishFuelTimerThread can log under it.
     */
    static final String logTag = DemoSettingsActivity.class.getName();

	public void cancel(View v){
        logger.info(logTag);
		setResult(RESULT_CANCELED);
		finish();
        logger.verbose(logTag);
	} // End of method cancel

	public void forceFinishFuelTimer(View v){
        logger.info(logTag);
		// The wait and the broadcast run on a separate thread, so this returns at once and the
		// sleep does not hold the UI thread.
		Thread t = new ForceFinishFuelTimerThread(this);
		t.start();
        logger.verbose(logTag);
	} // End of method forceFinishFuelTimer

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo);

		fuelMaxDurationView = (TextView) findViewById(R.id.fuelMaxDurationEditText);
		fuelUnitPriceView = (TextView) findViewById(R.id.fuelUnitPriceEditText);
		fuelMaxPriceView = (TextView) findViewById(R.id.fuelMaxPriceEditText);
		displayFuelingTimerToggle = (ToggleButton) findViewById(R.id.displayFuelingTimerToggleButton);
		diagnosticLoggingToggle = (ToggleButton) findViewById(R.id.diagnosticLoggingToggleButton);
		demoSettingsStore = PreferencesStore.getInstance(getApplicationContext());

		RequestBuilder requestBuilder = demoSettingsStore.loadSettings();

		// Fields map to builder properties as follows: duration to pump number, unit price to
		// product name, max price to product code, fueling timer to sell car wash, diagnostic
		// logging to prepaid. save uses the same mapping, so values come back as loaded.
		fuelMaxDurationView.setText(String.valueOf(requestBuilder.getPumpNumber()));
		fuelUnitPriceView.setText(String.valueOf(requestBuilder.getProductName()));
		fuelMaxPriceView.setText(String.valueOf(requestBuilder.getProductCode()));
		displayFuelingTimerToggle.setChecked(requestBuilder.isSellCarWash());
		diagnosticLoggingToggle.setChecked(requestBuilder.isPrepaid());

		helpTextView = (TextView) findViewById(R.id.helpTextView);
		findViewById(R.id.displayFuelingStatusFlagTextView).setOnClickListener(new FlagHelpClickListener(this));
		findViewById(R.id.fuelMaxPriceTextView).setOnClickListener(new MaxPriceHelpClickListener(this));
		findViewById(R.id.fuelUnitPriceTextView).setOnClickListener(new UnitPriceHelpClickListener(this));
		findViewById(R.id.fuelMaxDurationTextView).setOnClickListener(new DurationHelpClickListener(this));
		findViewById(R.id.diagnosticLoggingTextView).setOnClickListener(new DiagnosticLoggingHelpClickListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();

		View backgroundView = findViewById(R.id.congo_background_layout);
		String spaces = StringUtils.repeat(' ', 3);
		String indicator = String.format("%sQA%s", spaces, spaces);
		AppUiHelper.showQaIndicator(this, backgroundView, indicator);
	}

	public void reset(View v) {
        logger.info(logTag);
		// Reports RESULT_OK after removing the settings, just as save does after writing them.
		demoSettingsStore.removeSettings();
		setResult(RESULT_OK);
		finish();
        logger.verbose(logTag);
	} // End of method reset

	public void save(View v){
        logger.info(logTag);
		String fuelMaxPrice = fuelMaxPriceView.getText().toString();
		String fuelUnitPrice = fuelUnitPriceView.getText().toString();
		// The duration field must hold an integer. Empty or other text leaves this screen open
		// without saving anything.
		int fuelMaxDuration;
		try {
			// "30" saves 30. "30.5", " 30" and "3000000000", which exceeds the int range, all
			// throw NumberFormatException.
			fuelMaxDuration = Integer.valueOf(fuelMaxDurationView.getText().toString());
		} catch (NumberFormatException e) {
			logger.verbose(logTag);
			return;
		}
		boolean displayFuelingTimer = displayFuelingTimerToggle.isChecked();
		boolean diagnosticLogging = diagnosticLoggingToggle.isChecked();

		// The two price fields are stored as text without parsing, so any text, including empty,
		// is saved.
		RequestBuilder settings = new RequestBuilder()
				.setProductCode( fuelMaxPrice )
				.setProductName( fuelUnitPrice )
				.setPumpNumber( fuelMaxDuration )
				.setSellCarWash(displayFuelingTimer)
				.setPrepaid( diagnosticLogging );
		demoSettingsStore.saveSettings(settings);

		setResult(RESULT_OK);
		finish();
        logger.verbose(logTag);
	} // End of method save
}
