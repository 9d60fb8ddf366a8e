package com.example.gn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.prefs.PrefsStore;
import app.remote.AppApi;
import com.example.gn.model.User;
import com.example.gn.model.UserResponse;
import common.JsonUtils;
import network.ApiClient;
import okhttp3.RequestBody;
import stubserver.StubServer;

/**
 * Base of the tests that talk to the server stand-in: it runs on this machine at the port that
 * the server setting names, for each test class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (replies arrive on the main thread). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    protected static AppApi api() {
        return ApiClient.getInstance().getService();
    }

    protected static RequestBody body(Object... keyValues) {
        Map<Object, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return ApiClient.getInstance().toRequestBody(map);
    }

    /** Signs in through the server and stores the session as LoginCallback does, with the given type. */
    protected static User signIn(String phone, int type) throws Exception {
        api().sendCode(body("phonenumber", phone)).execute();
        UserResponse r = api().loginBySmsCode(body("phonenumber", phone, "code", server.lastCode(phone))).execute().body().data;
        PrefsStore prefs = PrefsStore.getInstance(APP.instance);
        prefs.putString("token", r.getToken());
        prefs.putBoolean("IsLogin", true);
        api().changeUserName(body("type", type)).execute();
        User user = r.getData();
        user.setType(type);
        prefs.putString("user", JsonUtils.toJson(user));
        return APP.instance.user = user;
    }
}
