package ca.mirafen.app.robotticketing.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import ca.mirafen.app.robotticketing.util.Constant;
import ca.mirafen.app.robotticketing.util.Storage;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a box on 127.0.0.1 that answers each path with the reply a test puts in
 * {@link #replies} (500 when there is none) and records every request body.
 */
class TestBox {
    final Map<String, String> replies = new ConcurrentHashMap<>();
    final List<String> requests = new CopyOnWriteArrayList<>();
    final int port;

    TestBox() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            requests.add(path + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String reply = replies.get(path);
            byte[] body = (reply == null ? "error" : reply).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply == null ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        port = server.getAddress().getPort();
    }

    /**
     * Points the app at 127.0.0.1:port, as the user's setup would: in the preferences that the
     * first launch reads, and in Storage once a launch has initialised it.
     */
    static void storeAddress(String port) {
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("appSetting", Context.MODE_PRIVATE);
        preferences.edit().putString(Constant.Storage_Server_URL, "127.0.0.1")
                .putString(Constant.Storage_Server_Port, port).commit();
        Storage.saveStorage(Constant.Storage_Server_URL, "127.0.0.1");
        Storage.saveStorage(Constant.Storage_Server_Port, port);
    }

    /** A status-0 settings reply with the given language and fixed colours and notes. */
    static String settings(String language) {
        return "{\"status\":0,\"Monitor\":{\"PrepareForeColor\":\"#112233\",\"PrepareBackColor\":\"#445566\","
                + "\"Gate1ForeColor\":\"#778899\",\"Gate1BackColor\":\"#AABBCC\",\"Gate2ForeColor\":\"#DDEEFF\","
                + "\"Gate2BackColor\":\"#123456\",\"language\":\"" + language + "\","
                + "\"NoteEnglish\":\"Pick up here\",\"NoteChinese\":\"在此取餐\"}}";
    }

    /** Runs the main looper, its clock going on, until the condition holds, for at most 15 s. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) return;
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
