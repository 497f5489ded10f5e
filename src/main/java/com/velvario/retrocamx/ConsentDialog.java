/*
 * Asks the user for consent with yes, more and no buttons, whose listeners report choices 1, 3 and
 * 2 to the host activity; cancelling also reports 2. onAttach requires the activity to implement
 * ConsentObserver and keeps it, and onDetach clears it. The button listeners and onCancel read
 * observer when they run, so they depend on the fragment still being attached.
 */
package com.velvario.retrocamx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

public class ConsentDialog extends DialogFragment {

	ConsentObserver observer;
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ConsentObserver) {
        	this.observer = (ConsentObserver)activity;
        	
        } else {
            // Failing here at attach time means a host without the interface is caught before any
            // button can be pressed.
            throw new ClassCastException("Activity must implement ConsentObserver");
        }
    }

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Dismissing without a button is reported the same as pressing no.
		this.observer.onConsentChoice(2);
	}
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        Resources res = activity.getResources();
        String msg = res.getString(R.string.msg_consent);
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(activity);
        dlgBuilder
            .setMessage(msg)
            .setPositiveButton(res.getString(R.string.but_consent_yes), new ConsentYesListener(this))
            .setNeutralButton(res.getString(R.string.but_consent_more), new ConsentMoreListener(this))
            .setNegativeButton(res.getString(R.string.but_consent_no), new ConsentNoListener(this));
        return dlgBuilder.create();
    }
 
    @Override
    public void onDetach() {
        this.observer = null;
        super.onDetach();
    }
    
    
}
