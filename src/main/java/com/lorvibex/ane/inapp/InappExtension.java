/*
 * Bridges Google Play Billing to an AIR runtime through named functions that the runtime calls and
 * status events sent back to it. The expected order is initialize, which builds the billing client
 * with this object as its purchase listener, then connect, which starts the service connection and
 * tracks it in connectionStatus. Product queries, purchases and consumes first check that the
 * client is ready, start the request and return at once. Their results arrive later as events with
 * a JSON payload that echoes the caller's request id where one is given.
 */
package com.lorvibex.ane.inapp;

import android.support.annotation.Nullable;
import android.util.JsonWriter;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lorvibex.ane.ContextBase;
import com.lorvibex.ane.JsonProvider;
import com.lorvibex.ane.Utils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InappExtension extends ContextBase implements PurchasesUpdatedListener, BillingClientStateListener {
	private static final int STATUS_DISCONNECTED = 0;
	private static final int STATUS_CONNECTED = 1;
	private static final int STATUS_CONNECTING = 2;
	/**
	 * Changed by connect() and the two BillingClientStateListener callbacks; connect() only starts
	 * an attempt from DISCONNECTED, so repeated calls while CONNECTING or CONNECTED do nothing.
	 */
	private int connectionStatus = STATUS_DISCONNECTED;

	/**
	 * Created by the initialize function and used by every other function, so initialize must run
	 * first.
	 */
	private BillingClient billingClient;
	@Override
	public String getTag() {
		return "inapp";
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<>();
		// Inside the anonymous FREFunction, this would mean the function object, so the outer
		// instance is captured here to be registered as the purchase listener.
		final InappExtension extension = this;
		functions.put("initialize", new FREFunction() {
			@Override
			public FREObject call(FREContext freContext, FREObject[] freObjects) {
				log("Creating Billing client.");
				// Each call builds a fresh client that replaces the previous one; it is not yet
				// connected, so connect must still be called before the readiness checks can pass.
				billingClient =
						BillingClient.newBuilder(getActivity()).setListener(extension).build();

				dispatchStatusEventAsync("init", "ok");
				return null;
			}
		});
		functions.put("isConnected", new FREFunction() {
			@Override
			public FREObject call(FREContext freContext, FREObject[] freObjects) {
				try {
					// Reports the client's own readiness rather than connectionStatus; if the call
					// throws, for example before initialize has run, null is returned instead.
					return FREObject.newObject(billingClient.isReady());
				}
				catch (Throwable err) {
					log("exception in "
							+ "isConnected"
							+ ": " +Utils.ExceptionToString(err));
				}
				return null;
			}
		});
		functions.put("connect", new FREFunction() {
			@Override
			public FREObject call(FREContext freContext, FREObject[] freObjects) {
				connect();
				return null;
			}
		});
		functions.put("consumePurchase", new FREFunction() {
			@Override
			public FREObject call(FREContext freContext, FREObject[] freObjects) {
				try {
					// Convention shared by the request functions: false when the client is not
					// ready, true once the asynchronous request is started, null when an exception
					// is caught and logged.
					if (!billingClient.isReady())
						return FREObject.newObject(false);
					// The request id is echoed in the consume event so the caller can match the
					// reply; the second argument is used as the purchase token, the value
					// writePurchases reports as purchase_id.
					final int requestID = freObjects[0].getAsInt();
					String purchaseID = freObjects[1].getAsString();
					billingClient.consumeAsync(purchaseID, new ConsumeResponseListener() {
						@Override
						public void onConsumeResponse(int responseCode, String purchaseToken) {
							log("purchase consume response: " + responseCodeToString(responseCode));
							// Example payload: {"request_id":3,"status":"ok"}.
							dispatchStatusEventAsync("consume", Utils.JSON(new JsonProvider() {
								@Override
								public void writeJSON(JsonWriter writer) throws IOException {
									writer.beginObject();
									{
										writer.name("request_id");
										writer.value(requestID);
										writer.name("status");
										writer.value(responseCodeToString(responseCode));
									}
									writer.endObject();
								}
							}));
						}
					});
					return FREObject.newObject(true);
				}
				catch (Throwable err) {
					log("exception in "
							+ "consumePurchase"
							+ ": " +Utils.ExceptionToString(err));
				}
				return null;
			}
		});
		functions.put("queryPurchases", new FREFunction() {
			@Override
			public FREObject call(FREContext freContext, FREObject[] args) {
				try {
					if (!billingClient.isReady())
						return FREObject.newObject(false);
					// This call answers synchronously, so the JSON string is the function's return
					// value rather than an event.
					final Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
					return FREObject.newObject(Utils.JSON(new JsonProvider() {
						@Override
						public void writeJSON(JsonWriter writer) throws IOException {
							writePurchases(writer, result.getResponseCode(), result.getPurchasesList());
						}
					}));
				}
				catch (Throwable err) {
					log("exception in "
							+ "queryPurchases"
							+ ": " +Utils.ExceptionToString(err));
				}
				return null;
			}
		});
		functions.put("purchase", new FREFunction() {
			@Override
			public FREObject call(FREContext freContext, FREObject[] freObjects) {
				try {
					if (!billingClient.isReady())
						return FREObject.newObject(false);
					String productID = freObjects[0].getAsString();
					BillingFlowParams flowParams = BillingFlowParams.newBuilder()
							.setSku(productID)
							.setType(BillingClient.SkuType.INAPP)
							.build();
					// Only opens the Play purchase screen; the outcome reaches onPurchasesUpdated
					// through the listener set in initialize and is sent as a purchase_update
					// event.
					billingClient.launchBillingFlow(getActivity(), flowParams);
					return FREObject.newObject(true);
				}
				catch (Throwable err) {
					log("exception in "
							+ "purchase"
							+ ": " +Utils.ExceptionToString(err));
				}
				return null;
			}
		});
		functions.put("queryProducts", new FREFunction() {
			@Override
			public FREObject call(FREContext freContext, FREObject[] freObjects) {
				try {
					if (!billingClient.isReady())
						return FREObject.newObject(false);
					final int requestID = freObjects[0].getAsInt();
					// Ids arrive as one comma-separated string with no trimming: "gold,silver"
					// gives two skus, "gold, silver" keeps the space in " silver", and an empty
					// string yields one empty id.
					String[] productIdentifiers = freObjects[1].getAsString().split(",");
					List<String> skuList = Arrays.asList(productIdentifiers);
					SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
					params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
					billingClient.querySkuDetailsAsync(params.build(),
							new SkuDetailsResponseListener() {
								@Override
								public void onSkuDetailsResponse(int responseCode,
																 List<SkuDetails> skuDetailsList) {
									log("sku details response: " + responseCodeToString(responseCode));
									dispatchStatusEventAsync("products", Utils.JSON(new JsonProvider() {
										@Override
										public void writeJSON(JsonWriter writer) throws IOException {
											writer.beginObject();
											{
												writer.name("request_id");
												writer.value(requestID);
												writer.name("status");
												writer.value(responseCodeToString(responseCode));
												// With a null list the products key is left out, so
												// the payload holds only request_id and status.
												if (skuDetailsList != null) {
													writer.name("products");
													writer.beginArray();
													{
														for (SkuDetails skuItem : skuDetailsList) {
															writer.beginObject();
															writer.name("product_id");
															writer.value(skuItem.getSku());
															writer.name("price_string");
															writer.value(skuItem.getPrice());
															writer.name("currency");
															writer.value(skuItem.getPriceCurrencyCode());
															writer.name("price");
															// Price in micro-units of the currency, e.g. 990000
															// for 0.99, while price_string is the formatted
															// display text.
															writer.value(skuItem.getPriceAmountMicros());
															writer.endObject();
														}
													}
													writer.endArray();
												}
											}
											writer.endObject();
										}
									}));
								}
							});
					return FREObject.newObject(true);
				}
				catch (Throwable err) {
					log("exception in "
							+ "queryProducts"
							+ ": " +Utils.ExceptionToString(err));
				}
				return null;
			}
		});
		return functions;
	}

	/**
	 * Dispatches "connecting" before startConnection, so the runtime sees it ahead of the result
	 * event that onBillingSetupFinished sends.
	 */
	private void connect() {
		if (connectionStatus == STATUS_DISCONNECTED) {
			log("starting connection");
			connectionStatus = STATUS_CONNECTING;
			dispatchStatusEventAsync("connection", "connecting");
			billingClient.startConnection(this);
		}
	}

	@Override
	public void dispose() {

	}

	/**
	 * Used by queryPurchases and onPurchasesUpdated so both give the same shape, e.g.
	 * {"status":"ok","purchases":[{"product_id":"gold","purchase_id":token}]}; a null list leaves
	 * out the purchases key.
	 */
	private void writePurchases(JsonWriter writer, int responseCode, @Nullable List<Purchase> purchases) throws IOException {
		writer.beginObject();
		{
			writer.name("status");
			writer.value(responseCodeToString(responseCode));
			if (purchases != null) {
				writer.name("purchases");
				writer.beginArray();
				{
					for (Purchase purchase : purchases) {
						writer.beginObject();
						{
							writer.name("product_id");
							writer.value(purchase.getSku());
							writer.name("purchase_id");
							writer.value(purchase.getPurchaseToken());
						}
						writer.endObject();
					}
				}
				writer.endArray();
			}
		}
		writer.endObject();
	}

	@Override
	public void onPurchasesUpdated(final int responseCode, final @Nullable List<Purchase> purchases) {
		log("purchases updated: " + responseCodeToString(responseCode));
		dispatchStatusEventAsync("purchase_update", Utils.JSON(new JsonProvider() {
			@Override
			public void writeJSON(JsonWriter writer) throws IOException {
				writePurchases(writer, responseCode, purchases);
			}
		}));
	}

	@Override
	public void onBillingSetupFinished(int responseCode) {
		log("billing setup finished: " + responseCodeToString(responseCode));
		// Any result other than OK goes back to DISCONNECTED so connect() can be tried again.
		if (responseCode == BillingClient.BillingResponse.OK) {
			connectionStatus = STATUS_CONNECTED;
			dispatchStatusEventAsync("connection", "connected");
		}
		else {
			connectionStatus = STATUS_DISCONNECTED;
			dispatchStatusEventAsync("connection", "disconnected");
		}
	}

	@Override
	public void onBillingServiceDisconnected() {
		log("billing service disconnected");
		// Resetting to DISCONNECTED lets a later connect() call start again; nothing here
		// reconnects by itself.
		connectionStatus = STATUS_DISCONNECTED;
		dispatchStatusEventAsync("connection", "disconnected");
	}

	/**
	 * Maps billing response codes to the snake_case labels used in every event and log, e.g. 7
	 * becomes "item_already_owned"; any code not listed becomes "unknown_response".
	 */
	private String responseCodeToString(int responseCode) {
		switch (responseCode) {
			case 0:
				return "ok";
			case 1:
				return "user_canceled";
			case 2:
				return "service_unavailable";
			case 3:
				return "billing_unavailable";
			case 4:
				return "item_unavailable";
			case 5:
				return "developer_error";
			case 6:
				return "error";
			case 7:
				return "item_already_owned";
			case 8:
				return "item_not_owned";
			case -2:
				return "feature_not_supported";
			case -1:
				return "service_disconnected";
			default:
				return "unknown_response";
		}
	}

}
