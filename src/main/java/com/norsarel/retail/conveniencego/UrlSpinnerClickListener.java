/*
 * Opens a dialog with a spinner of the stored "urls" so the user can pick a server url for the url
 * field. If no urls are stored yet, the field's current text is first saved as "url" and as a
 * one-item "urls" set. Yes copies the chosen entry into the field through
 * UrlSpinnerConfirmListener. No just dismisses, and selection changes are only logged.
 */
package com.norsarel.retail.conveniencego;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Set;

class UrlSpinnerClickListener implements View.OnClickListener {
    final CongoPreferencesActivity.CongoPreferencesFragment fragment;
    final EditText urlText;

    UrlSpinnerClickListener(CongoPreferencesActivity.CongoPreferencesFragment fragment, EditText urlText) {
        this.fragment = fragment;
        this.urlText = urlText;
    }

    @Override
    public void onClick(View view) {

        LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
        // The layout is inflated without attaching it, with the root view supplying layout
        // parameters; it becomes the dialog's body below.
        View layout = inflater.inflate(R.layout.frag_information_url_spinner, (ViewGroup) view.getRootView(), false);

        final Spinner spinner = (Spinner) layout.findViewById(R.id.informationUrlSpinner);

        Set<String> set = CongoPreferencesActivity.settingsStore.getStringSet2("urls");

        if (null == set || set.size() < 1) {
            CongoPreferencesActivity.settingsStore.saveUrl("url", urlText.getText().toString());
            // true replaces the set, seeding it with just the current field text.
            CongoPreferencesActivity.settingsStore.saveUrlSet("urls", urlText.getText().toString(), true);

            set = CongoPreferencesActivity.settingsStore.getStringSet2("urls");
        }


        if (null != set && set.size() > 0) {
            // The order comes from the stored set's iteration, not from when the urls were added.
            String[] array = set.toArray(new String[set.size()]);


            SingleLineListAdapter adapter = new SingleLineListAdapter(fragment.getActivity(),
                    R.layout.list_item_singleline, R.id.text1,
                    array);

            String currentItem = urlText.getText().toString();
            // Preselects the entry equal to the field's current text.
            int currentIndex = org.apache.commons.lang3.ArrayUtils.indexOf(array, currentItem);

            spinner.setAdapter(adapter);
            spinner.setSelection(currentIndex);
            // Selection changes only log; the field is updated when Yes is pressed.
            spinner.setOnItemSelectedListener(
                    new UrlSpinnerItemListener(this, spinner));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.informationUrlSpinnerTitle)
                .setMessage(R.string.informationUrlSpinnerMessage)
                .setPositiveButton(android.R.string.yes,
                        new UrlSpinnerConfirmListener(this, spinner))
                .setNegativeButton(android.R.string.no, CongoPreferencesActivity.CongoPreferencesFragment.createDismissListener())
                .setIcon(android.R.drawable.list_selector_background);
        builder.setView(layout);

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
