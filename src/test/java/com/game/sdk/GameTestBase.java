/*
 * Shared base for the Robolectric tests. Each test gets a fresh SdkServerStub that is started
 * before it and stopped after it. Static helpers launch GameSdkActivity, pump the main looper
 * while background HTTP calls finish, and read results back from logs. Callbacks to Lua are seen
 * only as ShadowLog entries under the Cocos2dxLuaJavaBridge tag, which lua() parses back into
 * JSON. initialized() and loggedIn() chain the entry points and wait for the matching callback, so
 * a test can start from either state.
 */
package com.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServerStub;

/** Starts the SDK server stand-in for each test and drives the game's activity as Lua would. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected SdkServerStub server;

    @Before
    public void startServer() throws Exception {
        // Each test's server takes the same port, read from settings.
        server = new SdkServerStub(SdkServerStub.portFromSettings());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static GameSdkActivity launch() {
        return Robolectric.buildActivity(GameSdkActivity.class).setup().get();
    }

    /** Runs the main looper until done (or 10 s), letting the HTTP threads answer. */
    protected static void settle(BooleanSupplier done) {
        // The wait lasts at most 10 s; on timeout the method returns without failing and leaves
        // the assertions to report.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep hands time to the HTTP threads between looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A last idle runs whatever the condition-meeting thread posted just before the loop
        // ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void settle() {
        // With no condition, settle just pumps the looper for 600 ms.
        long end = System.currentTimeMillis() + 600;
        settle(() -> System.currentTimeMillis() > end);
    }

    /** The values handed to the Lua function so far, in order. */
    protected static List<JSONObject> lua(String function) {
        List<JSONObject> calls = new ArrayList<>();
        // A message like lua <- sdkBackLogin({"status":1}) loses the prefix and the trailing ")"
        // and leaves {"status":1} to parse.
        String prefix = "lua <- " + function + "(";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            if (item.msg.startsWith(prefix)) {
                try {
                    calls.add(new JSONObject(item.msg.substring(prefix.length(), item.msg.length() - 1)));
                } catch (Exception e) {
                    // A message that is not valid JSON fails with the message itself as the error
                    // text.
                    throw new IllegalStateException(item.msg, e);
                }
            }
        }
        return calls;
    }

    protected static JSONObject awaitLua(String function, int count) {
        // count is 1-based: awaitLua("sdkBackInit", 2) waits for the second call and returns it,
        // or returns null if 10 s pass first.
        settle(() -> lua(function).size() >= count);
        List<JSONObject> calls = lua(function);
        return calls.size() < count ? null : calls.get(count - 1);
    }

    /** Log messages of one tag, e.g. the game's own "++++++++szgame+++++++++". */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static List<String> gameLog() {
        return logs("++++++++szgame+++++++++");
    }

    /** The first view of a type below root, or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        // The search is depth-first in child order and can match the root itself.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Registers an account on the server stand-in, as another device would. */
    protected void register(String username, String password) throws Exception {
        // setDoOutput makes the connection send its body as a POST; the body is the JSON
        // credentials in UTF-8.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.base() + "/account/register").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("username", username).put("password", password).toString().getBytes("UTF-8"));
        }
        // Reading the response code sends the request; anything but 200 throws.
        if (connection.getResponseCode() != 200) {
            throw new IllegalStateException("register " + connection.getResponseCode());
        }
    }

    /** A server that answers every request with HTTP 500 and counts the hits per path. */
    protected static Map<String, AtomicInteger> failingServer(HttpServer[] holder) throws Exception {
        Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
        // Port 0 lets the system pick a free port; callers read it from holder[0].getAddress() and
        // stop the server through the holder.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // The hit is counted per path before answering, so retries show up as counts above 1.
            hits.computeIfAbsent(exchange.getRequestURI().getPath(), k -> new AtomicInteger()).incrementAndGet();
            // A length of -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        holder[0] = failing;
        return hits;
    }

    protected static GameSdkActivity initialized() {
        GameSdkActivity activity = launch();
        activity.sdkInit();
        // The first init callback means the SDK is ready for login.
        awaitLua("sdkBackInit", 1);
        return activity;
    }

    protected static GameSdkActivity loggedIn() {
        GameSdkActivity activity = initialized();
        activity.login();
        awaitLua("sdkBackLogin", 1);
        // A pause after login lets the float view, banner and notices be added before the test
        // looks.
        settle();
        return activity;
    }
}
