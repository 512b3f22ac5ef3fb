// Stand-in for the Facebook SDK's Request (outside code: the Facebook Graph API). Called members
// only: the "me" request answers with the session's user, or null when the session is not open,
// later on the main thread as the SDK's does.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public static void executeBatchAsync(final Request... requests) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (Request request : requests) {
					GraphUser user = null;
					if (request.session.isOpened()) {
						final String id = request.session.getUserId();
						user = new GraphUser() {
							public String getId() {
								return id;
							}
						};
					}
					request.callback.onCompleted(user, new Response());
				}
			}
		});
	}
}
