package com.soldevel.passport.model.billing;

import java.util.List;

// TODO(billing): written by the billing work.
public class Inventory {
	public SkuDetails getSkuDetails(String sku) { return null; }
	public Purchase getPurchase(String sku) { return null; }
	public List<String> getAllOwnedSkus() { return null; }
}
