// Stand-in for the Play Billing Library 1.x's ConsumeResponseListener (a billing service, not served here).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
	void onConsumeResponse(int responseCode, String purchaseToken);
}
