/*
 * Callback that receives a result code, a JSON string and extra text.
 */
package fenronia.callback;

public interface ResultListener {
    void onResult(int resultCode, String json, String extra);
}
