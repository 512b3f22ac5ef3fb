package com.soldevel.passport.model.billing;

// TODO(billing): written by the billing work.
public class IabResult {
	public int getResponse() { return 0; }
	public boolean isSuccess() { return false; }
	public boolean isFailure() { return true; }
}
