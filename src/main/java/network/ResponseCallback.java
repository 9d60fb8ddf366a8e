package network;

import app.location.AppUtils;

import com.lanmerix.baselib.net.ResultModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a successful reply's data to onSuccess, and every failure (HTTP error, non-success code,
 * IO error) to onFailure.
 */
public abstract class ResponseCallback<T> implements Callback<ResultModel<T>> {

    public abstract void onSuccess(T data);

    /**
     * Callers that don't handle failures still end an expired session.
     */
    public void onFailure(ErrorResponse error) {
        if (error.code == -2) {
            AppUtils.logout();
        }
    }

    @Override
    public void onResponse(Call<ResultModel<T>> call, Response<ResultModel<T>> response) {
        ResultModel<T> result = response.body();
        if (!response.isSuccessful() || result == null) {
            onFailure(new ErrorResponse(-1, "HTTP " + response.code()));
        } else if (result.code != 0) {
            onFailure(new ErrorResponse(result.code, result.msg));
        } else {
            onSuccess(result.data);
        }
    }

    @Override
    public void onFailure(Call<ResultModel<T>> call, Throwable t) {
        onFailure(new ErrorResponse(-1, String.valueOf(t.getMessage())));
    }
}
