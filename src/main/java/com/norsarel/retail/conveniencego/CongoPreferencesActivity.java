package com.norsarel.retail.conveniencego;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.util2.AppUiHelper;

import org.apache.commons.lang3.StringUtils;

public class CongoPreferencesActivity extends FragmentActivity {
    public static final String EXTRA_COMPANY_CODE = CongoPreferencesActivity.class.getName() + ".COMPANY_CODE";
    public static final String EXTRA_URL = CongoPreferencesActivity.class.getName() + "..URL";
    private static final String TAG = CongoPreferencesActivity.class.getName();
    /**
     * Reassigned on every onCreate. The fragment and its listeners read these statics directly
     * rather than through the activity.
     */
    protected static AppPreferences settingsStore;
    protected static com.norsarel.conveniencego.util2.CacheManager settingsHelper;
    private Logger logger = Logger.getInstance();

    /**
     * Opens the attribution page. Request code 1 falls to the default branch of onActivityResult.
     */
    @SuppressWarnings("unused")
    public void about(View view) {
        Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra(HelpActivity.EXTRA_HTML_FILE, "Attribution.htm");
        startActivityForResult(intent, 1);
    }

    @SuppressWarnings("unused")
    public void cancel(View view) {
        setResult( RESULT_CANCELED );
        finish();
    }

    /**
     * Precondition: the view passed in carries the company EditText as its tag, as the fragment
     * sets on its root view. Any other tag fails the cast.
     */
    @SuppressWarnings("unused")
    public void ok(View view) {
        Intent intent = new Intent();
        EditText editText = (EditText) view.getTag();
        String companyCode = editText.getText().toString();
        intent.putExtra(EXTRA_COMPANY_CODE, companyCode);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        logger.info(TAG);
        logger.info(TAG, "requestCode = " + requestCode + ", resultCode = " + resultCode);
        try {
            switch(requestCode) {
                // Request code 4 is the demo-settings result. OK and CANCELED return silently; any
                // other result code shows an error dialog.
                case 4:
                    if(resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
                        break;
                    }
                    logger.debug(TAG, "Error setting up demo settings");
                    new AlertDialog.Builder(this).
                            setTitle("Error Message").
                            setMessage("Error in Demo Settings").
                            setPositiveButton(android.R.string.yes, new DismissPreferencesListener(this)).
                            show();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, intent);
            } // End switch statement
        } finally {
            logger.verbose(TAG);
        } // End of try-finally block
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the statics exist before any restored fragment can
        // read them.
        settingsStore = AppPreferences.getInstance(this);
        settingsHelper = new com.norsarel.conveniencego.util2.CacheManager(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
    }

    @Override
    protected void onStart() {
        super.onStart();

        View backgroundView = findViewById(R.id.congo_background_layout);
        // Pads the label with three spaces each side, giving "   QA   ", 8 characters.
        String spaces = StringUtils.repeat(' ', 3);
        String indicator = String.format("%sQA%s", spaces, spaces);
        AppUiHelper.showQaIndicator(this, backgroundView, indicator);
    }
}
