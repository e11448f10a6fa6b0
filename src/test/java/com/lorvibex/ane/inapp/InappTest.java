/*
 * Tests the inapp context against a BillingClient whose catalogue the test fills. It covers
 * connecting, product queries, purchases that the store cancels or pays, owned purchases and
 * consumption.
 */
package com.lorvibex.ane.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.lorvibex.ane.TestHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InappTest {
	private final TestHost host = new TestHost("inapp");

	@Before
	public void setUp() {
		// Catalogue entries go in before initialize; the last SkuDetails value comes back as price
		// in products events.
		BillingClient.putProduct(new SkuDetails("coins_10", "$0.99", "USD", 990000));
		BillingClient.putProduct(new SkuDetails("coins_50", "$3.99", "USD", 3990000));
		host.call("initialize");
	}

	@Test
	public void initializeSendsInitOk() {
		assertEquals(Arrays.asList("ok"), host.events("init"));
	}

	@Test
	public void connectConnectsOnce() {
		assertFalse(host.call("isConnected").getAsBool());
		host.call("connect");
		host.call("connect");
		// A second connect while already connected sends no events.
		assertEquals(Arrays.asList("connecting", "connected"), host.events("connection"));
		assertTrue(host.call("isConnected").getAsBool());
	}

	@Test
	public void functionsBeforeConnectAnswerFalse() {
		// Every store function returns false before connect.
		assertFalse(host.call("queryProducts", 1, "coins_10").getAsBool());
		assertFalse(host.call("purchase", "coins_10").getAsBool());
		assertFalse(host.call("queryPurchases").getAsBool());
		assertFalse(host.call("consumePurchase", 2, "token").getAsBool());
	}

	@Test
	public void queryProductsSendsTheCatalogueDetails() {
		host.call("connect");
		// The first argument comes back as request_id, and IDs missing from the catalogue, such as
		// nope, are left out of products.
		assertTrue(host.call("queryProducts", 1, "coins_10,coins_50,nope").getAsBool());
		assertEquals(Arrays.asList("{\"request_id\":1,\"status\":\"ok\",\"products\":["
				+ "{\"product_id\":\"coins_10\",\"price_string\":\"$0.99\",\"currency\":\"USD\",\"price\":990000},"
				+ "{\"product_id\":\"coins_50\",\"price_string\":\"$3.99\",\"currency\":\"USD\",\"price\":3990000}]}"),
				host.events("products"));
	}

	@Test
	public void anUnpaidPurchaseIsCancelledAndOwnsNothing() {
		host.call("connect");
		// purchase returns true once the flow starts; its result arrives as a purchase_update
		// event.
		assertTrue(host.call("purchase", "coins_10").getAsBool());
		// Without payNextPurchase the store cancels the purchase, and an unknown product gives
		// item_unavailable.
		host.call("purchase", "no_such_product");
		assertEquals(Arrays.asList("{\"status\":\"user_canceled\"}", "{\"status\":\"item_unavailable\"}"), host.events("purchase_update"));
		// queryPurchases answers in its return value, not through an event.
		assertEquals("{\"status\":\"ok\",\"purchases\":[]}", host.call("queryPurchases").getAsString());
		host.call("consumePurchase", 2, "nope");
		// Consuming a token that is not owned gives item_not_owned, with the request ID echoed.
		assertEquals(Arrays.asList("{\"request_id\":2,\"status\":\"item_not_owned\"}"), host.events("consume"));
	}

	@Test
	public void aPaidPurchaseIsOwnedUntilConsumed() throws Exception {
		host.call("connect");
		// Makes the next purchase succeed.
		BillingClient.payNextPurchase();
		host.call("purchase", "coins_50");
		JSONObject update = new JSONObject(host.events("purchase_update").get(0));
		assertEquals("ok", update.getString("status"));
		JSONObject purchase = update.getJSONArray("purchases").getJSONObject(0);
		assertEquals("coins_50", purchase.getString("product_id"));
		// The purchase_id is the token that consumePurchase takes.
		String token = purchase.getString("purchase_id");

		assertEquals("{\"status\":\"ok\",\"purchases\":[{\"product_id\":\"coins_50\",\"purchase_id\":\"" + token + "\"}]}",
				host.call("queryPurchases").getAsString());
		host.call("consumePurchase", 3, token);
		assertEquals(Arrays.asList("{\"request_id\":3,\"status\":\"ok\"}"), host.events("consume"));
		// After consumption the product is no longer owned.
		assertEquals("{\"status\":\"ok\",\"purchases\":[]}", host.call("queryPurchases").getAsString());
	}
}
