package elreno.util;

import android.content.Context;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;
import java.util.Map;

/**
 * Picks the text for the device's language from Fan360's localized strings, which map language
 * codes such as "en" to texts, and reads the app's strings in that language.
 */
public final class LocalizedStringUtil {

    private static final String FALLBACK_LANGUAGE = "en";

    private LocalizedStringUtil() {
    }

    /**
     * @param context a context of the app
     * @param texts   texts by language code
     * @return the text in the device's language, else in English, else any text; null when there
     * is none
     */
    public static String getString(Context context, Map<String, String> texts) {
        if (texts == null || texts.isEmpty()) {
            return null;
        }
        String text = texts.get(locale(context).getLanguage());
        if (text == null) {
            text = texts.get(FALLBACK_LANGUAGE);
        }
        return text != null ? text : texts.values().iterator().next();
    }

    /**
     * @param context  a context of the app
     * @param stringId a string resource
     * @return the string in the device's language
     */
    public static String getStringResource(Context context, int stringId) {
        return context.getString(stringId);
    }

    /**
     * @param context  a context of the app
     * @param stringId a string resource
     * @return the string in the device's language, in capitals by that language's rules
     */
    public static String getStringResourceAllCaps(Context context, int stringId) {
        return getStringResource(context, stringId).toUpperCase(locale(context));
    }

    private static Locale locale(Context context) {
        return ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
    }
}
