/*
 * Callback that receives an error code with its message string.
 */
package fenronia.callback;

public interface ErrorListener {
    void onError(int code, String message);
}
