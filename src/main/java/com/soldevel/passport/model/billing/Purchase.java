package com.soldevel.passport.model.billing;

// TODO(billing): written by the billing work.
public class Purchase {
	public String getSku() { return null; }
	public String getOriginalJson() { return null; }
	public String getSignature() { return null; }
}
