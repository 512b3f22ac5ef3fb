/*
 * Checks the third-party sign-in path. The login screen opens a page in a web view, and that page
 * answers with a redirect that carries a sid. Handing the redirect URL to the web view's client
 * completes a login, and the callback receives a guest name.
 */
package com.mh.sdk;

import static com.mh.sdk.MHTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.mh.sdk.platform.MHPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class MHThirdPlatformLoginActivityTest {
	@Test
	public void thirdPartyPageEndsInLoginBySid() throws Exception {
		Activity host = host();
		Recorder callback = new Recorder();
		MHPlatform.getMHPlatformInstance().mhPlatformLogin(host, callback);
		MHLoginActivity login = next(host);
		view(login, "login_thirdplatform").performClick();
		MHThirdPlatformLoginActivity third = next(login);
		WebView web = (WebView) view(third, "thirdplatform_webview");
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(page, page.startsWith("https://p.soldevel.com/api/third?"));

		// the page signs the player in with the third party and sends the browser on with a sid
		HttpURLConnection conn = (HttpURLConnection) new URL(page).openConnection();
		// Redirects are not followed, so the Location header of the first answer can be read as
		// the next URL.
		conn.setInstanceFollowRedirects(false);
		String signin = conn.getHeaderField("Location");
		assertTrue(signin, signin.startsWith("http://p.soldevel.com/api_third_signin?sid="));
		// Delivers the sign-in URL as if the web view were about to load it, so the activity's
		// client can act on it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, signin);
		await(() -> third.isFinishing());
		assertEquals(1, callback.calls.size());
		// The back-reference \1 requires the user name to be guest followed by the same digits as
		// the uid, e.g. "login 42 guest42".
		assertTrue(callback.calls.get(0), callback.calls.get(0).matches("login (\\d+) guest\\1"));
	}
}
