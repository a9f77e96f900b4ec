/* Stand-in for the customer-support SDK (not served): receives an event's JSON payload. */
package net.aihelp.event;

public interface AsyncEventListener {
    void onAsyncEventReceived(String jsonEventData, Acknowledgment acknowledgment);
}
