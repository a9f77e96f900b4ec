/* Stand-in for the customer-support SDK (not served): the kinds of asynchronous events it sends. */
package net.aihelp.event;

public enum EventType {
    INITIALIZATION, USER_LOGIN, ENTERPRISE_AUTH, SESSION_OPEN, SESSION_CLOSE, MESSAGE_ARRIVAL, LOG_UPLOAD, URL_CLICK
}
