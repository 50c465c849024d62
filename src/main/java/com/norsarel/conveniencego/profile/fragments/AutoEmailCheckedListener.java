/*
 * Saves the auto email checkbox state through ProfileSettingsManager.setEnabled each time it
 * changes, logging the new value first.
 */
package com.norsarel.conveniencego.profile.fragments;

import android.widget.CompoundButton;

import com.norsarel.conveniencego.profile.manager.ProfileSettingsManager;

class AutoEmailCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final PersonalInfoFragment fragment;

    AutoEmailCheckedListener(PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        fragment.logger.verbose(PersonalInfoFragment.TAG, "Change auto email to " + isChecked);
        try {

            // The manager is looked up on every change with the fragment's activity. If the lookup
            // or the save throws, the error is only logged and the checkbox keeps its new state.
            ProfileSettingsManager settingsManager = ProfileSettingsManager
                    .getInstance(fragment.getActivity());

            settingsManager.setEnabled(isChecked);

        } catch (Exception e) {
            fragment.logger.error(PersonalInfoFragment.TAG, "error", e);
        }
    }
}
