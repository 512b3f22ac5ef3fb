/*
 * Opens the product list for a pay call after the store sells a product priced with cents, with
 * the player's third-party pay turned off. It then checks that product's row and that the
 * other-pay button is hidden.
 */
package com.soldevel.passport.model;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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

@RunWith(RobolectricTestRunner.class)
public class InventoryActivityTest {
	/** The branches the game's own buy (PlatformImplTest) doesn't take: no other pay, a price with cents. */
	@Test
	public void listShowsPriceWithCentsWholeAndNoOtherPayUnlessAllowed() throws Exception {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// The price is given both as the store's text and in millionths: 299.50 × 1,000,000 =
		// 299500000. The row shows the text unchanged.
		PlayStoreFixture.setUp(game).sell("txwy600", "600 元寶 (英雄)", "NT$299.50", 299500000L, "TWD");
		PassportHelper.model(game).m_third_pay = 0;
		SDKTxwyPassport.pay(game, "1", 600, 299.5, "m", null);
		InventoryActivity list = Passports.next(game, InventoryActivity.class);
		ListView products = (ListView) list.findViewById(R.id.center_list);
		Passports.await(() -> products.getCount() == 6);
		View row = products.getAdapter().getView(2, null, products);
		// The title's parenthesised part is not shown, leaving "600 元寶 " with its trailing space.
		assertEquals("600 元寶 ", ((TextView) row.findViewById(R.id.pay_get_id)).getText().toString());
		assertEquals("NT$299.50", ((TextView) row.findViewById(R.id.pay_pay_id)).getText().toString());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.other_pay_id).getVisibility());
	}
}
