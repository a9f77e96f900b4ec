/* Stand-in for the maker's game SDK (not served): the product an order is for. */
package com.alritra.gamesdk.pay.model;

public class ProductInfo {
    public String prodId;
    public String prodPrice;
    public int prodCount;
    public String appInfo;
}
