package com.belleria.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Asks to confirm a delete. OK calls the listener, when one is set; cancel only closes the
 * dialog. A framework DialogFragment, since callers show it through getFragmentManager().
 */
public class DeleteDialog extends DialogFragment {
    private String message;
    private DialogListener listener;

    public interface DialogListener {
        void onPositiveButtonClicked();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPositiveButtonClicked();
                        }
                        dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
