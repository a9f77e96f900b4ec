/* Stand-in for the analytics SDK's tracker interface (part of the maker's game SDK, not served). */
package com.barton.log.logapi;

import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;

public interface IGASDK {
    void setUserId(String userId);

    void addCommonParameter(String key, String value);

    void track(EventType type, String eventName, ParamsBuilder params);
}
