/*
 * Runs InpriceActivity alone: weight and rate give a result dialog whose OK shows the
 * interstitial, a blank or "." field gives a fill-in message, and the menu clears both fields or
 * leaves the screen.
 */
package com.dalribex.jewellerycalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalribex.jewellerycalculator.ui.dashboard.InpriceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InpriceTest {
    /**
     * JUnit makes a new instance per test method, so each test gets its own activity, already
     * created, started and resumed.
     */
    private final InpriceActivity activity = Robolectric.setupActivity(InpriceActivity.class);

    private String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The first idle lets work posted during creation run, so OK finds a loaded interstitial. The
     * two amounts, 5075.3 and 435.13, differ by a factor of 11.664; only their presence is
     * checked, not their order.
     */
    @Test
    public void weightAndRateGiveTwoPricesAndOkShowsTheAd() {
        ShadowLooper.idleMainLooper();
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
        ((EditText) activity.findViewById(R.id.text1)).setText("2");
        ((EditText) activity.findViewById(R.id.text2)).setText("100");
        activity.findViewById(R.id.button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("পাকার বাজার মূল্যঃ", text(dialog, androidx.appcompat.R.id.alertTitle));
        String message = text(dialog, android.R.id.message);
        assertTrue(message, message.contains("৫০৭৫.৩টাকা") && message.contains("৪৩৫.১৩টাকা"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The exact class is checked, since the result AlertDialog would also pass instanceof
        // Dialog.
        assertSame(Dialog.class, ShadowDialog.getLatestDialog().getClass());
    }

    @Test
    public void emptyFieldGivesMessage() {
        ((EditText) activity.findViewById(R.id.text1)).setText("2");
        // With text2 still blank, the button gives the fill-in message instead of a result; a
        // field holding only "." counts the same.
        activity.findViewById(R.id.button).performClick();
        assertEquals("ফরম টি পূরণ করুন।", text((AlertDialog) ShadowDialog.getLatestDialog(), android.R.id.message));
        ((EditText) activity.findViewById(R.id.text1)).setText(".");
        ((EditText) activity.findViewById(R.id.text2)).setText("100");
        activity.findViewById(R.id.button).performClick();
        assertEquals("ফরম টি পূরণ করুন।", text((AlertDialog) ShadowDialog.getLatestDialog(), android.R.id.message));
    }

    @Test
    public void clearEmptiesBothFieldsAndUpLeaves() {
        ((EditText) activity.findViewById(R.id.text1)).setText("2");
        ((EditText) activity.findViewById(R.id.text2)).setText("100");
        shadowOf(activity).clickMenuItem(R.id.item1);
        assertEquals("", ((EditText) activity.findViewById(R.id.text1)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.text2)).getText().toString());
        // Clearing must not finish the activity; only the home (up) item does.
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
