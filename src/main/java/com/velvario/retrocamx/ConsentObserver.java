/*
 * Receives the consent dialog's result as an int: 1 for yes, 2 for no or cancel, 3 for more.
 */
package com.velvario.retrocamx;

public interface ConsentObserver {
	
	void onConsentChoice(int choice);
	
}
