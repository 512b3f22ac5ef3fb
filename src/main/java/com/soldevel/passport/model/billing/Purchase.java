/*
 * Keeps the purchase JSON and signature exactly as received, and reads the sku and purchase token
 * from the JSON once in the constructor. The raw string is kept because the signature covers that
 * exact text. A field missing from the JSON becomes an empty string.
 */
package com.soldevel.passport.model.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the store reports it: its data (INAPP_PURCHASE_DATA) and the store's signature. */
public class Purchase {
	private String mOriginalJson;
	private String mSignature;
	private String mSku;
	private String mToken;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.optString("productId");
		mToken = o.optString("purchaseToken");
	}

	public String getSku() { return mSku; }
	public String getToken() { return mToken; }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }

	@Override
	public String toString() { return "Purchase:" + mOriginalJson; }
}
