/*
 * Click listener that empties the EditText it was built with whenever the view it is attached to
 * is clicked.
 */
package com.norsarel.conveniencego.pap.activities;

import android.view.View;
import android.widget.EditText;

/**
 * Clears the text field when clicked.
 *
 */
class ClearTextClickListener implements View.OnClickListener {

  final CongoPAPActivity activity;

  final EditText text;

  ClearTextClickListener(CongoPAPActivity activity, EditText text) {
    this.activity = activity;
    this.text = text;
  }

  @Override
  public void onClick(View v) {
    // TextView treats a null text as empty, so the field ends up blank rather than failing.
    text.setText(null);
  }

}
