/*
 * Callback that receives an integer code with a message string.
 */
package fenronia.callback;

public interface CodeListener {
    void onCode(int code, String message);
}
