package com.dalribex.jewellerycalculator.ui.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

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
import com.google.android.material.textfield.TextInputLayout;

import com.dalribex.jewellerycalculator.R;

import filters.MinMaxInputFilter;

public class HomeFragment extends Fragment {

    /**
     * bhoriRate holds the bhoriRateInput price. The next four hold the bhoriInput, anaInput,
     * rotiInput and pointInput values, weighted 96, 6, 1 and 1/10 units in the sums
     * below.
     */
    double bhoriRate = 0.0;     //Bhori Price
    double bhoriValue = 0.0;    //Bhori Part Value
    double anaValue = 0.0;      //Ana Part Value
    double rotiValue = 0.0;     //Roti Part Value
    double pointValue = 0.0;    //Point Part Value
    double bhoriMaking = 0.0;
    double gramRate = 0.0;      //Gram Price
    double gramWeight = 0.0;    //Gram Part mass or weight
    double gramMaking = 0.0;
    double goldValue = 0.0;     //Bhori or Gram Total Value
    double gramTotal = 0.0;     //Gram calculated from Bhori value (For Bhori Portion)
    double bhoriMakingPrice;    //Making charge for the bhori weight
    double secondaryTotal;
    double perGramPrice;
    int bhoriPart; //Bhori Part Value
    int anaPart; //Ana Part Value
    int rotiPart; //Roti Part Value
    int pointPart; //Point Part Value

    Button calculateBhoriButton;
    Button calculateGramButton;
    EditText bhoriRateInput;
    EditText bhoriInput;
    EditText anaInput;
    EditText rotiInput;
    EditText pointInput;
    EditText gramRateInput;
    EditText gramInput;
    EditText bhoriMakingInput;
    EditText gramMakingInput;
    private TextInputLayout inputLayout1;
    private TextInputLayout inputLayout2;
    private TextInputLayout inputLayout3;
    private TextInputLayout inputLayout4;
    private TextInputLayout inputLayout5;
    private TextInputLayout inputLayout6;
    private TextInputLayout inputLayout7;
    private TextInputLayout inputLayout55;
    private TextInputLayout inputLayout77;
    private InterstitialAd interstitialAd;
    private boolean isTimerRunning;
    private long timerRemaining;
    private CountDownTimer countDownTimer;
    private AdView adView;


    String[] unitNames = {"ভরিতে", "গ্রামে"};

    // Creates the countdown that tracks the wait before the next ad
    private void createCountDownTimer(long initialMillis) {
        // Cancelling the old timer first keeps a single countdown ticking, so two timers never
        // overwrite timerRemaining.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(initialMillis, 50) {
            @Override
            public void onTick(long millisUntilFinished ) {
                // Saved every 50 ms so a restart resumes from the last tick instead of from the
                // start.
                timerRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() { isTimerRunning = false; }
        };
    }


    //This is to start that timer
    private void startCountDownTimer(long initialMillis) {
        // Set before the timer starts, so a pause that comes before the first tick still leads
        // onResume to restart it.
        isTimerRunning = true;
        timerRemaining = initialMillis;
        createCountDownTimer(initialMillis);
        countDownTimer.start();
    }

    // Shows the loaded interstitial ad, otherwise loads one and starts the wait again
    private void showAdOrFallback(){
        // An interstitial can be shown once; the content callbacks set interstitialAd back to null
        // after dismissal or a failed show, so the next call goes to the load path.
        if (interstitialAd != null) {
            interstitialAd.show(getActivity());
        } else {
            Log.i("HomeActivity", "Ad did not load");
            showAdOrWait();
        }
    }

    // Loads an ad if none is ready and starts a 3 second wait
    private void showAdOrWait() {
        if (interstitialAd == null) {
            loadAd();       //load the ad
        }
        // The 3 second wait restarts whether or not an ad was already loaded.
        startCountDownTimer(3000);
    }

    // Replaces ASCII digits with Bengali digits
    public static String toBengaliDigits(String input) {
        String[] eng = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        String[] ban = {"০", "১", "২", "৩", "৪", "৫", "৬", "৭", "৮", "৯"};
        // Only ASCII digits change; the decimal point, minus sign and letters stay, e.g. "13.55"
        // becomes "১৩.৫৫".
        for (int i = 0; i <= 9; i++)
            input = input.replace(eng[i], ban[i]);
        return input;
    }

    /**
     * True when Double.parseDouble reads input as a number; an empty field or a lone '.' is not.
     */
    private static boolean isNumber(String input) {
        try {
            Double.parseDouble(input);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // Clears the input fields when item1 is selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // bhoriRateInput and gramRateInput keep their text. The superclass result is returned even
        // when item1 is handled.
        if (id == R.id.item1) {
            bhoriInput.setText("");
            anaInput.setText("");
            rotiInput.setText("");
            pointInput.setText("");
            gramInput.setText("");
            bhoriMakingInput.setText("");
            gramMakingInput.setText("");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * countDownTimer is first created in onCreateView through showAdOrWait. Cancelling here leaves
     * isTimerRunning true, which is what lets onResume restart the count.
     */
    @Override
    public void onPause() {
        //Stop the counter ticking
        countDownTimer.cancel();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        //Start the counter again if it was running
        if (isTimerRunning) {
            // Restarts with the time left at the last tick, not the original 3000 ms.
            startCountDownTimer(timerRemaining);
        }
    }

    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // InterstitialAd.load is asynchronous; interstitialAd is only set later, in one of these
        // callbacks.
        InterstitialAd.load(getActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // If we are getting error while loading the ad, we can log it and
                        // update our ad variable to null
                        Log.i("HomeActivity", loadAdError.getMessage());
                        // Keeping it null sends the next showAdOrFallback call down the
                        // load-and-wait path.
                        interstitialAd = null;

                        String error =
                                String.format(
                                        "domain: %s, code: %d, message: %s",
                                        loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                        Log.i("HomeActivity",
                                "onAdFailedToLoad() with error: " + error);
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd newInterstitialAd) {
                        // If ad successfully loaded then we will get the variable filled with an
                        // object

                        interstitialAd = newInterstitialAd;
                        Log.i("HomeActivity", "onAdLoaded");
                        newInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Setting our ad to null as we can only display ad one time
                                interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }
                });
    }

    // Inflates the options menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.ref, menu);
        super.onCreateOptionsMenu(menu,inflater);

    }

    // This is another segment where the design and operations are done
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parentViewGroup, Bundle savedInstanceState) {

        // This layer is to bring the view of Fragment
        View view = inflater.inflate(R.layout.fragment_home, parentViewGroup, false);

        // This line is to just set the title of the action bar
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("জু\u09dfেলারী ক্যালকুলেটর");

        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        loadAd();

        // Start the ad wait timer
        showAdOrWait();

        // Banner ad
        adView = view.findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView.loadAd(adRequest1);

        inputLayout1 = (TextInputLayout) view.findViewById(R.id.edit_text1);
        inputLayout2 = (TextInputLayout) view.findViewById(R.id.edit_text2);
        inputLayout3 = (TextInputLayout) view.findViewById(R.id.edit_text3);
        inputLayout4 = (TextInputLayout) view.findViewById(R.id.edit_text4);
        inputLayout5 = (TextInputLayout) view.findViewById(R.id.edit_text5);
        inputLayout6 = (TextInputLayout) view.findViewById(R.id.edit_text6);
        inputLayout7 = (TextInputLayout) view.findViewById(R.id.edit_text7);
        inputLayout55 = (TextInputLayout) view.findViewById(R.id.edit_text55);
        inputLayout77 = (TextInputLayout) view.findViewById(R.id.edit_text77);

        bhoriRateInput = (EditText) view.findViewById(R.id.text1);
        bhoriInput = (EditText) view.findViewById(R.id.text2);
        anaInput = (EditText) view.findViewById(R.id.text3);
        rotiInput = (EditText) view.findViewById(R.id.text4);
        pointInput = (EditText) view.findViewById(R.id.text5);
        gramRateInput = (EditText) view.findViewById(R.id.text6);
        gramInput = (EditText) view.findViewById(R.id.text7);
        bhoriMakingInput = (EditText) view.findViewById(R.id.text55);
        gramMakingInput = (EditText) view.findViewById(R.id.text77);

        // Limit the ana, roti and point fields to their ranges
        anaInput.setFilters(new InputFilter[]{new MinMaxInputFilter("0", "15")});
        rotiInput.setFilters(new InputFilter[]{new MinMaxInputFilter("0", "5")});
        pointInput.setFilters(new InputFilter[]{new MinMaxInputFilter("0", "9")});

        calculateBhoriButton = (Button) view.findViewById(R.id.but1);
        calculateGramButton = (Button) view.findViewById(R.id.but2);

        // Only the bhori fields are shown at first
        inputLayout6.setVisibility(View.INVISIBLE);
        // INVISIBLE keeps the hidden fields' space in the layout, so switching units does not move
        // the fields that stay visible.
        inputLayout7.setVisibility(View.INVISIBLE);
        inputLayout77.setVisibility(View.INVISIBLE);

        calculateGramButton.setVisibility(View.INVISIBLE);

        // Dropdown for choosing bhori or gram
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, unitNames);

        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView)
                view.findViewById(R.id.filled_exposed_dropdown);
        autoCompleteTextView.setThreshold(1);
        autoCompleteTextView.setAdapter(adapter);

        // This logic is for the dropdown menu or drop box
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of unitNames: 0 is bhori, 1 is gram.
                switch (position) {
                    case 0:
                        //"ভরিতে"
                        inputLayout1.setVisibility(View.VISIBLE);
                        inputLayout2.setVisibility(View.VISIBLE);
                        inputLayout3.setVisibility(View.VISIBLE);
                        inputLayout4.setVisibility(View.VISIBLE);
                        inputLayout5.setVisibility(View.VISIBLE);
                        inputLayout55.setVisibility(View.VISIBLE);
                        calculateBhoriButton.setVisibility(View.VISIBLE);

                        inputLayout6.setVisibility(View.INVISIBLE);
                        inputLayout7.setVisibility(View.INVISIBLE);
                        inputLayout77.setVisibility(View.INVISIBLE);
                        calculateGramButton.setVisibility(View.INVISIBLE);
                        break;

                    case 1:
                        // "গ্রামে"
                        inputLayout6.setVisibility(View.VISIBLE);
                        inputLayout7.setVisibility(View.VISIBLE);
                        inputLayout77.setVisibility(View.VISIBLE);
                        calculateGramButton.setVisibility(View.VISIBLE);

                        inputLayout1.setVisibility(View.INVISIBLE);
                        inputLayout2.setVisibility(View.INVISIBLE);
                        inputLayout3.setVisibility(View.INVISIBLE);
                        inputLayout4.setVisibility(View.INVISIBLE);
                        inputLayout5.setVisibility(View.INVISIBLE);
                        inputLayout55.setVisibility(View.INVISIBLE);
                        calculateBhoriButton.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });


        // Calculates the price from a weight given in bhori
        calculateBhoriButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only calculate when the price per bhori holds a number
                if (isNumber(bhoriRateInput.getText().toString())) {
                    //Treat empty inputs as zero
                    if (bhoriInput.getText().toString().equals("")) bhoriInput.setText("0");
                    if (anaInput.getText().toString().equals("")) anaInput.setText("0");
                    if (rotiInput.getText().toString().equals("")) rotiInput.setText("0");
                    if (pointInput.getText().toString().equals("")) pointInput.setText("0");
                    // A making charge that holds no number counts as zero too
                    if (!isNumber(bhoriMakingInput.getText().toString())) bhoriMakingInput.setText("0");

                    //String value needs to be parsed to the double value
                    bhoriRate = Double.parseDouble(bhoriRateInput.getText().toString());
                    bhoriValue = Double.parseDouble(bhoriInput.getText().toString());
                    anaValue = Double.parseDouble(anaInput.getText().toString());
                    rotiValue = Double.parseDouble(rotiInput.getText().toString());
                    pointValue = Double.parseDouble(pointInput.getText().toString());
                    bhoriMaking = Double.parseDouble(bhoriMakingInput.getText().toString());
                    // Making charge per unit (96 units per bhori)
                    double bhoriMakingPerUnit = bhoriMaking / 96;
                    // Weight is summed in units of 1/96 bhori: bhoriInput ×96, anaInput ×6,
                    // rotiInput ×1, pointInput ÷10. For inputs 1, 2, 3, 5 that is 96 + 12 +
                    // 3 + 0.5 = 111.5 units. A making charge of 960 per bhori is 10 per unit, so
                    // bhoriMakingPrice = 1115.
                    bhoriMakingPrice = bhoriMakingPerUnit * (bhoriValue * 96 + anaValue * 6 + rotiValue + pointValue / 10);
                    // The gold price per unit is bhoriRate / 96, and the making charge is added on
                    // top. With 96000 per bhori the example gives 1000 × 111.5 + 1115 = 112615.
                    goldValue = ((bhoriRate / 96) * ((bhoriValue * 96) + (anaValue * 6) + (rotiValue) + (pointValue / 10))) + bhoriMakingPrice;
                    // 0.1215 grams per unit (11.664 grams per bhori / 96)
                    gramTotal = (121.5 / 1000) * (bhoriValue * 96 + anaValue * 6 + rotiValue + pointValue / 10);
                    //Rounding up to two decimal places
                    gramTotal = Math.ceil(gramTotal * 100) / 100;
                    // Math.ceil always rounds up, never to the nearest value, so 0.1215 × 111.5 =
                    // 13.54725 grams shows as 13.55. In the same way, perGramPrice below turns
                    // 96000 / 11.664 ≈ 8230.4527 into 8230.46.
                    goldValue = Math.ceil(goldValue * 100) / 100;
                    //Converting the gold in bhori to gram rate
                    perGramPrice = Math.ceil((bhoriRate / 11.664) * 100) / 100;
                    //Whole parts of the weight for display
                    bhoriPart = (int) bhoriValue;
                    anaPart = (int) anaValue;
                    rotiPart = (int) rotiValue;
                    pointPart = (int) pointValue;
                    //When calculation is successful only then it would show this
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);
                    alertDialog.setTitle("মোট মূল্য");
                    alertDialog.setMessage("ভরিতে ওজনঃ "+toBengaliDigits(String.valueOf
                            (bhoriPart))+" ভরি,"+toBengaliDigits(String.valueOf(anaPart))
                            +" আনা,"+toBengaliDigits(String.valueOf(rotiPart))+" রতি,"
                            +toBengaliDigits(String.valueOf(pointPart))+" প\u09dfেন্ট\n"+
                            "মোট মূল্যঃ "+toBengaliDigits(String.valueOf(goldValue))+"টাকা"
                            +"\n\n"+"গ্রামে ওজনঃ "+toBengaliDigits(String.valueOf(gramTotal))
                            +" গ্রাম"+"\n"+"মোট মূল্যঃ "+toBengaliDigits(String.valueOf
                            (goldValue))+"টাকা\n\n#প্রতি ভরি মূল্য \n"+toBengaliDigits(String.
                            valueOf(bhoriRate))+"টাকা\n\n#প্রতি গ্রাম মূল্য \n"+toBengaliDigits
                            (String.valueOf(perGramPrice))+"টাকা");

                    // Not cancellable, so the dialog closes only through its button, which is also
                    // where showAdOrFallback runs.
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("ঠিক আছে", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showAdOrFallback();     //Load or show Ad here
                        }
                    });
                    alertDialog.show();
                } else {
                    //if the price per unit is blank or holds no number
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);
                    alertDialog.setTitle("বার্তা");
                    alertDialog.setMessage("আপনি প্রতি ভরি মূল্য লিখেননি।");
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("ঠিক আছে", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        });
        calculateGramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // gramRateInput and gramInput must hold a number; the making charge defaults
                // to zero.
                if (isNumber(gramRateInput.getText().toString()) && isNumber(gramInput.getText().toString())) {
                    if (!isNumber(gramMakingInput.getText().toString()))
                        gramMakingInput.setText("0");
                    // gramRateInput is used as the price per gram. The gramInput value is used as
                    // the weight: the dialog shows it as the weight and it is multiplied by the
                    // making charge. Only the making part depends on which field is which. For
                    // example, 8000 and 10 with making 200 give 80000 + 2000 = 82000.
                    gramRate = Double.parseDouble(gramRateInput.getText().toString());
                    gramWeight = Double.parseDouble(gramInput.getText().toString());
                    gramMaking = Double.parseDouble(gramMakingInput.getText().toString());
                    goldValue = (gramRate * gramWeight);
                    secondaryTotal = gramWeight * gramMaking;
                    double overAllValue = goldValue + secondaryTotal;
                    double overAllTotal = Math.ceil(overAllValue * 100) / 100;
                    //Calculation successful
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);
                    alertDialog.setTitle("মোট মূল্য");
                    alertDialog.setMessage("ওজনঃ " + toBengaliDigits(String.valueOf(gramWeight)) + "গ্রাম" +
                            "\n" + "মোট মূল্যঃ " + toBengaliDigits((String.valueOf(overAllTotal))) + "টাকা");
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("ঠিক আছে", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showAdOrFallback();
                        }
                    });
                    alertDialog.show();

                } else {
                    // Price or weight is missing
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);
                    alertDialog.setTitle("বার্তা");
                    alertDialog.setMessage("আপনি প্রতি গ্রাম মূল্য লিখেননি।");
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("ঠিক আছে", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        });
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The next onCreateView finds and loads a new banner.
        adView.destroy();
        super.onDestroyView();
    }
}
