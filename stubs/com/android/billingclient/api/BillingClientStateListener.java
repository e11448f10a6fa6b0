// Stand-in for the Play Billing Library 1.x's BillingClientStateListener (a billing service, not served here).
package com.android.billingclient.api;

public interface BillingClientStateListener {
	void onBillingSetupFinished(int responseCode);

	void onBillingServiceDisconnected();
}
