// Stand-in for the Play Billing Library 1.x's BillingClient (a billing service, not served here).
// It holds a catalogue of in-app products that the host fills and answers unpaid: a purchase is
// cancelled unless a test's own call to payNextPurchase lets the next one be paid. Callbacks
// arrive on the main looper, as the library's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
	public static class SkuType {
		public static final String INAPP = "inapp";
	}

	public static class BillingResponse {
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ITEM_UNAVAILABLE = 4;
		public static final int ITEM_NOT_OWNED = 8;
	}

	private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
	/** The owned purchases, by purchase token. */
	private static final Map<String, Purchase> owned = new LinkedHashMap<>();
	private static boolean nextPurchasePaid;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final PurchasesUpdatedListener listener;
	private boolean ready;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	/** Puts a product in the store's catalogue, replacing one with the same ID. */
	public static void putProduct(SkuDetails product) {
		catalogue.put(product.getSku(), product);
	}

	/** Lets the next purchase be paid; only a test calls this. */
	public static void payNextPurchase() {
		nextPurchasePaid = true;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public boolean isReady() {
		return ready;
	}

	public void startConnection(final BillingClientStateListener stateListener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ready = true;
				// Setup always succeeds with OK on the next main-looper turn; the library can
				// instead report an error or call onBillingServiceDisconnected.
				stateListener.onBillingSetupFinished(BillingResponse.OK);
			}
		});
	}

	public Purchase.PurchasesResult queryPurchases(String skuType) {
		return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(owned.values()));
	}

	/**
	 * No purchase screen is shown: OK comes back at once and the result reaches the listener on
	 * the main looper.
	 */
	public int launchBillingFlow(Activity activity, BillingFlowParams params) {
		final String sku = params.getSku();
		final boolean paid = nextPurchasePaid;
		nextPurchasePaid = false;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!catalogue.containsKey(sku)) {
					listener.onPurchasesUpdated(BillingResponse.ITEM_UNAVAILABLE, null);
				} else if (!paid) {
					listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
				} else {
					Purchase purchase = new Purchase(sku, UUID.randomUUID().toString());
					owned.put(purchase.getPurchaseToken(), purchase);
					List<Purchase> purchases = new ArrayList<>();
					purchases.add(purchase);
					listener.onPurchasesUpdated(BillingResponse.OK, purchases);
				}
			}
		});
		return BillingResponse.OK;
	}

	public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				int responseCode = owned.remove(purchaseToken) != null ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
				consumeListener.onConsumeResponse(responseCode, purchaseToken);
			}
		});
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
		final List<SkuDetails> details = new ArrayList<>();
		for (String sku : params.getSkusList()) {
			if (catalogue.containsKey(sku)) {
				details.add(catalogue.get(sku));
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				detailsListener.onSkuDetailsResponse(BillingResponse.OK, details);
			}
		});
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * A null listener is accepted here, unlike the library, whose build throws
		 * IllegalArgumentException when no purchases listener was set.
		 */
		public BillingClient build() {
			return new BillingClient(listener);
		}
	}
}
