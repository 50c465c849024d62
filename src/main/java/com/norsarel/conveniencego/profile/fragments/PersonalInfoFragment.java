/*
 * Shows the profile email with an auto email checkbox and lets the user edit or clear the address
 * in a dialog. loadProfileEmail reads the settings into profile, fills the email views and
 * attaches their listeners. It runs only when SessionManager reports a refresh, and
 * showEmailDialog depends on the profile set there. Listeners in the dialog call back into
 * saveEmail, which writes the label through ProfileSettingsManager, updates the shown email and
 * enables or disables the checkbox.
 */
package com.norsarel.conveniencego.profile.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.payment.account.PaymentToken;
import com.norsarel.conveniencego.profile.manager.ProfileSettingsManager;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util2.AppUiHelper;

import org.apache.commons.lang3.StringUtils;

public class PersonalInfoFragment extends Fragment {

    static final String TAG = PersonalInfoFragment.class.getName();
    /**
     * Set by loadProfileEmail and then used by saveEmail and ClearEmailClickListener, so it is
     * null until that load has run.
     */
    CompoundButton autoEmailCheckBox;
    /**
     * Package-visible so the listener classes log through the same instance.
     */
    Logger logger = Logger.getInstance();
    /**
     * Settings read by loadProfileEmail; showEmailDialog pre-fills its entry from this value.
     */
    private PaymentToken profile;


    /**
     * With validate false the address is saved unchecked, which is how "" clears it. With true it
     * is saved only if isValidEmail accepts it.
     */
    final boolean saveEmail(View view, String emailAddress, boolean validate) {

        logger.info(TAG);
        logger.info(TAG, "email = " + emailAddress + ", validate = " + validate);
        ProfileSettingsManager settingsManager = ProfileSettingsManager
                .getInstance(getActivity());
        // Stays false only when validation rejects the address, and that keeps the dialog open.
        boolean finished = false;

        if (!validate) {
            try {

                settingsManager.setLabel(emailAddress);
                ((TextView) this.getActivity().findViewById(ViewIds.congo_profile_email_textview)).setText(emailAddress);
                // The description is shown again because loadProfileEmail hides it when no email
                // is saved.
                getActivity().findViewById(ViewIds.congo_profile_email_description_textview).setVisibility(View.VISIBLE);

                // The checkbox is enabled only when the saved address is not empty.
                if (StringUtils.isEmpty(emailAddress)) {
                    autoEmailCheckBox.setEnabled(false);
                }else {
                    autoEmailCheckBox.setEnabled(true);
                }

            } catch (Exception e) {
                logger.error(TAG, "Error attempting to save the email to profile", e);
            }
            // Set after the try block, so a save that threw still reports finished.
            finished= true;
        } else {
            // For an invalid address, the message goes into the view passed in (the dialog's view)
            // and finished stays false.
            boolean validEmail = AppUiHelper.isValidEmail(emailAddress);

            if (!validEmail) {
                ((TextView) view.findViewById(ViewIds.message)).setText(getString(ResourceStrings.congo_please_use_valid_email));
            } else {
                try {
                    settingsManager.setLabel(emailAddress);
                    ((TextView) this.getActivity().findViewById(ViewIds.congo_profile_email_textview)).setText(emailAddress);
                    autoEmailCheckBox.setEnabled(true);
                    getActivity().findViewById(ViewIds.congo_profile_email_description_textview).setVisibility(View.VISIBLE);
                } catch (Exception e)
                {
                    logger.error(TAG,"Error attempting to save the email to profile",e);
                }
                finished= true;
            }
        }
        logger.verbose(TAG);
        return finished;
    }


    /**
     * Builds a new dialog on every call. The entry is pre-filled only when the stored value is
     * not empty.
     */
    final void showEmailDialog() {

        assert (profile != null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Null parent because the dialog becomes the view's container.
        View view = getActivity().getLayoutInflater().inflate(LayoutIds.email_dialog, null);
        builder.setView(view);
        EditText emailEntry = (EditText) view.findViewById(ViewIds.emailEntry);
        Button clearButton = (Button) view.findViewById(ViewIds.clearEmailButton);
        TextView clearView = (TextView) view.findViewById(ViewIds.clearEmailEntryTextView);
        if (StringUtils.isNotEmpty(profile.getValue())) {
            emailEntry.setText(profile.getValue());
        }

        // Created before the listeners are built so that each of them can dismiss it.
        final AlertDialog dialog = builder.create();
        // The clear button also saves an empty address, while the clear-text view only empties the
        // entry.
        clearButton.setVisibility(View.VISIBLE);
        clearButton.setOnClickListener(new ClearEmailClickListener(this, emailEntry, dialog));
        clearView.setOnClickListener(new ClearEntryClickListener(this,emailEntry));

        View okButton = view.findViewById(ViewIds.okButton);
        okButton.setOnClickListener(new SaveEmailClickListener(this, view, dialog));

        View dismissButton = view.findViewById(ViewIds.dismissButton);
        dismissButton.setOnClickListener(new DismissDialogClickListener(this, dialog));

        // Focus and the soft keyboard are requested after show, once the dialog is on screen.
        dialog.show();

        emailEntry.requestFocus();
        // The soft input mode is set on the activity's window, not on the dialog's.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(emailEntry, InputMethodManager.SHOW_IMPLICIT);
    }

    public void loadProfileEmail() {

        logger.info(TAG);

        try {
            ProfileSettingsManager settingsManager = ProfileSettingsManager
                    .getInstance(getActivity());
            // If getSettings returns null, the first getValue call throws and the rest of the
            // setup, listeners included, is skipped; the catch only logs it.
            profile = settingsManager.getSettings();


            TextView emailText = (TextView) getActivity().findViewById(ViewIds.congo_profile_email_textview);
            TextView descriptionText = (TextView) getActivity().findViewById(ViewIds.congo_profile_email_description_textview);
            // All three views are looked up in the activity, so the fragment's layout must already
            // be attached to it.
            autoEmailCheckBox = (CompoundButton) getActivity().findViewById(ViewIds.congo_profile_check_autoEmail);

            // Show the saved email, or hide the description when there is none
            if (profile.getValue() != null
                    && !profile.getValue().equals("")) {

                emailText.setText(profile.getValue());
            } else {

                getActivity().findViewById(ViewIds.congo_profile_email_description_textview).setVisibility(View.GONE);

                AppUiHelper.clearPaymentPreferences(this.getActivity());
            }

            // The checkbox is disabled when the address is blank. Otherwise its checked state comes
            // from getValid().
            if (StringUtils.isBlank(profile.getValue())) {
                // Blank is a wider test than the empty check above. A value of "  " is still shown
                // in the text view but leaves the checkbox disabled, and null is blank too.
                autoEmailCheckBox.setEnabled(false);
            } else {
                autoEmailCheckBox.setChecked(profile.getValid());
            }

            // Attached after setChecked, so setting the stored state doesn't call
            // AutoEmailCheckedListener and write the same state back.
            autoEmailCheckBox.setOnCheckedChangeListener(new AutoEmailCheckedListener(this));
            emailText.setOnClickListener(new EmailClickListener(this));
            descriptionText.setOnClickListener(new EmailDescriptionClickListener(this));

        } catch (Exception e) {
            logger.error(TAG, "error", e);
        } finally {
            logger.verbose(TAG);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Without a refresh nothing loads: profile stays null and the email views get no
        // listeners.
        if(SessionManager.getInstance().isRefreshing())
        {
           loadProfileEmail();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.personal_fragment_layout, container, false);
    }
}
