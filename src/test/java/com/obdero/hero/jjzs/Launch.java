package com.obdero.hero.jjzs;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PlayBillingService;

/**
 * The start command (see README): launches Hero under Robolectric as the host would, with the
 * stand-in servers up and the store's billing service on the device, stocked with the app's products,
 * and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		standin.StandInServers.start();
		store(RuntimeEnvironment.getApplication());
		Hero hero = HeroTest.startHero().get();
		System.out.println("Screen of " + hero.getClass().getName() + ":");
		print(hero.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
	}

	/** The store on the device, stocked as the host stocks it with the app's products, titles and prices. */
	public static PlayBillingService store(Application app) throws Exception {
		return PlayBillingService.install(app)
				.sell("txwy60", "60 元寶 (英雄)", "NT$30.00", 30000000L, "TWD")
				.sell("txwy600", "600 元寶 (英雄)", "NT$290.00", 290000000L, "TWD")
				.sell("txwy2000", "2000 元寶 (英雄)", "NT$990.00", 990000000L, "TWD")
				.sell("txwy5000", "5000 元寶 (英雄)", "NT$2,490.00", 2490000000L, "TWD")
				.sell("txwy10000", "10000 元寶 (英雄)", "NT$4,990.00", 4990000000L, "TWD");
	}

	private static void print(View view, String indent) {
		String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		String shown = view.getVisibility() == View.VISIBLE ? "visible" : "hidden";
		String what = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
				: view instanceof ImageView && ((ImageView) view).getDrawable() != null ? " image" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + " (" + shown + ")" + what);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
