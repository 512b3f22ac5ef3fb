package com.soldevel.passport.model.billing;

import android.app.Activity;

import com.obdero.hero.jjzs.Launch;
import com.soldevel.passport.model.PassportHelper;
import com.soldevel.passport.model.Passports;

import standin.PlayBillingService;

/** The billing tests' device: a signed-in player of the app, the store stocked as the start command stocks it. */
public class PlayStoreFixture {
	public static PlayBillingService setUp(Activity act) throws Exception {
		Passports.reset(act);
		PassportHelper.model(act).m_uid = "1001";
		PassportHelper.model(act).m_uname = "player";
		return Launch.store(act.getApplication());
	}

	/** An inventory as a query gives once its purchases passed the signature check. */
	public static Inventory owning(SkuDetails details, Purchase purchase) {
		Inventory inv = new Inventory();
		inv.addSkuDetails(details);
		inv.addPurchase(purchase);
		return inv;
	}
}
