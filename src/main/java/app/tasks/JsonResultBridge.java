/*
 * Receives a JSON array string from WebView JavaScript and completes a task with the parsed array
 * or the parse error.
 */
package app.tasks;

import android.webkit.JavascriptInterface;

import bolts.Task;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonResultBridge {
    public final Task.TaskCompletionSource taskSource;

    public JsonResultBridge(WebView webView, Task.TaskCompletionSource taskSource) {
        this.taskSource = taskSource;
    }

    @JavascriptInterface
    public void setValue(String jsonStringValue) {
        try {
            JSONArray value = new JSONArray(jsonStringValue);
            // The try variants ignore calls after completion, so only the first call from the page
            // counts.
            taskSource.trySetResult(value);
        } catch (JSONException e) {
            taskSource.trySetError(e);
        }
    }
}
