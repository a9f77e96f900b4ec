/* Stand-in for the maker's game SDK (not served): the pay channel of a request. */
package com.alritra.gamesdk.pay.model;

public class PayType {
    public String paytype;
}
