/*
 * Drives MainActivity and its HomeFragment through real views under Robolectric: the unit
 * dropdown, the bhori and gram results, the clear item, the range filters and the interstitial
 * timer. start() builds a fresh activity before every test. The helpers find fields, pick dropdown
 * rows and press dialog buttons, idling the main looper wherever a step posts work. Ads come from
 * the stub classes, so the banner reads "Ad" and a shown interstitial is a plain Dialog.
 */
package com.dalribex.jewellerycalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalribex.jewellerycalculator.ui.dashboard.InpriceActivity;
import com.dalribex.jewellerycalculator.ui.dashboard.WebActivity;
import com.dalribex.jewellerycalculator.ui.dashboard.oddaddActivity;
import com.dalribex.jewellerycalculator.ui.home.HomeFragment;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * The launcher intent is resolved first, so the test fails if the manifest stops naming
     * MainActivity as launcher. setup() runs create, start, resume and visible, and the idle runs
     * work posted meanwhile.
     */
    @Before
    public void start() {
        // Started as the launcher would: the manifest's MAIN/LAUNCHER activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dalribex.jewellerycalculator");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The idle after the click lets posted work, such as a dismissal or an ad being shown, finish
     * before the next assertion.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * setListSelection needs the popup showing and laid out, hence the idle. performCompletion
     * then commits the selected row as a tap would, firing the fragment's item listener.
     */
    private void choose(int position) {
        AutoCompleteTextView dropdown = activity.findViewById(R.id.filled_exposed_dropdown);
        dropdown.showDropDown();
        ShadowLooper.idleMainLooper();
        dropdown.setListSelection(position);
        dropdown.performCompletion();
    }

    /**
     * Position 0 of the two-row dropdown is the default, so the bhori fields and but1 show while
     * the gram fields and but2 stay hidden.
     */
    @Test
    public void startShowsHomeWithBhoriFieldsAndBanner() {
        assertEquals("জু\u09dfেলারী ক্যালকুলেটর", activity.getSupportActionBar().getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertEquals(2, ((AutoCompleteTextView) activity.findViewById(R.id.filled_exposed_dropdown)).getAdapter().getCount());
        assertTrue(shown(R.id.edit_text1) && shown(R.id.edit_text5) && shown(R.id.but1));
        assertFalse(shown(R.id.edit_text6) || shown(R.id.edit_text7) || shown(R.id.edit_text77) || shown(R.id.but2));
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
    }

    /**
     * getNextStartedActivity pops one intent per call, so each check sees the intent from the
     * click just before it.
     */
    @Test
    public void menuOpensTheOtherScreens() {
        shadowOf(activity).clickMenuItem(R.id.inprice);
        assertEquals(InpriceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.oddadd);
        assertEquals(oddaddActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.web);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.bajus.org/gold-price", web.getStringExtra("Data"));
    }

    @Test
    public void dropdownSwitchesUnits() {
        choose(1);
        assertTrue(shown(R.id.edit_text6) && shown(R.id.edit_text7) && shown(R.id.edit_text77) && shown(R.id.but2));
        assertFalse(shown(R.id.edit_text1) || shown(R.id.edit_text2) || shown(R.id.edit_text55) || shown(R.id.but1));
        choose(0);
        assertTrue(shown(R.id.edit_text1) && shown(R.id.edit_text55) && shown(R.id.but1));
        assertFalse(shown(R.id.edit_text6) || shown(R.id.but2));
    }

    /**
     * The weight is read with 16 ana to a bhori, 6 rati to an ana and 10 to a rati, the carries
     * OddaddTest confirms. That gives 1 + 2/16 + 3/96 + 5/960 = 1.1614583 bhori, and (96000 + 960)
     * × 1.1614583 = 112615.0, so text55 is added to the per-bhori price before multiplying.
     */
    @Test
    public void bhoriPriceWithMakingCharge() {
        field(R.id.text1).setText("96000");
        field(R.id.text2).setText("1");
        field(R.id.text3).setText("2");
        field(R.id.text4).setText("3");
        field(R.id.text5).setText("5");
        field(R.id.text55).setText("960");
        activity.findViewById(R.id.but1).performClick();
        AlertDialog dialog = latestAlert();
        assertEquals("ভরিতে ওজনঃ ১ ভরি,২ আনা,৩ রতি,৫ প\u09dfেন্ট\nমোট মূল্যঃ ১১২৬১৫.০টাকা\n\n"
                + "গ্রামে ওজনঃ ১৩.৫৫ গ্রাম\nমোট মূল্যঃ ১১২৬১৫.০টাকা\n\n#প্রতি ভরি মূল্য \n৯৬০০০.০টাকা"
                + "\n\n#প্রতি গ্রাম মূল্য \n৮২৩০.৪৬টাকা", message(dialog));
    }

    /**
     * Blank weight parts count as zero and are written back as "0", and a text55 of "." counts as
     * zero: 2 × 96000 = 192000.0. A blank or "." price gives only the message.
     */
    @Test
    public void bhoriBlanksCountAsZeroAndMissingPriceGivesMessage() {
        field(R.id.text1).setText("96000");
        field(R.id.text2).setText("2");
        field(R.id.text55).setText(".");
        activity.findViewById(R.id.but1).performClick();
        assertTrue(message(latestAlert()).contains("২ ভরি,০ আনা,০ রতি,০ প\u09dfেন্ট\nমোট মূল্যঃ ১৯২০০০.০টাকা"));
        assertEquals("0", field(R.id.text3).getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);

        field(R.id.text1).setText("");
        activity.findViewById(R.id.but1).performClick();
        assertEquals("আপনি প্রতি ভরি মূল্য লিখেননি।", message(latestAlert()));
        field(R.id.text1).setText(".");
        activity.findViewById(R.id.but1).performClick();
        assertEquals("আপনি প্রতি ভরি মূল্য লিখেননি।", message(latestAlert()));
    }

    /**
     * text77 is added per gram: (8000 + 200) × 10 = 82000.0, where a flat 200 would give 80200.
     */
    @Test
    public void gramPriceAndMissingFieldMessage() {
        choose(1);
        field(R.id.text6).setText("8000");
        field(R.id.text7).setText("10");
        field(R.id.text77).setText("200");
        activity.findViewById(R.id.but2).performClick();
        assertEquals("ওজনঃ ১০.০গ্রাম\nমোট মূল্যঃ ৮২০০০.০টাকা", message(latestAlert()));
        press(AlertDialog.BUTTON_POSITIVE);

        field(R.id.text7).setText("");
        activity.findViewById(R.id.but2).performClick();
        assertEquals("আপনি প্রতি গ্রাম মূল্য লিখেননি।", message(latestAlert()));
        field(R.id.text7).setText(".");
        activity.findViewById(R.id.but2).performClick();
        assertEquals("আপনি প্রতি গ্রাম মূল্য লিখেননি।", message(latestAlert()));
    }

    /**
     * text1 and text6, the two prices in the other tests, survive the clear; only weights and
     * charges are emptied.
     */
    @Test
    public void clearItemEmptiesNamedFields() {
        for (int id : new int[]{R.id.text1, R.id.text2, R.id.text3, R.id.text6, R.id.text7, R.id.text55, R.id.text77}) {
            field(id).setText("1");
        }
        shadowOf(activity).clickMenuItem(R.id.item1);
        for (int id : new int[]{R.id.text2, R.id.text3, R.id.text7, R.id.text55, R.id.text77}) {
            assertEquals("", field(id).getText().toString());
        }
        assertEquals("1", field(R.id.text1).getText().toString());
        assertEquals("1", field(R.id.text6).getText().toString());
    }

    /**
     * setText and append both pass the filters. text3 keeps "15" but refuses "16", text4 refuses
     * 6, and text5 keeps 9 but refuses 90.
     */
    @Test
    public void rangeFiltersRefuseOutOfRangeInput() {
        field(R.id.text3).setText("1");
        field(R.id.text3).append("6");
        assertEquals("1", field(R.id.text3).getText().toString());
        field(R.id.text3).append("5");
        assertEquals("15", field(R.id.text3).getText().toString());
        field(R.id.text4).append("6");
        assertEquals("", field(R.id.text4).getText().toString());
        field(R.id.text5).append("9");
        field(R.id.text5).append("0");
        assertEquals("9", field(R.id.text5).getText().toString());
    }

    /**
     * The order matters. OK with a loaded interstitial shows it, and dismissing it clears it. The
     * next OK requests another ad and starts a timer of about 3000 ms. The timer pauses with the
     * activity, and by the time it ends the new ad has loaded.
     */
    @Test
    public void okShowsLoadedInterstitialElseReloadsAndRestartsTimer() throws Exception {
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        field(R.id.text1).setText("96000");
        activity.findViewById(R.id.but1).performClick();
        AlertDialog result = latestAlert();
        press(AlertDialog.BUTTON_POSITIVE);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotSame(result, ad);
        assertTrue(ad.isShowing());
        ad.dismiss();

        // The shown ad was cleared: the next OK asks for a new one instead of showing.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        // Idling 3500 ms, longer than the timer measured below, lets any earlier timer end, so the
        // true read after the next OK comes from that OK.
        assertFalse(timerField(home, "isTimerRunning", Boolean.class));
        activity.findViewById(R.id.but1).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(timerField(home, "isTimerRunning", Boolean.class));

        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        controller.pause();
        // After 1000 ms of a roughly 3000 ms run, the remainder saved on pause is just under or at
        // 2000 ms.
        long left = timerField(home, "timerRemaining", Long.class);
        assertTrue(left > 1900 && left <= 2000);
        // Five paused seconds do not end it, so pausing stops the countdown rather than letting it
        // run out.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertTrue(timerField(home, "isTimerRunning", Boolean.class));
        controller.resume();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(timerField(home, "isTimerRunning", Boolean.class));
        // 1000 + 1100 ms after resuming exceeds the saved ~2000 ms, so the timer has now ended.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertFalse(timerField(home, "isTimerRunning", Boolean.class));

        // The new ad arrived in the meantime and is shown from the next OK.
        activity.findViewById(R.id.but1).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // The exact class is checked because AlertDialog also passes instanceof Dialog; only the
        // stub interstitial is exactly a Dialog.
        assertSame(Dialog.class, ShadowDialog.getLatestDialog().getClass());
    }

    /**
     * getDeclaredField searches only the fragment's own class. Renaming either timer field, or
     * moving it to a superclass, fails with NoSuchFieldException, and a field of another type
     * fails the cast.
     */
    private static <T> T timerField(Object owner, String name, Class<T> type) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return type.cast(field.get(owner));
    }
}
