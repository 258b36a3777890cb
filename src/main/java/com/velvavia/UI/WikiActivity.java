package com.velvavia.UI;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shows the Italian Wikipedia page of the name passed under "Url" (a fish, invertebrate, plant,
 * family, test or disease name, not an address). The WebView is built in code, so no layout or
 * toolbar is needed.
 */
public class WikiActivity extends Activity {

	public static final String WIKI_BASE = "https://it.wikipedia.org/wiki/";

	WebView webWiki;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String sName = getIntent().getStringExtra("Url");

		webWiki = new WebView(this);
		// Links followed from the page stay inside this screen instead of opening a browser.
		webWiki.setWebViewClient(new WebViewClient());
		webWiki.getSettings().setJavaScriptEnabled(true);
		setContentView(webWiki);

		webWiki.loadUrl(WikiUrl(sName));
	}

	/**
	 * Wikipedia titles use underscores for spaces, so "Pesce rosso" becomes
	 * ".../wiki/Pesce_rosso"; every other character is URL-encoded as UTF-8.
	 */
	public static String WikiUrl(String sName) {
		String sTitle = (sName == null) ? "" : sName.trim().replace(' ', '_');
		try {
			sTitle = URLEncoder.encode(sTitle, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return WIKI_BASE + sTitle;
	}
}
