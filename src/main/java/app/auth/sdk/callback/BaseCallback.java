package app.auth.sdk.callback;

/**
 * The answer to a request of the one-key login: the response body, or an error with its message.
 */
public abstract class BaseCallback {
    public abstract void onResult(String response);

    /**
     * AuthTask passes an empty response together with the exception text when no body came back.
     */
    public abstract void onError(String response, String message);
}
