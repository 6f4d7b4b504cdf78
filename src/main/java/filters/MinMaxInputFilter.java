/*
 * Judges each edit by the whole text it would produce, not by the typed characters alone.
 */
package filters;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an edit only when the field's text after it is empty or a whole number from min to max.
 */
public class MinMaxInputFilter implements InputFilter {
    private final int min, max;

    /**
     * The bounds are parsed once here, so a bound that is not an integer throws
     * NumberFormatException at construction.
     */
    public MinMaxInputFilter(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Example with max 15: the field holds "1" and "6" is appended, giving "16"; that is out
        // of range, so the empty replaced span comes back and nothing is inserted.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) return null;
        try {
            int value = Integer.parseInt(result);
            if (value >= min && value <= max) return null;
        } catch (NumberFormatException ignored) {
        }
        // Putting back what the edit would replace leaves the field as it was.
        return dest.subSequence(dstart, dend);
    }
}
