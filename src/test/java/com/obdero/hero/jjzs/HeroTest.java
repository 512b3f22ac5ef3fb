package com.obdero.hero.jjzs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeroTest {
	@Test
	public void startShowsSplash() throws Exception {
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setDeviceConfigurationInfo(info);
		Hero hero = Robolectric.buildActivity(Hero.class).setup().get();
		ViewGroup frame = (ViewGroup) hero.findViewById(android.R.id.content);
		ViewGroup root = (ViewGroup) frame.getChildAt(0);
		assertEquals(4, root.getChildCount());
		assertEquals(View.VISIBLE, root.getChildAt(3).getVisibility());
	}
}
