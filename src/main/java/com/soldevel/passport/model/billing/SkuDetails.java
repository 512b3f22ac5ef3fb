package com.soldevel.passport.model.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** A product as the store lists it (one entry of getSkuDetails' DETAILS_LIST). */
public class SkuDetails {
	private String mJson;
	private String mSku;
	private String mTitle;
	private String mPrice;
	private long mPriceMicros;
	private String mCur;

	public SkuDetails(String json) throws JSONException {
		mJson = json;
		JSONObject o = new JSONObject(json);
		mSku = o.optString("productId");
		mTitle = o.optString("title");
		mPrice = o.optString("price");
		mPriceMicros = o.optLong("price_amount_micros");
		mCur = o.optString("price_currency_code");
	}

	public String getSku() { return mSku; }
	public String getTitle() { return mTitle; }
	public String getPrice() { return mPrice; }

	/** The price as a number, in the currency of getCur(). */
	public double getAmount() { return mPriceMicros / 1000000.0; }

	/** The price's ISO 4217 currency code. */
	public String getCur() { return mCur; }

	@Override
	public String toString() { return "SkuDetails:" + mJson; }
}
