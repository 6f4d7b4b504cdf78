/*
 * Adds or subtracts two jewellery weights, each entered as tola, ana, rati and point across eight
 * fields, and shows the result in a dialog with Bengali digits. onCreate binds the fields and sets
 * up the sign button, which flips operationMode. It also sets up the submit button, whose listener
 * carries or borrows unit by unit into shared result fields. The dialog buttons then copy those
 * fields back into the upper or lower row. One dialog button shows an interstitial ad if one has
 * loaded and otherwise requests another. loadAdWithRetry also starts a three second timer, which
 * onPause stops and onResume restarts with the time that was left.
 */
package com.dalribex.jewellerycalculator.ui.dashboard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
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

import filters.MinMaxInputFilter;

public class oddaddActivity extends AppCompatActivity {
    /**
     * Null until a load succeeds, and null again after a failed load or once the ad closes or
     * fails to show; showAdOrRetry uses null to choose between showing and reloading.
     */
    private InterstitialAd interstitialAd;
    private AdView adView;
    EditText tolaInput, anaInput, ratiInput, pointInput, secondTolaInput, secondAnaInput,
            secondRatiInput, secondPointInput;
    Button submitButton, signToggleButton;
    /**
     * True from startRetryTimer until the timer finishes; onResume checks it to decide whether to
     * restart the timer.
     */
    private boolean retryPending;
    /**
     * Time left on the retry timer, refreshed on each 50 ms tick, so onResume can restart with the
     * remainder instead of the full 3000 ms.
     */
    private long retryMillis;
    private CountDownTimer retryTimer;
    /**
     * Working values of the submit listener: the inputs are parsed again on each click,
     * subtraction lowers the first* values while borrowing, and the remainders and totalTola hold
     * the result before rounding.
     */
    double firstTola = 0, firstAna = 0, firstRati = 0, firstPoint = 0, totalTola, anaTotal, ratiTotal, tolaCarry, secondTola = 0, secondAna = 0, secondRati = 0, secondPoint = 0, pointRemainder, anaRemainder, ratiRemainder;
    /**
     * Kept as fields because the dialog button listeners read them after the submit listener has
     * returned.
     */
    int tolaResult, anaResult, ratiResult, pointResult;
    int operationMode = 0; // 0 for addition, 1 for subtraction
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oddadd);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tolaInput = findViewById(R.id.text2);
        anaInput = findViewById(R.id.text3);
        ratiInput = findViewById(R.id.text4);
        pointInput = findViewById(R.id.text5);
        secondTolaInput = findViewById(R.id.text6);
        secondAnaInput = findViewById(R.id.text7);
        secondRatiInput = findViewById(R.id.text8);
        secondPointInput = findViewById(R.id.text9);
        submitButton = findViewById(R.id.button2);
        signToggleButton = findViewById(R.id.button);
        // Each lower unit's MinMaxInputFilter is given bounds one short of that unit's base: 16
        // ana per tola, 6 rati per ana and 10 points per rati. These are the same 16, 6 and 10 the
        // carry and borrow steps use; the tola fields get no filter.
        anaInput.setFilters(new InputFilter[]{new MinMaxInputFilter("0", "15")});
        ratiInput.setFilters(new InputFilter[]{new MinMaxInputFilter("0", "5")});
        pointInput.setFilters(new InputFilter[]{new MinMaxInputFilter("0", "9")});
        secondAnaInput.setFilters(new InputFilter[]{new MinMaxInputFilter("0", "15")});
        secondRatiInput.setFilters(new InputFilter[]{new MinMaxInputFilter("0", "5")});
        secondPointInput.setFilters(new InputFilter[]{new MinMaxInputFilter("0", "9")});

        // The completion listener is empty, and the ad loads below do not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        loadInterstitialAd();
        // Besides requesting an ad, this creates and starts retryTimer, which onPause relies on
        // being non-null.
        loadAdWithRetry();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner is requested once per onCreate.
        adView.loadAd(adRequest);

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text always shows the operation that the next submit will use.
                if (operationMode == 0) {
                    operationMode = 1;
                    signToggleButton.setText("-");
                } else {
                    operationMode=0;
                    signToggleButton.setText("+");
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty fields are written back as "0" so that parseDouble gets a number and the
                // user sees the zeros that were used.
                if (tolaInput.getText().toString().equals(""))
                    tolaInput.setText("0");
                if (anaInput.getText().toString().equals(""))
                    anaInput.setText("0");
                if (ratiInput.getText().toString().equals(""))
                    ratiInput.setText("0");
                if (pointInput.getText().toString().equals(""))
                    pointInput.setText("0");

                if (secondTolaInput.getText().toString().equals(""))
                    secondTolaInput.setText("0");
                if (secondAnaInput.getText().toString().equals(""))
                    secondAnaInput.setText("0");
                if (secondRatiInput.getText().toString().equals(""))
                    secondRatiInput.setText("0");
                if (secondPointInput.getText().toString().equals(""))
                    secondPointInput.setText("0");

                firstTola = Double.parseDouble(tolaInput.getText().toString());
                firstAna = Double.parseDouble(anaInput.getText().toString());
                firstRati = Double.parseDouble(ratiInput.getText().toString());
                firstPoint = Double.parseDouble(pointInput.getText().toString());
                secondTola = Double.parseDouble(secondTolaInput.getText().toString());
                secondAna = Double.parseDouble(secondAnaInput.getText().toString());
                secondRati = Double.parseDouble(secondRatiInput.getText().toString());
                secondPoint = Double.parseDouble(secondPointInput.getText().toString());

                // Mode 0 adds with carries working up from points, and mode 1 subtracts with
                // borrows in the same order.
                switch (operationMode) {
                    case 0: // Addition
                        // Each unit is summed separately and truncated to int; carries are applied
                        // step by step below.
                        int value2 = (int) (firstRati + secondRati);
                        int value3 = (int) (firstAna + secondAna);
                        int value4 = (int) (firstTola + secondTola);
                        double pointTotal = firstPoint + secondPoint;
                        // For example, 7 + 5 points gives 12, so 2 points remain and one rati is
                        // carried. With each point at most 9 the sum is at most 18, so one carry
                        // is enough.
                        if ((int) pointTotal >= 10) {
                            pointRemainder = pointTotal - 10;
                            ratiTotal = value2 + 1;
                        } else {
                            pointRemainder = pointTotal;
                            ratiTotal = value2;
                        }

                        // ratiTotal is never below value2, so this test equals ratiTotal >= 6. The
                        // largest case, 5 + 5 + 1 = 11, leaves 5 rati and carries one ana.
                        if (value2 >= 6 || ratiTotal >= 6) {
                            ratiRemainder = ratiTotal - 6;
                            anaTotal = value3 + 1;
                        } else {
                            ratiRemainder = ratiTotal;
                            anaTotal = value3;
                        }

                        // Same rule for ana: the largest case, 15 + 15 + 1 = 31, leaves 15 ana and
                        // carries one tola.
                        if (value3 >= 16 || anaTotal >= 16) {
                            anaRemainder = anaTotal - 16;
                            tolaCarry = value4 + 1;
                        } else {
                            anaRemainder = anaTotal;
                            tolaCarry = value4;
                        }

                        // Tola has no upper unit, so any carry simply stays in it.
                        totalTola = tolaCarry;
                        break;

                    case 1: // Subtraction
                        // Borrowing lowers the next higher first* value in place, so each later
                        // comparison sees the already borrowed value. Trace 1/0/0/0 minus 0/0/0/1:
                        // points 0 < 1 gives 9 and rati becomes -1. Then -1 < 0 gives rati 5 and
                        // ana -1. Then ana gives 15 and tola 0, so the result is 0 tola, 15 ana, 5
                        // rati, 9 points.
                        if (firstPoint < secondPoint) {
                            pointRemainder = (firstPoint + 10) - secondPoint;
                            firstRati = firstRati - 1;
                        } else {
                            pointRemainder = firstPoint - secondPoint;
                        }

                        if (firstRati < secondRati) {
                            ratiRemainder = (firstRati + 6) - secondRati;
                            firstAna = firstAna - 1;
                        } else {
                            ratiRemainder = firstRati - secondRati;
                        }

                        if (firstAna < secondAna) {
                            anaRemainder = (firstAna + 16) - secondAna;
                            firstTola = firstTola - 1;
                        } else {
                            anaRemainder = firstAna - secondAna;
                        }

                        // If the second weight is the larger one, the tola comes out negative
                        // while the lower units stay within their ranges, the form that the fields
                        // can hold. The message below shows it with every unit negative.
                        totalTola = firstTola - secondTola;
                        break;
                }

                // The ceil results become the ints that both the message and the dialog buttons
                // use.
                tolaResult = (int) Math.ceil(totalTola);
                anaResult = (int) Math.ceil(anaRemainder);
                ratiResult = (int) Math.ceil(ratiRemainder);
                pointResult = (int) Math.ceil(pointRemainder);
                AlertDialog.Builder builder = new AlertDialog.Builder(oddaddActivity.this, R.style.AppCompatAlertDialogStyle);
                builder.setTitle("মোট ওজন");
                // Bengali digits are used only for this display text. The numeric results are left
                // as ints.
                // The message splits the whole weight, counted in points, back into units, so a
                // negative difference such as minus one point shows as 0, 0, 0 and -1.
                long points = ((tolaResult * 16L + anaResult) * 6 + ratiResult) * 10 + pointResult;
                builder.setMessage(toBengaliDigits(String.valueOf(points / 960)) + " ভরি," + toBengaliDigits(String.valueOf(points / 60 % 16)) + " আনা,"
                        + toBengaliDigits(String.valueOf(points / 10 % 6)) + " রতি," + toBengaliDigits(String.valueOf(points % 10)) + " \u09aa\u09df\u09c7\u09a8\u09cd\u099f");
                builder.setCancelable(true);
                // Moves the result into the lower row and clears the upper row, so the next
                // calculation uses the result as the second weight.
                builder.setNeutralButton("নিচে", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tolaInput.setText("");
                        anaInput.setText("");
                        ratiInput.setText("");
                        pointInput.setText("");

                        // These are the rounded int fields themselves, not the values split from
                        // points for the message.
                        secondTolaInput.setText(String.valueOf(tolaResult));
                        secondAnaInput.setText(String.valueOf(anaResult));
                        secondRatiInput.setText(String.valueOf(ratiResult));
                        secondPointInput.setText(String.valueOf(pointResult));
                        dialog.dismiss();

                    }
                });
                // The only dialog button that leads to an ad.
                builder.setNegativeButton("ঠিক আছে", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showAdOrRetry();
                    }
                });
                // Moves the result into the upper row and clears the lower row, so the result
                // becomes the first weight of the next calculation.
                builder.setPositiveButton("উপরে", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tolaInput.setText(String.valueOf(tolaResult));
                        anaInput.setText(String.valueOf(anaResult));
                        ratiInput.setText(String.valueOf(ratiResult));
                        pointInput.setText(String.valueOf(pointResult));

                        secondTolaInput.setText("");
                        secondAnaInput.setText("");
                        secondRatiInput.setText("");
                        secondPointInput.setText("");
                        dialog.dismiss();

                    }
                });
                builder.show();
            }
        });

    }

    /**
     * Any earlier timer is cancelled before it is replaced, so two timers cannot both update
     * retryMillis and retryPending.
     */
    private void prepareTimer(long m) {
        if (retryTimer != null) {
            retryTimer.cancel();
        }

        // Create a new CountDownTimer with the specified duration.
        retryTimer =
                new CountDownTimer(m, 50) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Called about every 50 ms, which bounds how stale retryMillis can be when
                        // the activity pauses.
                        retryMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        retryPending = false;
                    }
                };
    }

    /**
     * retryPending and retryMillis are set before the timer starts, so a pause before the first
     * tick still resumes with the full m.
     */
    private void startRetryTimer(long m) {
        retryPending = true;
        retryMillis = m;
        prepareTimer(m);
        retryTimer.start();
    }

    /**
     * Runs after the dialog closes. Without a loaded ad it requests another and restarts the three
     * second timer rather than waiting.
     */
    private void showAdOrRetry() {
        if (interstitialAd != null) {
            interstitialAd.show(oddaddActivity.this);
        } else {
            Log.i("oddAddActivity", "Ad did not load");
            loadAdWithRetry();
        }
    }

    private void loadAdWithRetry() {
        // A new request is made only when no ad is held, so a loaded ad is kept; the timer starts
        // either way.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
        startRetryTimer(3000);
    }
    /**
     * Replaces each ASCII digit with the Bengali digit of the same value, and passes other
     * characters such as a minus sign through unchanged. The order of replacements does not matter
     * because no Bengali digit is an ASCII digit.
     */
    public static String toBengaliDigits(String number) {
        final String[] en = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        final String[] bn = {"০", "১", "২", "৩", "৪", "৫", "৬", "৭", "৮", "৯"};
        for (int j = 0; j <= 9; j++) {
            number = number.replace(en[j], bn[j]);
        }
        return number;
    }

    public void loadInterstitialAd() {
        InterstitialAd.load(
                this,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Clearing the reference makes the next showAdOrRetry call request a new
                        // ad.
                        Log.i("oddAddActivity", adError.getMessage());
                        interstitialAd = null;

                        Log.i("oddAddActivity", "onAdFailedToLoad() with error: " + String.format(
                                "domain: %s, code: %d, message: %s",
                                adError.getDomain(), adError.getCode(), adError.getMessage()));
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i("oddAddActivity", "onAdLoaded");
                        // No new load starts when the ad closes; the next request comes from
                        // showAdOrRetry once the reference is null.
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Set the ad reference to null so you don't show the ad a second time.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Set the ad reference to null so you don't show the ad a second time.
                                interstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }


                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }
                });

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
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back. item1 clears all eight fields and then reaches the super call, since
        // that case has no return of its own.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.item1:
                tolaInput.setText("");
                anaInput.setText("");
                ratiInput.setText("");
                pointInput.setText("");

                secondTolaInput.setText("");
                secondAnaInput.setText("");
                secondRatiInput.setText("");
                secondPointInput.setText("");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // onCreate has already created retryTimer through loadAdWithRetry. Cancelling it here
        // leaves retryMillis at the last tick's value.
        retryTimer.cancel();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer restarts with the remaining time only if it had not finished before the pause.
        if (retryPending) {
            startRetryTimer(retryMillis);
        }
    }
}
