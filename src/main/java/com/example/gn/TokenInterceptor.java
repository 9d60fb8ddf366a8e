package com.example.gn;

import http.HttpInterceptor;
import http.HttpRequest;
import http.HttpResponse;

import app.prefs.PrefsStore;

import java.io.IOException;
import java.util.Objects;

// Adds the stored login token as a header to every outgoing request
public final class TokenInterceptor implements HttpInterceptor {

    @Override
    public HttpResponse intercept(Chain chain) throws IOException {
        HttpRequest request = chain.request();
        // Fails fast with NullPointerException if the chain yields no request.
        Objects.requireNonNull(request);
        HttpRequest.Builder builder = new HttpRequest.Builder(request);
        // Read on every call, so a token stored after login applies to the next request without
        // rebuilding the interceptor.
        String token = PrefsStore.getInstance(APP.app).getString("token");
        builder.headers.add("token", token);
        // Sets the method again together with the original body, so the rebuilt request keeps
        // both.
        builder.method(request.method, request.body);
        return chain.proceed(builder.build());
    }
}
