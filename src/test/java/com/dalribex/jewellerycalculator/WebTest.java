/*
 * Opens WebActivity through MainActivity's web item, so the intent carries the real "Data" extra.
 * It then checks the first load, the progress bar and refresh spinner driven by the WebViewClient,
 * back navigation inside the WebView, pull-to-refresh and the up item. The WebView is
 * Robolectric's shadow, so history is pushed by hand and nothing is fetched.
 */
package com.dalribex.jewellerycalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalribex.jewellerycalculator.ui.dashboard.WebActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    private static final String PAGE = "https://www.bajus.org/gold-price";

    @Test
    public void loadsPageWithProgressRefreshesAndStepsBack() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.web);
        Intent intent = shadowOf(main).getNextStartedActivity();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(webView);
        assertEquals(PAGE, web.getLastLoadedUrl());

        View progress = activity.findViewById(R.id.pb);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swiperefresh);
        // The callbacks are called directly because the shadow WebView never calls them itself.
        web.getWebViewClient().onPageStarted(webView, PAGE, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        swipe.setRefreshing(true);
        web.getWebViewClient().onPageFinished(webView, PAGE);
        assertEquals(View.GONE, progress.getVisibility());
        assertFalse(swipe.isRefreshing());

        // The user follows a link and steps back: a pull to refresh reloads the page shown.
        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory(PAGE + "/today");
        webView.loadUrl(PAGE + "/today");
        // With history to go back to, back steps the WebView instead of finishing the activity.
        activity.onBackPressed();
        assertEquals(PAGE, webView.getUrl());
        assertFalse(activity.isFinishing());
        // SwipeRefreshLayout offers no getter for its listener, so the private mListener field is
        // read by reflection to refresh as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertEquals(PAGE, web.getLastLoadedUrl());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
