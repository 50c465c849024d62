package com.norsarel.retail.conveniencego;

import android.content.DialogInterface;

class ResetImagesConfirmListener implements DialogInterface.OnClickListener {
    final ResetImagesClickListener owner;

    ResetImagesConfirmListener(ResetImagesClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Passes the company code as typed in the field, not the stored one.
        owner.fragment.resetImages(owner.companyCodeText.getText().toString());
    }
}
