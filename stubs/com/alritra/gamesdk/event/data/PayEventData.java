/* Stand-in for the maker's game SDK (not served): a pay request and the order made for it. */
package com.alritra.gamesdk.event.data;

import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;

import java.util.HashMap;

public class PayEventData {
    public static class PayReq {
        public String prodId;
        public String prodPrice;
        public String prodName;
        public String prodCount;
        public String appInfo;
        public HashMap<String, String> extra;
    }

    public static class PayData {
        public PayReq payReq;
        public OrderInfo orderInfo;
        public ProductInfo productInfo;
    }
}
