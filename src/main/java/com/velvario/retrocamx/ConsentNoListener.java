/*
 * Handles the dialog's negative button, reporting choice 2, the same value the dialog sends on
 * cancel.
 */
package com.velvario.retrocamx;

import android.content.DialogInterface;

class ConsentNoListener implements DialogInterface.OnClickListener {

	final ConsentDialog fragment;

	ConsentNoListener(ConsentDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.fragment.observer.onConsentChoice(2);
	}
}
