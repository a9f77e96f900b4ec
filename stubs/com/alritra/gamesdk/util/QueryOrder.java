/* Stand-in for the maker's game SDK (not served): asks its billing how an order stands. */
package com.alritra.gamesdk.util;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.event.data.PayEventData;

public class QueryOrder {
    public void queryOrderStatus(PayEventData.PayData payData) {
        SDKAPI.getIns().queryOrder(payData.orderInfo.platformOrderId);
    }
}
