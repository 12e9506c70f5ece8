/*
 * Callback that receives an integer status with a message string.
 */
package fenronia.callback;

public interface StatusListener {
    void onStatus(int status, String message);
}
