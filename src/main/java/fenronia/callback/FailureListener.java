/*
 * Callback that receives a failure code with a message string.
 */
package fenronia.callback;

public interface FailureListener {
    void onFailure(int code, String message);
}
