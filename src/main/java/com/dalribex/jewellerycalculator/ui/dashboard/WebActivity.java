/*
 * Shows the page whose address arrives in the launching intent's "Data" extra in a WebView with
 * JavaScript enabled, alongside a banner ad. Swipe-to-refresh reloads the current page. The
 * progress bar appears when a page starts and hides when it finishes or reaches 100 percent. Back
 * and Up step through the WebView's history before they leave the activity.
 */
package com.dalribex.jewellerycalculator.ui.dashboard;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalribex.jewellerycalculator.R;

public class WebActivity extends AppCompatActivity {
    String url;
    private WebView webView;
    private AdView adView;
    private ProgressBar progressBar;


    @Override
    public void onBackPressed() {

        // Steps back through pages visited inside the WebView first, and leaves the activity only
        // when there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Creating the layout view

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // Enable Home back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This is read before anything else is set up, and the same value is loaded at the end of
        // onCreate.
        url = getIntent().getStringExtra("Data");
        adView = findViewById(R.id.adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        //getting the webview from xml
        webView = findViewById(R.id.webview);

        //enabling javascript
        webView.getSettings().setJavaScriptEnabled(true);

        SwipeRefreshLayout swipeRefresh = findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads whatever page is showing now, which after in-page navigation may not be
                // the intent's url.
                webView.loadUrl(webView.getUrl());
            }
        });
        progressBar = findViewById(R.id.pb);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Clears the spinner that the swipe gesture started, since the reload it triggered
                // has finished.
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }


        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // The progress value runs from 0 to 100. Hiding the bar at 100 as well as in
                // onPageFinished covers whichever of the two callbacks comes first.
                progressBar.setProgress(i);
                if (i == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        //this will load the url passed in the intent
        webView.loadUrl(url);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Routes the Up button through onBackPressed, so it also goes back through the web
                // history before it closes the screen.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
