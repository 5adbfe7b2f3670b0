package elreno.service.retrofit.callback;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.service.ElrenoError;
import elreno.util.JsonUtil;

/**
 * A Retrofit callback built fluently from listeners, for example
 * {@code ElrenoCallback.of(Team.class).onSuccess(...).onFailure(...).onComplete(...)}.
 * <p>
 * A successful response goes to the success listeners; an unsuccessful one reaches the failure
 * listener as an {@link ElrenoError}, and a request that got no response reaches it with its own
 * throwable. The complete listener runs last, whatever the outcome.
 * <p>
 * A body that arrives as JSON, from a service method that returns a bare Call, is read as the
 * class given here: {@link #ofGeneric(Class)} with {@link #onResult} reads one object and with
 * {@link #onResultList} a list of them. Since one callback can so serve a call of T, of a list
 * of T or of JSON, it implements the raw Callback type.
 *
 * @param <T> the type that the success listeners receive
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ElrenoCallback<T> implements Callback {

    /**
     * Receives a successful response.
     *
     * @param <R> the type of the response body
     */
    public interface OnResponseListener<R> {
        /**
         * @param call     the call that was made
         * @param response the successful response
         */
        void onResponse(Call<?> call, Response<R> response);
    }

    /**
     * Receives the error of a failed request.
     */
    public interface OnFailureListener {
        /**
         * @param call  the call that was made
         * @param error an ElrenoError for an unsuccessful response, else the request's throwable
         */
        void onFailure(Call<?> call, Throwable error);
    }

    /**
     * Told that a request has ended, after the other listeners.
     */
    public interface OnCompleteListener {
        /**
         * @param call the call that was made
         */
        void onComplete(Call<?> call);
    }

    private final Type mType;
    private final Class<?> mElementClass;
    private OnResponseListener<T> mSuccessListener;
    private OnResponseListener<List<T>> mResultListListener;
    private OnFailureListener mFailureListener;
    private OnCompleteListener mCompleteListener;

    private ElrenoCallback(Type type, Class<?> elementClass) {
        mType = type;
        mElementClass = elementClass;
    }

    /**
     * @param clazz the class of the response body
     * @return a callback for a call of that class
     */
    public static <T> ElrenoCallback<T> of(Class<T> clazz) {
        return new ElrenoCallback<>(clazz, clazz);
    }

    /**
     * @param clazz the class of the list's elements
     * @return a callback for a call of a list of that class
     */
    public static <T> ElrenoCallback<List<T>> ofList(Class<T> clazz) {
        return new ElrenoCallback<>(TypeToken.getParameterized(List.class, clazz).getType(), clazz);
    }

    /**
     * For a call whose result class the caller chooses: the body is read as that class, or as a
     * list of it through {@link #onResultList}.
     *
     * @param clazz the class to read the body as
     * @return a callback for a call of that class or of a list of it
     */
    public static <T> ElrenoCallback<T> ofGeneric(Class<T> clazz) {
        return new ElrenoCallback<>(clazz, clazz);
    }

    /**
     * @param listener receives each successful response
     * @return this callback
     */
    public ElrenoCallback<T> onSuccess(OnResponseListener<T> listener) {
        mSuccessListener = listener;
        return this;
    }

    /**
     * The same as {@link #onSuccess}, for callbacks made with {@link #ofGeneric(Class)}.
     *
     * @param listener receives each successful response, its body read as the class given
     * @return this callback
     */
    public ElrenoCallback<T> onResult(OnResponseListener<T> listener) {
        return onSuccess(listener);
    }

    /**
     * @param listener receives each successful response, its body read as a list of the class given
     * @return this callback
     */
    public ElrenoCallback<T> onResultList(OnResponseListener<List<T>> listener) {
        mResultListListener = listener;
        return this;
    }

    /**
     * @param listener receives the error of each failed request
     * @return this callback
     */
    public ElrenoCallback<T> onFailure(OnFailureListener listener) {
        mFailureListener = listener;
        return this;
    }

    /**
     * @param listener told when each request has ended, whatever its outcome
     * @return this callback
     */
    public ElrenoCallback<T> onComplete(OnCompleteListener listener) {
        mCompleteListener = listener;
        return this;
    }

    /**
     * Hands a successful response to the success listeners and an unsuccessful one to the failure
     * listener as an ElrenoError, then tells the complete listener.
     */
    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            try {
                deliver(mSuccessListener, call, response, mType);
                deliver(mResultListListener, call, response,
                        TypeToken.getParameterized(List.class, mElementClass).getType());
            } catch (JsonParseException e) {
                fail(call, e);
            }
        } else {
            fail(call, new ElrenoError(response));
        }
        complete(call);
    }

    /**
     * Hands the throwable of a request that got no response to the failure listener, then tells
     * the complete listener.
     */
    @Override
    public void onFailure(Call call, Throwable t) {
        fail(call, t);
        complete(call);
    }

    private void deliver(OnResponseListener listener, Call call, Response response, Type type) {
        if (listener != null) {
            Object body = response.body();
            if (body instanceof JsonElement) {
                body = JsonUtil.getGson().fromJson((JsonElement) body, type);
            }
            listener.onResponse(call, Response.success(body, response.raw()));
        }
    }

    private void fail(Call call, Throwable error) {
        if (mFailureListener != null) {
            mFailureListener.onFailure(call, error);
        }
    }

    private void complete(Call call) {
        if (mCompleteListener != null) {
            mCompleteListener.onComplete(call);
        }
    }
}
