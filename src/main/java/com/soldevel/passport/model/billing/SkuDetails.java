package com.soldevel.passport.model.billing;

// TODO(billing): written by the billing work.
public class SkuDetails {
	public String getSku() { return null; }
	public String getTitle() { return null; }
	public String getPrice() { return null; }
	public double getAmount() { return 0; }
	public String getCur() { return null; }
}
