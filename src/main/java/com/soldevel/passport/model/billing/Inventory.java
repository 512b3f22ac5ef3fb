/*
 * Holds a query's results in two maps keyed by sku, filled by IabHelper through the
 * package-private add methods. A second entry for the same sku replaces the first. A lookup of an
 * unknown sku returns null.
 */
package com.soldevel.passport.model.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What a query found: the products' details and the purchases owned (not yet consumed). */
public class Inventory {
	private Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	private Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	Inventory() {}

	public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }
	public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }
	public List<String> getAllOwnedSkus() { return new ArrayList<String>(mPurchaseMap.keySet()); }

	void addSkuDetails(SkuDetails d) { mSkuMap.put(d.getSku(), d); }
	void addPurchase(Purchase p) { mPurchaseMap.put(p.getSku(), p); }
}
