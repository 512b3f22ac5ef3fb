package com.soldevel.passport.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdero.hero.jjzs.R;
import com.soldevel.passport.model.billing.PlayStoreFixture;
import com.soldevel.passport.sdk.SDKTxwyPassport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.PlayBillingService;

@RunWith(RobolectricTestRunner.class)
public class InventoryActivityTest {
	private PlayBillingService store;

	/** The game's pay opens the product list; it waits for the store's products. */
	private InventoryActivity pay(int thirdPay) throws Exception {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		store = PlayStoreFixture.setUp(game);
		PassportHelper.model(game).m_third_pay = thirdPay;
		SDKTxwyPassport.pay(game, "1", 50, 50.0, "m", new SDKTxwyPassport.PayDelegete() {
			public void txwyDidPay(String sku, Number price, String cur, Number n) {}
			public void txwyWillPay(String sku, Number price, String cur, Number n) {}
		});
		InventoryActivity list = Passports.next(game, InventoryActivity.class);
		Passports.await(() -> list(list).getCount() == 3);
		return list;
	}

	private static ListView list(Activity act) {
		return (ListView) act.findViewById(R.id.center_list);
	}

	private static View row(Activity act, int position) {
		return list(act).getAdapter().getView(position, null, list(act));
	}

	@Test
	public void payOpensListWithStoreTitlesAndPricesAndOtherPay() throws Exception {
		InventoryActivity act = pay(1);
		assertEquals("50 Gold ", ((TextView) row(act, 1).findViewById(R.id.pay_get_id)).getText().toString());
		assertEquals("NT$50", ((TextView) row(act, 1).findViewById(R.id.pay_pay_id)).getText().toString());
		assertEquals("NT$499.99", ((TextView) row(act, 2).findViewById(R.id.pay_pay_id)).getText().toString());
		assertEquals(View.VISIBLE, act.findViewById(R.id.other_pay_id).getVisibility());
	}

	@Test
	public void tapOrdersAndStartsPurchaseAndUnpaidAnswerEndsQuietly() throws Exception {
		InventoryActivity act = pay(0);
		assertEquals(View.INVISIBLE, act.findViewById(R.id.other_pay_id).getVisibility());
		InventoryActivity.lastClick = 0;
		row(act, 1).findViewById(R.id.pay_btn_id).performClick();
		Passports.await(() -> shadowOf(act).getLastIntentSenderRequest() != null);
		ShadowActivity.IntentSenderRequest request = shadowOf(act).getLastIntentSenderRequest();
		assertEquals(14051, request.requestCode);
		Instrumentation.ActivityResult unpaid = store.answer();
		act.onActivityResult(request.requestCode, unpaid.getResultCode(), unpaid.getResultData());
		assertEquals(0, InventoryActivity.lastClick);
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
