/*
 * Callback that receives an id, a timer id and a data string.
 */
package fenronia.callback;

public interface TimedEventListener {
    void onTimedEvent(int id, int timerId, String data);
}
