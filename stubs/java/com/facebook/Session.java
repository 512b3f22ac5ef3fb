// Stand-in for the Facebook SDK's Session (outside code: the Facebook sign-in service). Called
// members only. It shows no login screen: a session opens only for a Facebook user signed in on the
// device, that is an account of type ACCOUNT_TYPE in Android's AccountManager, whose name is the
// user's Facebook id. The answer comes later on the main thread, as the SDK's does.
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {
	public static final String ACCOUNT_TYPE = "com.facebook.auth.login";
	private static final String SAVED_STATE = "com.facebook.Session.state";
	private static final String SAVED_USER = "com.facebook.Session.user";

	private static Session activeSession;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private final Activity activity;
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class Builder {
		private final Context context;
		private String applicationId;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Session build() {
			Session session = new Session(context);
			session.applicationId = applicationId;
			return session;
		}
	}

	private String applicationId;
	private SessionState state = SessionState.CREATED;
	private String userId;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	/** The session saved with saveSession in this bundle, or null. The caching strategy is not used. */
	public static Session restoreSession(Context context, Object cachingStrategy, StatusCallback callback,
			Bundle bundle) {
		if (bundle == null || bundle.getString(SAVED_STATE) == null) {
			return null;
		}
		Session session = new Session(context);
		session.state = SessionState.valueOf(bundle.getString(SAVED_STATE));
		session.userId = bundle.getString(SAVED_USER);
		session.addCallback(callback);
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && bundle != null) {
			bundle.putString(SAVED_STATE, session.state.name());
			bundle.putString(SAVED_USER, session.userId);
		}
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED_LOGIN_FAILED;
	}

	String getUserId() {
		return userId;
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public void openForRead(OpenRequest request) {
		addCallback(request.callback);
		final Account[] users = AccountManager.get(request.activity).getAccountsByType(ACCOUNT_TYPE);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Exception failure = null;
				if (users.length > 0) {
					userId = users[0].name;
					state = SessionState.OPENED;
				} else {
					state = SessionState.CLOSED_LOGIN_FAILED;
					failure = new Exception("no Facebook user is signed in on this device");
				}
				for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
					callback.call(Session.this, state, failure);
				}
			}
		});
	}

	/** The stand-in starts no login screen, so no activity result is its own. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
