package com.dg11185.mypost.diy.classmate;

import android.content.DialogInterface;

/**
 * Dialog button listener that only closes the dialog; the stored activity is never read here.
 */
class EditClassmateCoverActivity$9 implements DialogInterface.OnClickListener {
    final EditClassmateCoverActivity activity;

    EditClassmateCoverActivity$9(EditClassmateCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Ignores which button was pressed.
        dialog.dismiss();
    }
}
