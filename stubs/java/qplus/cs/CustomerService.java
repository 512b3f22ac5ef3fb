// Stand-in for the customer-service SDK that QCSWrap wraps (outside code: a hosted service).
// It keeps the signed-in player and logs what the service would show, under the tag "CustomerService".
package qplus.cs;

import android.content.Context;
import android.util.Log;

public class CustomerService {
	private static final String TAG = "CustomerService";
	private static String mUserId;

	public static void signIn(Context context, String userId) {
		mUserId = userId;
		Log.i(TAG, "signed in " + userId);
	}

	public static void open(Context context) {
		Log.i(TAG, mUserId == null ? "not signed in" : "opened for " + mUserId);
	}

	public static void signOut(Context context) {
		Log.i(TAG, "signed out " + mUserId);
		mUserId = null;
	}
}
