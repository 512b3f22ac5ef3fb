package com.soldevel.passport.model.billing;

import android.app.Activity;

import com.soldevel.passport.model.PassportHelper;
import com.soldevel.passport.model.Passports;
import com.soldevel.passport.sdk.SDKTxwyPassport;

import standin.PlayBillingService;

/** The billing tests' device: a signed-in player of app 14051, the store selling two of its products. */
public class PlayStoreFixture {
	public static PlayBillingService setUp(Activity act) throws Exception {
		Passports.reset(act);
		SDKTxwyPassport.setAppInfo(act, "14051", "app-key", "fuid");
		PassportHelper.model(act).m_uid = "1001";
		PassportHelper.model(act).m_uname = "player";
		return PlayBillingService.install(act.getApplication())
				.sell("txwy50", "50 Gold (Hero)", "NT$50.00", 50000000L, "TWD")
				.sell("txwy500", "500 Gold (Hero)", "NT$499.99", 499990000L, "TWD");
	}

	/** An inventory as a query gives once its purchases passed the signature check. */
	public static Inventory owning(SkuDetails details, Purchase purchase) {
		Inventory inv = new Inventory();
		inv.addSkuDetails(details);
		inv.addPurchase(purchase);
		return inv;
	}
}
