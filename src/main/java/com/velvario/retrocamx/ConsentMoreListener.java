/*
 * Handles the dialog's neutral button, reporting choice 3 through the fragment's observer, which
 * is read at click time.
 */
package com.velvario.retrocamx;

import android.content.DialogInterface;

class ConsentMoreListener implements DialogInterface.OnClickListener {

	final ConsentDialog fragment;

	ConsentMoreListener(ConsentDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.fragment.observer.onConsentChoice(3);
	}
}
