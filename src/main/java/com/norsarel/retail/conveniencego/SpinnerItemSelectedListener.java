/*
 * Logs each spinner selection through the preferences fragment's logger and tag. It changes
 * nothing, since SpinnerConfirmListener reads the selection only on confirm.
 */
package com.norsarel.retail.conveniencego;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final CompanySpinnerClickListener parent;
    final Spinner spinner;

    SpinnerItemSelectedListener(CompanySpinnerClickListener parent, Spinner spinner) {
        this.parent = parent;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        String message = "Item selected position: " + position + ", string = " + spinner.getSelectedItem();
        parent.fragment.logger.info(parent.fragment.logTag, message);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {}
}
