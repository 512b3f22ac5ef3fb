package com.obdero.game.qplus.cs;

import android.app.Activity;

import qplus.cs.CustomerService;

/** The game's customer service: signs the player in, opens the service and ends it. */
public class QCSWrap {
	private static QCSWrap mInstance;

	public static QCSWrap getInstance() {
		if (mInstance == null) {
			mInstance = new QCSWrap();
		}
		return mInstance;
	}

	public void initWithName(Activity activity, String userId) {
		CustomerService.signIn(activity, userId);
	}

	public void openCS(Activity activity) {
		CustomerService.open(activity);
	}

	public void destroy(Activity activity) {
		CustomerService.signOut(activity);
	}
}
