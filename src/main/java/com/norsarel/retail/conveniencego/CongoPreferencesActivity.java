/*
 * Hosts the settings screen where the company code is chosen, saved and reset; the service URL is
 * also set there in QA builds. onCreate creates the settings store and cache helper as static
 * fields, which the nested fragment and its listener classes read and write. Saving through the
 * fragment stores the values, returns them as extras with RESULT_OK and finishes. cancel returns
 * RESULT_CANCELED.
 */
package com.norsarel.retail.conveniencego;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norsarel.conveniencego.Congo;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.util2.AppUiHelper;
import com.norsarel.conveniencego.util2.Environment;

import org.apache.commons.lang3.StringUtils;

public class CongoPreferencesActivity extends FragmentActivity {
    /**
     * Both extra keys are prefixed with this class's name, which keeps them apart from extras of
     * other classes in the same Intent.
     */
    public static final String EXTRA_COMPANY_CODE = CongoPreferencesActivity.class.getName() + ".COMPANY_CODE";
    public static final String EXTRA_URL = CongoPreferencesActivity.class.getName() + "..URL";
    private static final String TAG = CongoPreferencesActivity.class.getName();
    /**
     * Shared by this activity, the fragment and the listeners. They are null until onCreate runs,
     * and each new instance of the activity reassigns them.
     */
    protected static AppPreferences settingsStore;
    protected static com.norsarel.conveniencego.util2.CacheManager settingsHelper;
    private Logger logger = Logger.getInstance();

    @SuppressWarnings("unused")
    public void about(View view) {
        // Opens the attribution page in HelpActivity with request code 1; onActivityResult passes
        // that code on to the base class.
        Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra(HelpActivity.EXTRA_HTML_FILE, "Attribution.htm");
        startActivityForResult(intent, 1);
    }

    @SuppressWarnings("unused")
    public void cancel(View view) {
        setResult( RESULT_CANCELED );
        finish();
    }

    @SuppressWarnings("unused")
    public void ok(View view) {
        Intent intent = new Intent();
        // Relies on the clicked view carrying the company EditText as its tag, as onCreateView
        // sets on the fragment's root view. A view without that tag fails here. Only the company
        // code is returned, not the URL.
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
                case 4:
                    // For request code 4, OK or cancel needs no action. Any other result code is
                    // logged and raises an error dialog.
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
                    // Other request codes, including 1 from about(), go to the FragmentActivity
                    // handler.
                    super.onActivityResult(requestCode, resultCode, intent);
            } // End switch statement
        } finally {
            logger.verbose(TAG);
        } // End of try-finally block
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The static helpers are assigned before super.onCreate and setContentView. A fragment
        // created or restored during those calls can then already read them in onCreateView.
        settingsStore = AppPreferences.getInstance(this);
        settingsHelper = new com.norsarel.conveniencego.util2.CacheManager(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
    }

    @Override
    protected void onStart() {
        super.onStart();

        View backgroundView = findViewById(R.id.congo_background_layout);
        // Pads the label with three spaces on each side, giving the eight-character string "   QA
        // ".
        String spaces = StringUtils.repeat(' ', 3);
        String indicator = String.format("%sQA%s", spaces, spaces);
        AppUiHelper.showQaIndicator(this, backgroundView, indicator);
    }

    /**
     * Builds the settings form and owns the save and reset steps. onCreateView fills the fields
     * from the settings store. It attaches one listener object per button or link, and each
     * listener holds this fragment and the edit text it acts on.
     */
    public static class CongoPreferencesFragment extends Fragment {
        /**
         * Instantiates a new information fragment.
         */
        public CongoPreferencesFragment() {} // End default constructor

        /**
         * Package-private, like logger below, so listener classes in this package can log under
         * the fragment's tag.
         */
        final String logTag = CongoPreferencesFragment.class.getName();

        Logger logger = Logger.getInstance();

        /**
         * Hold out the dismiss on click listener.
         * @return the interface {@link DialogInterface.OnClickListener}
         */
        static DialogInterface.OnClickListener createDismissListener() {
            // Returns a new listener on each call. CompanySpinnerClickListener uses it for its No
            // button.
            return new DismissListener();
        }

        /**
         * Hold out the navigation to a new activity on click listener.
         * @param activity the {@link android.app.Activity}
         * @param clazz the class {@link Class}
         * @return the interface {@link DialogInterface.OnClickListener}
         */
        static DialogInterface.OnClickListener createNavigateListener(Activity activity, Class clazz, int requestCode) {
            return new StartActivityOnClickListener(activity, clazz, requestCode);
        }

        private static void underlineText(TextView textView, int flags) {
            // ORs the flag into the existing paint flags, so flags already set on the view are
            // kept.
            textView.setPaintFlags(textView.getPaintFlags() | flags);
        }

        void resetImages(String companyCode) {
            CongoPreferencesActivity.settingsHelper.purge(companyCode);
        } // End method resetImages

        /**
         * Writes the pair to the "companyCodes" and "urls" sets, the first being what the company
         * spinner lists, and also stores it as the current code and URL. It then returns both as
         * extras with RESULT_OK and finishes the host activity. The log calls after finish still
         * run, because finish does not end this method.
         */
        void saveAndFinish(String companyCode, String url) {
            logger.info(logTag);
            logger.info(logTag, "companyCode = " + companyCode + ", url = " + url + ", ");

            // The last argument is false here, while reset calls these two methods with true
            // first.
            CongoPreferencesActivity.settingsStore.saveStringSet("companyCodes", companyCode, false);
            CongoPreferencesActivity.settingsStore.saveUrlSet("urls", url, false);
            CongoPreferencesActivity.settingsStore.saveCompanyCode("companyCode", companyCode);
            CongoPreferencesActivity.settingsStore.saveUrl("url", url);

            Intent intent = new Intent();
            intent.putExtra(CongoPreferencesActivity.EXTRA_COMPANY_CODE, companyCode);
            intent.putExtra(CongoPreferencesActivity.EXTRA_URL, url);
            getActivity().setResult( Activity.RESULT_OK, intent );
            getActivity().finish();
            logger.info(logTag, "Finishing " + getActivity().getClass().getName());

            logger.verbose(logTag);
        }

        private void setupViews(View rootView) {
            logger.info(logTag);
            try {
                TextView infoUrlConfigurationHeaderTextView = (TextView) rootView.findViewById(R.id.infoUrlConfigurationHeader);
                underlineText(infoUrlConfigurationHeaderTextView, Paint.UNDERLINE_TEXT_FLAG);
                View headerView = rootView.findViewById(R.id.frag_information_url);

                EditText urlEditText = (EditText) rootView.findViewById(R.id.informationUrlEditText);
                urlEditText.setText(CongoPreferencesActivity.settingsStore.getUrl());

                TextView clearTextView = (TextView) rootView.findViewById(R.id.infoClearUrlEditTextTextView);
                clearTextView.setOnClickListener(new HttpsPrefixClickListener(this, urlEditText));

                TextView displayListTextView = (TextView) rootView.findViewById(R.id.infoDisplayUrlListTextView);
                displayListTextView.setOnClickListener(new UrlSpinnerClickListener(this, urlEditText));

                // The URL section shows only in QA builds. With BuildMode set to PUBLISH it is
                // GONE and takes no layout space, though the field is still filled and wired
                // above.
                if (BuildMode.buildMode == Environment.QA) {
                    headerView.setVisibility(View.VISIBLE);
                } else {
                    headerView.setVisibility(View.GONE);
                }
            } finally {
                logger.verbose(logTag);
            }
        }

        /*
         * (non-Javadoc)
         * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
         */
        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            logger.info(logTag);
            // false: the fragment manager attaches the returned view itself, so inflating must not
            // add it to parent.
            View fragmentView = inflater.inflate(R.layout.frag_information, parent, false /*forceAttachment*/);
            try {
                String appVersion;
                // A failed lookup is logged and shown as version "0", so view creation goes on.
                try {
                    appVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0 /* No flags */).versionName;
                } catch (Exception e) {
                    logger.error( logTag, "Error in getting the package information", e );
                    appVersion = "0";
                }
                String sdkVersion = Congo.getSdkVersion();
                String sdkRevision = Congo.getSdkRevision();
                String versionString = "SDK Version: " + sdkVersion + " (Build: " + sdkRevision + ")";

                String appVersionString = "App Version: " + appVersion;

                TextView infoAboutHeaderTextView = (TextView) fragmentView.findViewById(R.id.infoAboutHeader);
                underlineText(infoAboutHeaderTextView, Paint.UNDERLINE_TEXT_FLAG);

                TextView infoConfigurationHeaderTextView = (TextView) fragmentView.findViewById(R.id.infoConfigurationHeader);
                underlineText(infoConfigurationHeaderTextView, Paint.UNDERLINE_TEXT_FLAG);

                TextView appVersionTextView = (TextView) fragmentView.findViewById(R.id.infoAppVersion);
                appVersionTextView.setText(appVersionString);

                TextView versionTextView = (TextView) fragmentView.findViewById(R.id.infoSdkVersion);
                versionTextView.setText(versionString);

                EditText companyEditText = (EditText) fragmentView.findViewById(R.id.informationCompanyEditText);
                EditText urlEditText = (EditText) fragmentView.findViewById(R.id.informationUrlEditText);

                // A null or empty stored code shows "DEMO". Otherwise the stored code is shown
                // with the cursor after its last character, for example at index 4 for a
                // four-letter code.
                String oldCompanyCode = CongoPreferencesActivity.settingsStore.getCompanyCode();
                if (StringUtils.isEmpty(oldCompanyCode)) {
                    companyEditText.setText("DEMO");
                } else {
                    int length = oldCompanyCode.length();
                    companyEditText.setText(oldCompanyCode);
                    companyEditText.setSelection(length, length);
                }

                Button demoSettings = (Button) fragmentView.findViewById(R.id.infoDisplayDemoSettings);
                demoSettings.setOnClickListener(new DemoSettingsClickListener(this));

                // Image reset option
                Button imageReset = (Button) fragmentView.findViewById(R.id.informationResetImages);
                imageReset.setOnClickListener(new ResetImagesClickListener(this, companyEditText));

                // Data reset option
                Button dataReset = (Button) fragmentView.findViewById(R.id.informationReset);
                dataReset.setOnClickListener(new ResetDataClickListener(this, companyEditText));

                Button ok = (Button) fragmentView.findViewById(R.id.informationOK);
                View.OnClickListener clickListener = new SaveSettingsClickListener(this, companyEditText, urlEditText);
                ok.setOnClickListener(clickListener);

                TextView clearTextView = (TextView) fragmentView.findViewById(R.id.infoClearEditTextTextView);
                // This link empties the company field, while the URL section's link fills in a
                // prefix.
                clearTextView.setOnClickListener(new ClearUrlClickListener(this, companyEditText));

                TextView displayListTextView = (TextView) fragmentView.findViewById(R.id.infoDisplaySpinnerListTextView);
                displayListTextView.setOnClickListener(new CompanySpinnerClickListener(this, companyEditText));

                // setupViews searches the same root view, so the URL field it fills is the one
                // handed to the OK listener above.
                setupViews(fragmentView);

                // This is used in the CongoPreferencesActivity.ok(View) method to get the current values
                fragmentView.setTag(companyEditText);
            } finally {
                logger.verbose(logTag);
            }
            return fragmentView;
        }

        /**
         * Resets the cache helper for the code and writes both sets with true. saveAndFinish then
         * stores the pair as current and finishes the activity, and only after that is the
         * triggering dialog dismissed. The URL is logged only at diagnostics level.
         */
        final void reset(DialogInterface dialog, String companyCode, String url) {
            logger.info(logTag);
            logger.info(logTag, "companyCode = " + companyCode);
            logger.diagnostics(logTag, "url = " + url);

            CongoPreferencesActivity.settingsHelper.reset(companyCode);
            // saveAndFinish writes these two sets again with false, so each is written twice,
            // first with true.
            CongoPreferencesActivity.settingsStore.saveStringSet("companyCodes", companyCode, true);
            CongoPreferencesActivity.settingsStore.saveUrlSet("urls", url, true);
            saveAndFinish(companyCode, url);
            dialog.dismiss();
            logger.verbose(logTag);
        }

    } // End class CongoPreferencesFragment
}
