package elreno.view;

import android.text.InputFilter;

import elreno.util.ProfileValidater;

/**
 * Input filters of the profile's text fields.
 */
public final class Filters {

    private Filters() {
    }

    /**
     * @return the filters of a new password's field: no more than the longest password allowed
     */
    public static InputFilter[] getPasswordFilters() {
        return new InputFilter[]{new InputFilter.LengthFilter(ProfileValidater.MAX_PASSWORD_LENGTH)};
    }
}
