/*
 * Logs each spinner selection with its position and value; it changes no field or preference, and
 * nothing happens when the selection is cleared.
 */
package com.norsarel.retail.conveniencego;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class UrlSpinnerItemListener implements AdapterView.OnItemSelectedListener {
    final UrlSpinnerClickListener owner;
    final Spinner spinner;

    UrlSpinnerItemListener(UrlSpinnerClickListener owner, Spinner spinner) {
        this.owner = owner;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The value is read back from the spinner, which already reflects the new selection.
        String text = "Item selected position: " + position + ", string = " + spinner.getSelectedItem();
        owner.fragment.logger.info(owner.fragment.logTag, text);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
