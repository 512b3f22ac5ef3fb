/*
 * Loads the URL from the "URL" extra into an embedded WebView with JavaScript on. The title bar's
 * exit view finishes the activity.
 */
package com.obdero.wiki;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdero.hero.jjzs.R;

/** Shows a guide page (extra "URL") inside the game; the title bar's button closes it. */
public class PlatformGameGuides extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_guides);
		WebView webView = (WebView) findViewById(R.id.guides_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("URL"));
		findViewById(R.id.guides_title_exit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
