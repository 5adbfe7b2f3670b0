package elreno.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The app's one Gson setup, shared by the Retrofit converter and by code that reads Fan360 JSON
 * itself. Dates are written as ISO-8601 with milliseconds and offset, for example
 * "2024-05-01T18:30:00.000+02:00"; any ISO-8601 date is read.
 */
public final class JsonUtil {

    private static final String ISO_8601_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    private static final Gson sGson = new GsonBuilder()
            .setDateFormat(ISO_8601_DATE_FORMAT)
            .create();

    private JsonUtil() {
    }

    /**
     * @return the app's Gson instance
     */
    public static Gson getGson() {
        return sGson;
    }

    /**
     * Parses Fan360 JSON into the given class.
     *
     * @param json  the JSON text
     * @param clazz the class to read
     * @return the parsed object, or null for empty input
     * @throws com.google.gson.JsonSyntaxException if the text is not JSON of that shape
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return sGson.fromJson(json, clazz);
    }
}
