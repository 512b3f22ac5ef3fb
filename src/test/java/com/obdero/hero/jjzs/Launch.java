package com.obdero.hero.jjzs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): launches Hero under Robolectric as the host would, with the
 * stand-in servers up and the store's billing service on the device, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		standin.StandInServers.start();
		standin.PlayBillingService.install(RuntimeEnvironment.getApplication());
		Hero hero = HeroTest.startHero().get();
		System.out.println("Screen of " + hero.getClass().getName() + ":");
		print(hero.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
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
