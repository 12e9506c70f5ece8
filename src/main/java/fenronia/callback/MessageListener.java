/*
 * Callback that delivers a message string tagged with an integer code.
 */
package fenronia.callback;

public interface MessageListener {
    void onMessage(int code, String message);
}
