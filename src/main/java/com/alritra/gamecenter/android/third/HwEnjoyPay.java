/*
 * Opens the channel's pay page and, once it returns, asks for the order's status. onActivityCreate
 * must be called before pay, because pay uses the stored activity to launch HwEnjoyPayActivity
 * with the order's payUrl. The result arrives through onActivityResult, which queries the saved
 * pay data once and then clears it. Each pay start is tracked with parameters from
 * getParamsBuilder, and getExtraParamsMap adds the channel app id read from configuration.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

public class HwEnjoyPay {
    /**
     * Links the launch in pay to the check in onActivityResult.
     */
    private static final int REQUEST_CODE_ENJOY_PAY = 10001;
    private Activity mCurrentActivity;
    private String channelAppId;
    /**
     * Holds one pay at a time; a second pay before the result replaces the first.
     */
    private PayEventData.PayData mCurrentPayData;

    public void onActivityCreate(Activity activity) {
        this.mCurrentActivity = activity;
    }

    private String getChannelAppId() {
        // The id is read once and cached; an empty value is read again on the next call.
        if (TextUtils.isEmpty(channelAppId)) {
            channelAppId = ThirdSDKManager.getString("enjoy_pay_app_id");
        }
        return channelAppId;
    }

    public HashMap<String, String> getExtraParamsMap(HashMap<String, String> paramMap) {
        // A null map is replaced by a new one; otherwise the caller's own map is changed and
        // returned.
        if (paramMap == null)
            paramMap = new HashMap<>();
        paramMap.put("ch_app_id", getChannelAppId());
        return paramMap;
    }

    public void pay(PayEventData.PayData payData) {
        String payUrl = payData.orderInfo.chargeData.optString("payUrl");
        mCurrentPayData = payData;
        GASDKMnanger.getGASDK().track(
                EventType.PAY,
                "sdk_c_request_channel_pay_start",
                getParamsBuilder(payData)
                        .append("sdk_event_type", "normal"));
        Intent intent = new Intent(mCurrentActivity, HwEnjoyPayActivity.class);
        intent.putExtra(HwEnjoyPayActivity.EXTRA_PAY_URL, payUrl);
        mCurrentActivity.startActivityForResult(intent, REQUEST_CODE_ENJOY_PAY);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_ENJOY_PAY) {
            SDKLog.i("HwEnjoyPay: onActivityResult - requestCode=" + requestCode + ", resultCode=" + resultCode + ", data = " + (data != null ? data.getStringExtra(HwEnjoyPayActivity.EXTRA_RESULT_MESSAGE) : ""));
            // resultCode is only logged; the status is queried whatever the page returned, and
            // clearing the data means a repeated result does not query twice.
            if (mCurrentPayData != null) {
                new QueryOrder().queryOrderStatus(mCurrentPayData);
                mCurrentPayData = null;
            }
        }
    }

    private ParamsBuilder getParamsBuilder() {
        return SDKParamsBuilder
                .newInstance()
                .append("sdk_channel_version", HwEnjoyPayConstant.ENJOY_PAY_CHANNEL_VERSION)
                .append("sdk_channel_update_time", HwEnjoyPayConstant.ENJOY_PAY_UPDATE_TIME);
    }

    public ParamsBuilder getParamsBuilder(PayEventData.PayData payData) {

        if (payData == null) {
            // Without pay data only the channel's fixed pay type is added to the base parameters.
            return getParamsBuilder()
                    .append("sdk_pay_type", HwEnjoyPayConstant.CHANNEL_PAY_TYPE);
        } else {
            PayEventData.PayReq payReq = payData.payReq;
            ProductInfo productInfo = payData.productInfo;
            OrderInfo orderInfo = payData.orderInfo;
            String interfaceType = "";
            // Extras are read only when present, so missing keys give empty strings.
            if (payReq!=null && payReq.extra!=null && payReq.extra.containsKey("sdk_interface_type")) {
                interfaceType = payReq.extra.get("sdk_interface_type");
            }

            String order_track_id="";
            if(payReq!=null && payReq.extra!=null && payReq.extra.containsKey("sdk_order_track_id")
                    && payReq.extra.get("sdk_order_track_id")!=null){
                order_track_id=payReq.extra.get("sdk_order_track_id");
            }

            // Null order or product info gives empty strings, so every key is always present.
            return getParamsBuilder()
                    .append("sdk_pay_type", orderInfo != null ? orderInfo.chargeType : "")
                    .append("sdk_order_id", orderInfo != null ? orderInfo.platformOrderId : "")
                    .append("sdk_product_id", productInfo != null ? productInfo.prodId : "")
                    .append("sdk_product_count", String.valueOf(productInfo != null ? productInfo.prodCount : ""))
                    .append("sdk_product_price", productInfo != null ? productInfo.prodPrice : "")
                    .append("sdk_game_order_id", productInfo != null ? productInfo.appInfo : "")
                    .append("sdk_order_track_id", order_track_id)
                    .append("sdk_interface_type", interfaceType);
        }


    }
}
