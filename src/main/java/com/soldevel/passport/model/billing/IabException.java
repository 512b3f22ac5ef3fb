package com.soldevel.passport.model.billing;

/** A billing operation that failed; the result tells how. */
public class IabException extends Exception {
	private IabResult mResult;

	public IabException(IabResult result) {
		super(result.getMessage());
		mResult = result;
	}

	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}

	public IabResult getResult() { return mResult; }
}
