/* Stand-in for the maker's game SDK (not served): an order its billing made. */
package com.alritra.gamesdk.pay.model;

import org.json.JSONObject;

public class OrderInfo {
    public String chargeType;
    public String platformOrderId;
    public JSONObject chargeData;
}
