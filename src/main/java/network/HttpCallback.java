/*
 * HttpRequest calls one of the two methods per reply, on the main thread. Subclasses must give
 * onSuccess and may replace the toast in onError.
 */
package network;

import android.content.Context;
import android.util.ArrayMap;
import android.widget.Toast;

/**
 * Receives an app-server reply on the main thread.
 */
public abstract class HttpCallback {

    /** The reply's "data" fields, for code 0. */
    public abstract void onSuccess(ArrayMap<String, Object> data);

    /**
     * The reply's fields for another code, or only a "msg" when no reply could be read. By
     * default the message is shown to the user.
     */
    public void onError(ArrayMap<String, Object> errorData, Context ctx) {
        // A reply without "msg" shows the text "null".
        Toast.makeText(ctx, String.valueOf(errorData.get("msg")), Toast.LENGTH_SHORT).show();
    }
}
