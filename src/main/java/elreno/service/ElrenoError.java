package elreno.service;

import com.google.gson.JsonParseException;
import com.sportinginnovations.fan360.error.Fan360Error;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Response;

import elreno.util.JsonUtil;

/**
 * A Fan360 request that got an unsuccessful HTTP response: its status code and the error body
 * that Fan360 sent with it. The app's callbacks hand it to their error paths in place of the
 * response. A request that got no response at all fails with its own throwable instead.
 */
public class ElrenoError extends Exception {

    private final int mCode;
    private final Fan360Error mFan360Error;

    /**
     * An error with no response behind it: code 0 and no Fan360 error.
     */
    public ElrenoError() {
        this(0, null, null);
    }

    /**
     * Reads an unsuccessful response. Its body is parsed as a Fan360Error; without a body, or
     * with one that is not such JSON, the Fan360 error is null.
     *
     * @param response the unsuccessful response
     */
    public ElrenoError(Response<?> response) {
        this(response.code(), readFan360Error(response.errorBody()), "HTTP " + response.code());
    }

    private ElrenoError(int code, Fan360Error fan360Error, String fallbackMessage) {
        super(fan360Error != null && fan360Error.message != null ? fan360Error.message : fallbackMessage);
        mCode = code;
        mFan360Error = fan360Error;
    }

    private static Fan360Error readFan360Error(ResponseBody body) {
        if (body == null) {
            return null;
        }
        try {
            return JsonUtil.fromJson(body.string(), Fan360Error.class);
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }

    /**
     * @return the HTTP status code, or 0 when there was no response
     */
    public int getCode() {
        return mCode;
    }

    /**
     * @return the error body that Fan360 sent, or null when there was none
     */
    public Fan360Error getFan360Error() {
        return mFan360Error;
    }
}
