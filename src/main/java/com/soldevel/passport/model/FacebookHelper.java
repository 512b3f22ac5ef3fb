/*
 * Wraps the Facebook SDK session used for passport login. A single shared instance forwards
 * activity lifecycle calls to the active Session, and once a session opens it fetches the user's
 * id and passes it to CometPassport.signWithFbid. The session and event methods do nothing unless
 * isEnable allows it, which depends on CometOptions.lang and on the app id from PassportHelper.
 * onCreate must run first, because it creates the status callback that onStart, onStop and doLogin
 * attach. onSaveInstanceState stores the session so that a later onCreate can restore it.
 */
package com.soldevel.passport.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AppEventsLogger;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.soldevel.passport.sdk.SDKTxwyPassportEx;

import java.util.Locale;

public class FacebookHelper {
    
    // facebook
    private static FacebookHelper m_obj = null;
    private Session.StatusCallback statusCallback = null;
    
    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static FacebookHelper model() {
        if ( m_obj == null ) {
            m_obj = new FacebookHelper();
        }
        return m_obj;
    }
    
    public void onStart() {
        if ( isEnable() ) {
            Session.getActiveSession().addCallback(statusCallback);
        }
    }
    
    public void onStop() {
        if ( isEnable() ) {
            Session.getActiveSession().removeCallback(statusCallback);
        }
    }
    
    /**
     * Chooses the login route by app id before isEnable is checked. App id 143514 opens
     * WebViewActivity on the third-party URL with request code 1, the four ids below hand off to
     * the sign-in delegate, and only other ids open a Facebook session.
     */
    public void doLogin(Activity ctx) {
        if (PassportHelper.model(ctx).m_appid.equals("143514")) {
			Intent intent = new Intent();
			intent.putExtra("url", CometPassport.model().getThirdURL("facebook"));
			intent.setClass(ctx, WebViewActivity.class);
			ctx.startActivityForResult(intent, 1);
		} else if (PassportHelper.model(ctx).m_appid.equals("14051")
				|| PassportHelper.model(ctx).m_appid.equals("2405")
				|| PassportHelper.model(ctx).m_appid.equals("24051")
				|| PassportHelper.model(ctx).m_appid.equals("3405")) {
			// For these ids, m_signin_delegete must be a SignInDelegeteEx, or the cast throws
			// ClassCastException.
			SDKTxwyPassportEx.SignInDelegeteEx signex = ((SDKTxwyPassportEx.SignInDelegeteEx) PassportHelper
					.model(ctx).m_signin_delegete);
			signex.txwyFacebookLogin();
		} else if (isEnable()) {
            Session session = Session.getActiveSession();
            // A session that is neither opened nor closed can still be opened for reading; an
            // opened or closed one is replaced through openActiveSession, whose true argument
            // allows the login UI to be shown.
            if (!session.isOpened() && !session.isClosed()) {
                session.openForRead(new Session.OpenRequest(ctx).setCallback(statusCallback));
            } else {
                Session.openActiveSession(ctx, true, statusCallback);
            }
        }
    }
    
    public void onCreate(Activity ctx,Bundle savedInstanceState) {
        if ( isEnable() ) {
            statusCallback = new SessionStatusCallback();
            Session session = Session.getActiveSession();
            // Sets up a session only when none is active, so an existing session survives activity
            // recreation.
            if ( session == null ) {
                if ( savedInstanceState != null) {
                    // Restores the session saved by onSaveInstanceState when the activity is
                    // recreated.
                    session = Session.restoreSession(ctx, null, statusCallback, savedInstanceState);
                }
                if ( session == null ) {
                    // Prefers the configured app id when it is non-null and non-empty.
                    if ( PassportHelper.model(ctx).m_facebook_app_id != null && PassportHelper.model(ctx).m_facebook_app_id.length() > 0) {
                        session = new Session.Builder(ctx).setApplicationId(PassportHelper.model(ctx).m_facebook_app_id).build();
                    } else {
                        session = new Session(ctx);
                    }
                    
                }
                Session.setActiveSession(session);
                if ( session.getState().equals(SessionState.CREATED_TOKEN_LOADED) ) {
                }
            }
        }
    }
    
    public boolean onActivityResult(Activity ctx,int requestCode,int resultCode,Intent data) {
        boolean result = false;
        
        if ( isEnable() ) {
            Session session = Session.getActiveSession();
            if ( session != null ) {
                // Returns true only when the active session consumed the result, so the caller can
                // pass other results on.
                result = Session.getActiveSession().onActivityResult(ctx, requestCode, resultCode, data);
            }
        }
        return result;
    }
    
    /*
     * complete registration
     */
    public void completedRegistration(Context ctx) {
        if ( isEnable() ) {
            AppEventsLogger logger = AppEventsLogger.newLogger(ctx,PassportHelper.model(ctx).m_facebook_app_id,null);
            logger.logEvent("fb_mobile_complete_registration");
        }
    }
    
    public void onSaveInstanceState(Bundle outState) {
        if ( isEnable() ) {
            Session session = Session.getActiveSession();
            Session.saveSession(session, outState);
        }
    }
    
    /*
     * activity
     */
    public void activateApp(Context context, String applicationId) {
        if ( isEnable() ) {
            AppEventsLogger.activateApp(context, applicationId);
            // Each enabled activation also logs a completed-registration event.
            completedRegistration(context);
        }
    }
    
    //////////////////////////////////////////////////////////////////////
    
    private boolean isEnable() {
        boolean result = false;
        // Enabled only when lang is not the Locale.CHINA object and the app id is none of the five
        // listed; doLogin sends those ids down its other routes.
        if ( CometOptions.lang != Locale.CHINA ) {
        	Context ctx = CometOptions.appActivity;
        	if (PassportHelper.model(ctx).m_appid.equals("14051")
    				|| PassportHelper.model(ctx).m_appid.equals("2405")
    				|| PassportHelper.model(ctx).m_appid.equals("24051")
    				|| PassportHelper.model(ctx).m_appid.equals("3405")
				    || PassportHelper.model(ctx).m_appid.equals("143514")) {
        	} else {
        		result = true;
        	}
        }
        return result;
    }
    
    //////////////////////////////////////////////////////////////////////
    private class SessionStatusCallback implements Session.StatusCallback {

        /**
         * Fires on every session state change but acts only when the session is open. It issues an
         * asynchronous /me request and passes the returned user id to signWithFbid; a null user or
         * null id is ignored.
         */
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if( session.isOpened()) {
                // make request to the /me API
                Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
                    
                    @Override
                    public void onCompleted(GraphUser user, Response response) {
                        
                        if (user != null && user.getId() != null) {
                        	String fbid = user.getId();
                            CometPassport.model().signWithFbid(fbid);
                        }
                    }
                });
                Request.executeBatchAsync(request);
            }
        }
    }
}
