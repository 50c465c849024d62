package com.norsarel.retail.conveniencego;

import android.content.DialogInterface;

class ResetImagesConfirmListener implements DialogInterface.OnClickListener {
    final ResetImagesClickListener owner;

    ResetImagesConfirmListener(ResetImagesClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Passes the url as typed in the field, not the stored one.
        owner.fragment.resetImages(owner.urlText.getText().toString());
    }
}
