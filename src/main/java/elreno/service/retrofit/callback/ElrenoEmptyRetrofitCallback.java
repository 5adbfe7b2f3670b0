package elreno.service.retrofit.callback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A callback for requests whose outcome the app does not use, such as marking a notification
 * read: it ignores both the response and the failure.
 *
 * @param <T> the type of the response body
 */
public class ElrenoEmptyRetrofitCallback<T> implements Callback<T> {

    /**
     * Ignores the response.
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
    }

    /**
     * Ignores the failure.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
    }
}
