package elreno.service.retrofit.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import elreno.setting.ElrenoSettings;
import elreno.util.JsonUtil;

/**
 * Hands out the Retrofit services of Fan360 Core. Requests go to the Core host URL that
 * ElrenoSettings gives, read and written as JSON through the app's Gson, and carry the headers
 * that ElrenoSettings holds: the app's authentication header, the API version and, while a fan is
 * signed in, the fan's token. Callbacks run on the main thread, as Retrofit does on a phone, also
 * where the app runs on a JVM. Retrofit is built again when the host URL or the application
 * changes.
 */
public final class RetrofitFan360ServiceProvider {

    private static final String AUTHENTICATION_HEADER = "X-Fan360-Authentication";
    private static final String API_VERSION_HEADER = "X-Fan360-Api-Version";
    /** The header that carries a signed-in fan's session token, both ways. */
    public static final String FAN_TOKEN_HEADER = "X-Fan360-Fan-Token";

    private static Retrofit sRetrofit;
    private static String sBaseUrl;
    private static Context sContext;

    private RetrofitFan360ServiceProvider() {
    }

    /**
     * @param context a context of the app
     * @param type    the Retrofit service interface
     * @return the service, calling the Fan360 Core host that ElrenoSettings gives now
     */
    public static synchronized <T> T getRetrofitServiceForClass(Context context, Class<T> type) {
        Context appContext = context.getApplicationContext();
        String baseUrl = ElrenoSettings.INSTANCE.getFan360CoreURL(appContext);
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        if (sRetrofit == null || !baseUrl.equals(sBaseUrl) || appContext != sContext) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(addFan360Headers(appContext, chain.request())))
                    .build();
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addCallAdapterFactory(new JsonCallAdapterFactory())
                    .addConverterFactory(GsonConverterFactory.create(JsonUtil.getGson()))
                    .build();
            sBaseUrl = baseUrl;
            sContext = appContext;
        }
        return sRetrofit.create(type);
    }

    /**
     * @param date a date
     * @return the date as Fan360 writes it, such as "2024-05-01T18:30:00.000+02:00"
     */
    public static String getFan360FormattedDate(Date date) {
        return new SimpleDateFormat(JsonUtil.ISO_8601_DATE_FORMAT, Locale.US).format(date);
    }

    /**
     * Reads the headers from ElrenoSettings for each request, so a sign-in or sign-out counts at
     * once. A header without a value is left out.
     */
    private static Request addFan360Headers(Context context, Request request) {
        Request.Builder builder = request.newBuilder();
        addHeader(builder, AUTHENTICATION_HEADER, ElrenoSettings.INSTANCE.getFan360CoreAuthHeader(context));
        addHeader(builder, API_VERSION_HEADER, ElrenoSettings.INSTANCE.getFan360ApiVersionHeader(context));
        addHeader(builder, FAN_TOKEN_HEADER, ElrenoSettings.INSTANCE.getActiveFanAuthToken(context));
        return builder.build();
    }

    private static void addHeader(Request.Builder builder, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.header(name, value);
        }
    }

    /**
     * Lets a service method return a bare Call, whose result class the caller chooses: the call
     * is made as a Call of JSON, which ElrenoCallback reads as the caller's class. Other return
     * types go on to Retrofit's own adapter.
     */
    private static final class JsonCallAdapterFactory extends CallAdapter.Factory {

        private static final Type CALL_OF_JSON = TypeToken.getParameterized(Call.class, JsonElement.class).getType();

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            return returnType == Call.class ? retrofit.nextCallAdapter(this, CALL_OF_JSON, annotations) : null;
        }
    }
}
