package com.belleria.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Asks to confirm a delete: a SimpleDialog with a cancel button too, which only closes it. OK
 * calls the listener, when one is set.
 */
public class DeleteDialog extends SimpleDialog {

    public interface DialogListener extends SimpleDialog.DialogListener {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = (AlertDialog) super.onCreateDialog(savedInstanceState);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        return dialog;
    }
}
