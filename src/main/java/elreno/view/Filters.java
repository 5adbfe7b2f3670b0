package elreno.view;

import android.text.InputFilter;

/**
 * Input filters that limit what can be typed into the profile's fields.
 */
public final class Filters {

    /**
     * The longest e-mail address that mail systems accept.
     */
    private static final int EMAIL_MAX_LENGTH = 254;

    private Filters() {
    }

    /**
     * @return filters that keep an e-mail field to the longest address and drop white space
     */
    public static InputFilter[] getEmailFilters() {
        InputFilter noWhiteSpace = (source, start, end, dest, dstart, dend) -> {
            String typed = source.subSequence(start, end).toString();
            String kept = typed.replaceAll("\\s", "");
            return kept.equals(typed) ? null : kept;
        };
        return new InputFilter[]{new InputFilter.LengthFilter(EMAIL_MAX_LENGTH), noWhiteSpace};
    }
}
