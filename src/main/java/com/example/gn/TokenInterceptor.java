/*
 * Reads the token from PrefsStore anew on each request, so a token saved after the client is built
 * is sent from the next request on.
 */
package com.example.gn;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.prefs.PrefsStore;

import java.io.IOException;
import java.util.Objects;

// Adds the stored login token as a header to every outgoing request
public final class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Objects.requireNonNull(request);
        Request.Builder builder = request.newBuilder();
        String token = PrefsStore.getInstance(APP.instance).getString("token");
        // OkHttp's addHeader appends rather than replaces, so a request that already carries a
        // token header goes out with both values.
        builder.addHeader("token", token);
        builder.method(request.method(), request.body());
        return chain.proceed(builder.build());
    }
}
