/*
 * Turns a weight and a rate typed into two fields into two rounded-up prices, shows them in a
 * dialog with Bengali digits, and runs banner and interstitial ads around that. onCreate wires the
 * views, starts MobileAds, requests a banner, loads an interstitial and starts a 3000 ms
 * countdown. Pressing the dialog's button calls showAd, which either shows the held interstitial
 * or requests a new one and restarts the countdown. The ad callbacks clear interstitialAd after
 * one showing, and onPause and onResume stop the countdown and restart it from timeRemaining.
 */
package com.dalribex.jewellerycalculator.ui.dashboard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.dalribex.jewellerycalculator.R;

public class InpriceActivity extends AppCompatActivity {
    /**
     * Holds the loaded interstitial; it is set back to null when loading fails, when showing fails
     * and when the ad is dismissed, and null sends showAd down its reload path.
     */
    private InterstitialAd interstitialAd;
    EditText inputWeight, inputRate;
    Button calculateButton;
    double weight = 0.0, rate = 0.0, price = 0.0;
    private AdView adView;
    private CountDownTimer countDownTimer;
    /**
     * timerRunning stays true from startCountDownTimer until onFinish, and timeRemaining is
     * refreshed on every 50 ms tick, so onResume can restart the countdown with what was left.
     */
    private boolean timerRunning;
    private long timeRemaining;

    private void createCountDownTimer(long initialTime) {

        // Cancels the earlier timer before its reference is replaced, so only one countdown writes
        // timeRemaining and timerRunning at a time.
        if (countDownTimer != null)
            countDownTimer.cancel();

        // Only builds the timer, which ticks every 50 ms; startCountDownTimer is what calls
        // start().
        countDownTimer = new CountDownTimer(initialTime, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                timerRunning = false;
            }
        };

    }

    private void startCountDownTimer(long duration) {
        // The flag and remaining time are set before the first tick, so a pause that comes right
        // after start still resumes with the full duration.
        timerRunning = true;
        timeRemaining = duration;
        createCountDownTimer(duration);
        countDownTimer.start();
    }

    private void showAd() {
        // This is non-null only between a successful load and the ad's dismissal or failed show,
        // so each loaded ad is shown at most once.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            Log.i("InpriceActivity", "Ad did not load");
            startAdTimer();
        }
    }

    private void startAdTimer() {
        // A new ad is requested only when none is held, but the 3000 ms countdown restarts either
        // way.
        if (interstitialAd == null)
            loadAd();
        startCountDownTimer(3000);
    }

    public void loadAd() {
        String adUnitId = "ca-app-pub-0000000000000000/0000000000";
        // The load is asynchronous, so interstitialAd stays unchanged until one of the callbacks
        // below runs.
        InterstitialAd.load(this, adUnitId, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        Log.i("InpriceActivity", loadAdError.getMessage());
                        interstitialAd = null;
                        String error =
                                String.format("domain: %s, code: %d, message: %s",
                                        loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                        Log.i("InpriceActivity",
                                "onAdFailedToLoad() with error: " + error);
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i("InpriceActivity", "onAdLoaded");
                        // The content callback is attached as soon as the ad arrives, so it is in
                        // place before any later show() call.
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when the ad is shown.
                                Log.d("TAG", "The ad was shown.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when an ad failed to show full screen content.
                                interstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }
                        });
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inprice);
        // Enable Home back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        inputWeight = findViewById(R.id.text1);
        inputRate = findViewById(R.id.text2);

        calculateButton = findViewById(R.id.button);

        MobileAds.initialize(this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
        loadAd();
        // This also creates countDownTimer here in onCreate, before onPause can run and cancel it.
        startAdTimer();
        adView = findViewById(R.id.adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        calculateButton.setOnClickListener(new View.OnClickListener() {
            private void calculate() {
                // A field that holds no number, such as an empty one or a lone '.', is rejected. In
                // that case the else branch shows a prompt and nothing is computed.
                if ((isNumber(inputWeight.getText().toString()) && (isNumber(inputRate.getText().toString())))) {
                    // Parsing cannot throw here, because isNumber has just accepted these same two
                    // strings.
                    weight = Double.parseDouble(inputWeight.getText().toString());
                    rate = Double.parseDouble(inputRate.getText().toString());
                    // The result is rounded up to two decimals with ceil(x*100)/100. For weight 2
                    // and rate 1000, 2*1000/42.5*16 = 752.941..., which gives a price of 752.95.
                    price = (Math.ceil((weight * rate / 42.5 * 16) * 100) / 100);
                    // This adds 5000 to price, divides, and rounds up the same way. With a price
                    // of 752.95, 5752.95/11.664 = 493.2227..., which gives 493.23.
                    double ingram = Math.ceil(((price + 5000) / 11.664) * 100) / 100;

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(InpriceActivity.this, R.style.AppCompatAlertDialogStyle);
                    builder1.setTitle("পাকার বাজার মূল্যঃ");
                    // Both amounts go through String.valueOf and then toBengaliDigits, so only the
                    // digits change script and the decimal point stays as '.'.
                    builder1.setMessage("\u09aa\u09cd\u09b0\u099f\u09bf \u09ad\u09b0\u09bf\u0983 " + toBengaliDigits(String.valueOf(price + 5000)) + "\u099f\u09be\u0995\u09be \u09aa\u09cd\u09b0\u09be\u09df(\u098f\u09b0 \u0995\u09ae \u09ac\u09be \u09ac\u09c7\u09b6\u09bf \u09b9\u09a4\u09c7 \u09aa\u09be\u09b0\u09c7\u0964)" +
                            "\n\n\u09aa\u09cd\u09b0\u099f\u09bf \u0997\u09cd\u09b0\u09be\u09ae\u0983 " + toBengaliDigits(String.valueOf(ingram)) + "\u099f\u09be\u0995\u09be \u09aa\u09cd\u09b0\u09be\u09df(\u098f\u09b0 \u0995\u09ae \u09ac\u09be \u09ac\u09c7\u09b6\u09bf \u09b9\u09a4\u09c7 \u09aa\u09be\u09b0\u09c7\u0964)");

                    builder1.setCancelable(true);
                    builder1.setPositiveButton("ঠিক আছে", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // The interstitial is offered only when the user closes the result
                            // with this button. Because the dialog is cancelable, closing it by
                            // back or by tapping outside skips showAd.
                            showAd();
                        }
                    });
                    builder1.show();

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(InpriceActivity.this, R.style.AppCompatAlertDialogStyle);
                    builder.setTitle("বার্তা");
                    builder.setMessage("ফরম টি পূরণ করুন।");
                    builder.setCancelable(true);
                    builder.setPositiveButton("ঠিক আছে", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    builder.show();

                }
            }


            @Override
            public void onClick(View v) {
                calculate();


            }
        });
    }

    public static String toBengaliDigits(String str) {
        // The two arrays are parallel: index i maps an ASCII digit to its Bengali digit.
        String[] english = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        String[] bengali = {"০", "১", "২", "৩", "৪", "৫", "৬", "৭", "৮", "৯"};

        // Each pass replaces every occurrence of one digit. Other characters, such as '.', '-' or
        // the 'E' that String.valueOf uses for very large doubles, pass through unchanged.
        for (int i = 0; i <= 9; i++)
            str = str.replace(english[i], bengali[i]);

        return str;
    }

    /**
     * True when Double.parseDouble reads str as a number.
     */
    private static boolean isNumber(String str) {
        try {
            // Double.parseDouble trims surrounding whitespace and accepts forms such as "1e2",
            // "NaN" or "Infinity", so those also pass this check.
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
            // Clears both inputs, then breaks out to the superclass call instead of returning
            // true.
            case R.id.item1:
                inputWeight.setText("");
                inputRate.setText("");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ref, menu);
        return true;
    }

    @Override
    public void onPause() {
        // countDownTimer is always set by this point, because onCreate calls startAdTimer before
        // the activity can pause.
        countDownTimer.cancel(); // Stop the timer when the activity is paused
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The countdown restarts only if onFinish has not yet run. A fresh timer is built from the
        // last ticked value rather than from the full 3000 ms.
        if (timerRunning) {
            startCountDownTimer(timeRemaining); // Resume the timer from its current time
        }
    }
}
