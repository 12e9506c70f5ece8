/*
 * Same signature as TimedEventListener: an id, a timer id and data.
 */
package fenronia.callback;

public interface TimedEventNotifier {
    void onTimedEvent(int id, int timerId, String data);
}
