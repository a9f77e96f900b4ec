/*
 * Holds the string identifiers for the Enjoy pay channel: its channel type, the pay-type key it is
 * registered under, and version metadata.
 */
package com.alritra.gamecenter.android.third;

public interface HwEnjoyPayConstant {
    /**
     * Enjoy支付渠道版本信息
     * ENJOY_PAY_UPDATE_TIME: 渠道最后更新时间
     * ENJOY_PAY_CHANNEL_VERSION: 渠道SDK版本号
     */
    String ENJOY_PAY_UPDATE_TIME = "2026-02-24";
    String ENJOY_PAY_CHANNEL_VERSION = "";
    
    /** 支付渠道类型标识 */
    String CHANNEL_TYPE = "hwEnjoyPay";
    /** 支付方式标识 */
    String CHANNEL_PAY_TYPE = "enjoypay.global.h5.web";
}
