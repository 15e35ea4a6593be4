/*
 * Builds a simple alert dialog whose icon, title and message travel in the fragment's argument
 * Bundle: newInstance packs them and onCreateDialog reads them back when the dialog is made.
 */
package com.belvotra.battery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A dialog with a title, a message and an OK button.
 */
public class AlertDialogFragment extends DialogFragment
{
    private static final String ICON = "icon";
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";

    /**
     * The icon is a drawable resource id; 0 shows none.
     */
    public static AlertDialogFragment newInstance(int icon, String title, String message)
    {
        // Keeping the values in arguments rather than fields lets them survive when the fragment
        // manager recreates the fragment.
        Bundle args = new Bundle();
        args.putInt(ICON, icon);
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        // A null click listener on OK just closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setIcon(args.getInt(ICON))
                .setTitle(args.getString(TITLE))
                .setMessage(args.getString(MESSAGE))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
