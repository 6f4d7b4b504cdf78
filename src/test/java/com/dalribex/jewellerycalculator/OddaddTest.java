/*
 * Runs oddaddActivity, which adds or subtracts two weights given in four places each and carries
 * or borrows between places. The result dialog's three buttons write the result into the first
 * row, write it into the second row, or just close, and closing shows the interstitial. The tests
 * also cover the sign button, the range filters, the clear item and the up item.
 */
package com.dalribex.jewellerycalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalribex.jewellerycalculator.ui.dashboard.oddaddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OddaddTest {
    /**
     * Each row lists bhori, ana, rati and the fourth place in that order, as the expected results
     * below show.
     */
    private static final int[] FIRST = {R.id.text2, R.id.text3, R.id.text4, R.id.text5};
    private static final int[] SECOND = {R.id.text6, R.id.text7, R.id.text8, R.id.text9};
    private final oddaddActivity activity = Robolectric.setupActivity(oddaddActivity.class);

    /**
     * Values pair with ids by position; fewer values than ids throws
     * ArrayIndexOutOfBoundsException.
     */
    private void fill(int[] row, String... values) {
        for (int i = 0; i < row.length; i++) {
            ((EditText) activity.findViewById(row[i])).setText(values[i]);
        }
    }

    /**
     * Each text gets a trailing comma, so an empty row reads ",,,,".
     */
    private String row(int[] row) {
        StringBuilder out = new StringBuilder();
        for (int id : row) {
            out.append(((EditText) activity.findViewById(id)).getText()).append(',');
        }
        return out.toString();
    }

    private AlertDialog result() {
        activity.findViewById(R.id.button2).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Trace: 1/10/3/7 + 2/5/2/5 = 3/15/5/12. Twelve in the fourth place carry 1 rati at 10, six
     * rati carry 1 ana, and sixteen ana carry 1 bhori, giving 4/0/0/2. The positive button writes
     * this into the first row and empties the second.
     */
    @Test
    public void addCarriesAndUpperMovesResultToFirstRow() {
        fill(FIRST, "1", "10", "3", "7");
        fill(SECOND, "2", "5", "2", "5");
        AlertDialog dialog = result();
        assertEquals("উপরে", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("ঠিক আছে", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("নিচে", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertTrue(message(dialog).startsWith("৪ ভরি,০ আনা,০ রতি,২ "));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("4,0,0,2,", row(FIRST));
        assertEquals(",,,,", row(SECOND));
    }

    /**
     * With the sign at "-", 5 bhori minus 1 in the fourth place borrows down every place to
     * 4/15/5/9, and the neutral button writes it into the second row. Taking 4/15/5/9 from
     * 4/15/5/8 leaves -1 in the fourth place with zeros above it.
     */
    @Test
    public void signTogglesToSubtractWithBorrowsAndLowerMovesResultToSecondRow() {
        Button sign = activity.findViewById(R.id.button);
        sign.performClick();
        assertEquals("-", sign.getText().toString());
        ((EditText) activity.findViewById(R.id.text2)).setText("5");
        ((EditText) activity.findViewById(R.id.text9)).setText("1");
        AlertDialog dialog = result();
        assertTrue(message(dialog).startsWith("৪ ভরি,১৫ আনা,৫ রতি,৯ "));
        press(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(",,,,", row(FIRST));
        assertEquals("4,15,5,9,", row(SECOND));
        fill(FIRST, "4", "15", "5", "8");
        assertTrue(message(result()).startsWith("০ ভরি,০ আনা,০ রতি,-১ "));
        sign.performClick();
        assertEquals("+", sign.getText().toString());
    }

    @Test
    public void okShowsTheLoadedAd() {
        ShadowLooper.idleMainLooper();
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
        // The negative button only closes; the looper was idled first so a load posted during
        // creation has arrived and this close can show the ad.
        press(result(), AlertDialog.BUTTON_NEGATIVE);
        assertSame(Dialog.class, ShadowDialog.getLatestDialog().getClass());
    }

    /**
     * The ranges match the carries: the ana field text7 refuses 16 and the rati field text4
     * refuses 6.
     */
    @Test
    public void rangeFiltersClearAndUp() {
        EditText ana = activity.findViewById(R.id.text7);
        ana.append("1");
        ana.append("6");
        assertEquals("1", ana.getText().toString());
        EditText rati = activity.findViewById(R.id.text4);
        rati.append("6");
        assertEquals("", rati.getText().toString());
        fill(FIRST, "1", "2", "3", "4");
        fill(SECOND, "1", "2", "3", "4");
        shadowOf(activity).clickMenuItem(R.id.item1);
        assertEquals(",,,,,,,,", row(FIRST) + row(SECOND));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
