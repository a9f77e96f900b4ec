/* Stand-in for the analytics SDK's event types (part of the maker's game SDK, not served). */
package com.barton.log.ebarton;

public enum EventType {
    TRACK, COIN, PAY, GAME, LOGIN, PUSH, ADBOX, PREFORMANCE, SDK
}
