/*
 * send rewrites the URL when app.server is set, then a new thread opens the connection, reads the
 * whole body as UTF-8 JSON and copies either its "data" object or the whole object into an
 * ArrayMap. The map is posted to the main looper. There, code 0 goes to onSuccess, and any other
 * code or any exception goes to onError. Nothing is retried or cached, and each send starts its
 * own thread.
 */
package network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * One request to the app server, sent off the main thread. The reply, JSON
 * {"code":0,"msg":"…","data":{…}}, reaches the callback on the main thread. The system property
 * app.server, when set, replaces the server's origin (https://app-server.example).
 */
public class HttpRequest {

    private static final String ORIGIN = "https://app-server.example";

    private final Context context;
    private final HttpCallback callback;
    private final String method;

    public HttpRequest(Context context, HttpCallback callback, String method) {
        this.context = context;
        this.callback = callback;
        this.method = method;
    }

    /** Every caller gives its fields in the URL; params is null. */
    public void send(String url, ArrayMap<String, Object> params) {
        String server = System.getProperty("app.server");
        String target = server != null && url.startsWith(ORIGIN) ? server + url.substring(ORIGIN.length()) : url;
        new Thread(() -> {
            ArrayMap<String, Object> reply = new ArrayMap<>();
            boolean ok = false;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                JSONObject json;
                // An HTTP error status makes getInputStream throw, and a body that isn't JSON
                // makes the JSONObject constructor throw; both end in the catch below.
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    in.transferTo(body);
                    json = new JSONObject(body.toString("UTF-8"));
                }
                // A missing code counts as -1, so a reply without one is an error.
                ok = json.optInt("code", -1) == 0;
                // On success without a "data" object, onSuccess gets an empty map.
                JSONObject fields = ok ? json.optJSONObject("data") : json;
                if (fields != null) {
                    for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        reply.put(key, fields.get(key));
                    }
                }
            } catch (Exception e) {
                // Drops any fields copied before the failure, so the map holds only the exception
                // text as msg.
                reply.clear();
                reply.put("msg", e.toString());
            }
            // Without a callback the request is still sent, and its reply is dropped.
            if (callback == null) {
                return;
            }
            // This copy is needed because the lambda can capture only an effectively final local,
            // and ok is reassigned.
            boolean success = ok;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (success) {
                    callback.onSuccess(reply);
                } else {
                    callback.onError(reply, context);
                }
            });
        }).start();
    }
}
