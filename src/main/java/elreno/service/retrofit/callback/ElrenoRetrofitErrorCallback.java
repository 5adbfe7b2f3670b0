package elreno.service.retrofit.callback;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.module.main.ElrenoLogger;
import elreno.service.ElrenoError;

/**
 * A callback that subclasses give a success handler: an unsuccessful response goes to
 * {@link #onFailure} as an {@link ElrenoError}, and unless a subclass handles failures itself, the
 * generic error is shown in the context given.
 *
 * @param <T> the type of the response body
 */
public abstract class ElrenoRetrofitErrorCallback<T> implements Callback<T> {

    private final Context mContext;

    /**
     * @param context the context that shows the generic error
     */
    public ElrenoRetrofitErrorCallback(Context context) {
        mContext = context;
    }

    /**
     * Receives a successful response.
     *
     * @param call     the call that was made
     * @param response the successful response
     */
    protected abstract void onSuccess(Call<T> call, Response<T> response);

    /**
     * Hands a successful response to {@link #onSuccess} and an unsuccessful one to
     * {@link #onFailure} as an ElrenoError.
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(call, response);
        } else {
            onFailure(call, new ElrenoError(response));
        }
    }

    /**
     * Shows the generic error.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        ElrenoLogger.showGenericError(mContext, t);
    }
}
