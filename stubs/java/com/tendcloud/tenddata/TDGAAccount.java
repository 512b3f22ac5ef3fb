// Stand-in for TalkingData's account (outside code: an analytics service). Called members only.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
	public enum AccountType { ANONYMOUS, REGISTERED }

	private final String mAccountId;

	private TDGAAccount(String accountId) {
		mAccountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		Log.d("TalkingDataGA", "account " + accountId);
		return new TDGAAccount(accountId);
	}

	public void setAccountType(AccountType type) {
		Log.d("TalkingDataGA", "account " + mAccountId + " type " + type);
	}
}
