package elreno.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Array;

/**
 * The app's one Gson setup, shared by the Retrofit converter and by code that reads Fan360 JSON
 * itself. Dates are written as ISO-8601 with milliseconds and offset, for example
 * "2024-05-01T18:30:00.000+02:00"; any ISO-8601 date is read.
 */
public final class JsonUtil {

    /**
     * The date format of Fan360, as the app writes dates.
     */
    public static final String ISO_8601_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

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

    /**
     * Writes a model object into a parcel as its JSON, for a Parcelable model's writeToParcel.
     *
     * @param dest  the parcel
     * @param value the model object
     */
    public static void writeToParcel(Parcel dest, Object value) {
        dest.writeString(sGson.toJson(value));
    }

    /**
     * @param clazz a Parcelable model class that writes itself with {@link #writeToParcel}
     * @return the CREATOR that reads such a parcel back as the given class
     */
    public static <T> Parcelable.Creator<T> parcelCreator(final Class<T> clazz) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return fromJson(source.readString(), clazz);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(clazz, size);
            }
        };
    }
}
