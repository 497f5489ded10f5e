/*
 * Handles the dialog's positive button, reporting choice 1 through the fragment's observer, which
 * is read at click time.
 */
package com.velvario.retrocamx;

import android.content.DialogInterface;

class ConsentYesListener implements DialogInterface.OnClickListener {

	final ConsentDialog fragment;

	ConsentYesListener(ConsentDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.fragment.observer.onConsentChoice(1);		
	}
}
