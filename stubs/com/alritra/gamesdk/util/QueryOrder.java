/* Stand-in for the maker's game SDK (not served): asks its billing how an order stands. */
package com.alritra.gamesdk.util;

import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.Billing;

public class QueryOrder {
    public void queryOrderStatus(PayEventData.PayData payData) {
        Billing.get().query(payData);
    }
}
