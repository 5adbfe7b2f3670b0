package elreno.view;

import android.text.InputFilter;

import elreno.util.ProfileValidater;

/**
 * Input filters for the account's text fields. They only limit what can be typed; the format of
 * a value is checked by ProfileValidater when it is saved.
 */
public final class Filters {

    /**
     * Drops the whitespace that a typed or pasted value holds, since neither an email address
     * nor a password may contain any.
     */
    private static final InputFilter NO_WHITESPACE = (source, start, end, dest, dstart, dend) -> {
        StringBuilder kept = new StringBuilder(end - start);
        for (int i = start; i < end; i++) {
            if (!Character.isWhitespace(source.charAt(i))) {
                kept.append(source.charAt(i));
            }
        }
        // null keeps the source as it is
        return kept.length() == end - start ? null : kept;
    };

    private Filters() {
    }

    /**
     * @return the filters of an email address field
     */
    public static InputFilter[] getEmailFilters() {
        return new InputFilter[]{NO_WHITESPACE};
    }

    /**
     * @return the filters of a new password field
     */
    public static InputFilter[] getPasswordFilters() {
        return new InputFilter[]{NO_WHITESPACE, new InputFilter.LengthFilter(ProfileValidater.MAX_PASSWORD_LENGTH)};
    }
}
