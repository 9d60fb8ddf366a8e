/*
 * Exercises the networking layer, the multi-type adapter, the geofence form post and a layout
 * looked up by numeric ids. The reply test makes real Retrofit calls to the stub server. Probe
 * records what ResponseCallback hands on, and waitFor pumps the main looper until a reply lands,
 * because callbacks are posted to the main thread. The steps must run in order: the token is
 * cleared first, a code is sent before logging in with it, and the login token is stored before
 * the last contacts call.
 */
package com.example.gn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;


import com.example.gn.model.Contact;
import com.lanmerix.baselib.base.adapter.BaseViewHolder;
import com.lanmerix.baselib.base.adapter.MBaseAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.adapter.ItemViewDelegate;
import app.geofence.GeoFenceNetManager;
import app.prefs.PrefsStore;
import network.ApiClient;
import network.ErrorResponse;
import network.ResponseCallback;

public class FoundationTest extends ServerTest {

    /** Collects what a ResponseCallback hands on. */
    static final class Probe<T> extends ResponseCallback<T> {
        T data;
        ErrorResponse error;
        boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFailure(ErrorResponse error) {
            this.error = error;
            done = true;
        }
    }

    /**
     * Builds a map from alternating keys and values; an odd number of arguments fails with an
     * index out of bounds on the missing value.
     */
    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void replies_reachSuccessOrFailureWithTheirCode_andTheStoredTokenIsSent() {
        ApiClient client = ApiClient.getInstance();
        // With the stored token cleared, the contacts call below is expected to come back as
        // session expired.
        PrefsStore.getInstance(APP.instance).putString("token", "");

        // no token: session expired (-2)
        Probe<List<Contact>> expired = new Probe<>();
        client.getService().findContact(client.toRequestBody(params())).enqueue(expired);
        waitFor(() -> expired.done);
        assertEquals(-2, expired.error.code);

        // a non-success code keeps its code
        Probe<Object> wrongCode = new Probe<>();
        client.getService().loginBySmsCode(client.toRequestBody(params("phonenumber", "13800000001", "code", "000000")))
                .enqueue((ResponseCallback) wrongCode);
        waitFor(() -> wrongCode.done);
        assertEquals(1, wrongCode.error.code);

        // success hands on data; the stored token then opens the session
        Probe<String> sent = new Probe<>();
        client.getService().sendCode(client.toRequestBody(params("phonenumber", "13800000001"))).enqueue(sent);
        waitFor(() -> sent.done);
        assertNull(sent.error);
        Probe<com.example.gn.model.UserResponse> login = new Probe<>();
        client.getService().loginBySmsCode(client.toRequestBody(params("phonenumber", "13800000001",
                "code", server.lastCode("13800000001")))).enqueue(login);
        waitFor(() -> login.done);
        assertEquals("13800000001", login.data.getData().getUsername());
        // The stored token goes out with the next request, so the contacts call that failed with
        // -2 now succeeds with an empty list.
        PrefsStore.getInstance(APP.instance).putString("token", login.data.getToken());
        Probe<List<Contact>> contacts = new Probe<>();
        client.getService().findContact(client.toRequestBody(params())).enqueue(contacts);
        waitFor(() -> contacts.done);
        assertNull(contacts.error);
        assertTrue(contacts.data.isEmpty());
    }

    @Test
    public void ioError_fails() {
        Probe<String> probe = new Probe<>();
        // Calls the transport-failure path directly; the Call argument is not read, and any
        // throwable maps to code -1.
        probe.onFailure(null, new IOException("connection refused"));
        assertEquals(-1, probe.error.code);
    }

    /**
     * Claims the items of one class and always inflates the same layout; the test expects view
     * types to follow the order in which delegates are added.
     */
    static final class TypeDelegate implements ItemViewDelegate<Object> {
        final Class<?> type;

        TypeDelegate(Class<?> type) {
            this.type = type;
        }

        @Override
        public boolean isForViewType(Object item) {
            return type.isInstance(item);
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_gps_tip;
        }

        @Override
        public void bindViewHolder(BaseViewHolder holder, Object item, int position) {
        }
    }

    @Test
    public void multiTypeAdapter_picksTheMatchingDelegate_andFailsWhenNoneMatches() {
        List<Object> items = new ArrayList<>(Arrays.asList("a", 1, 2.5));
        MBaseAdapter<Object> adapter = new MBaseAdapter<>(items, APP.instance);
        adapter.addItemDelegate(new TypeDelegate(String.class));
        adapter.addItemDelegate(new TypeDelegate(Integer.class));
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        try {
            // The Double at position 2 matches neither delegate, and the adapter is expected to
            // throw with the position in its message.
            adapter.getItemViewType(2);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("position=2"));
        }
        // View type 1 selects the Integer delegate, whose layout must contain tvOk.
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(APP.instance), 1);
        assertTrue(holder.getView(R.id.tvOk) instanceof View);
    }

    @Test
    public void geoFencePost_sendsItsSignedForm_andIsNullWhenTheCallFails() throws Exception {
        AtomicReference<String> form = new AtomicReference<>();
        // Port 0 lets the system pick a free port; the handler keeps the last form body and always
        // answers with status 1.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            form.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "{\"status\":\"1\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        try {
            String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/fence";
            GeoFenceNetManager manager = new GeoFenceNetManager(APP.instance);
            Map<String, String> params = new HashMap<>();
            params.put("keywords", "school");
            assertEquals("{\"status\":\"1\"}", manager.post(APP.instance, url, params));
            assertTrue(form.get().contains("keywords=school"));
            // Besides the caller's keyword, the manager is expected to add ts and scode fields to
            // the posted form.
            assertTrue(form.get().contains("ts="));
            assertTrue(form.get().contains("scode="));
            // Stopping the server first makes the second post fail, and post is expected to return
            // null rather than throw; the stop in finally then runs on a server that is already
            // stopped.
            http.stop(0);
            assertNull(manager.post(APP.instance, url, new HashMap<>()));
        } finally {
            http.stop(0);
        }
    }

    /**
     * Sets a layout by a fixed numeric id under a numeric theme and looks up two views by numeric
     * id, so any change in these resource numbers fails here.
     */
    @Test
    public void layoutInflatedByItsPinnedNumber_findsThePinnedIds() {
        Dialog dialog = new Dialog(APP.instance, 2131755737);
        dialog.setContentView(2131427402);
        assertTrue(dialog.findViewById(2131231291) != null);
        assertTrue(dialog.findViewById(2131231317) != null);
    }
}
