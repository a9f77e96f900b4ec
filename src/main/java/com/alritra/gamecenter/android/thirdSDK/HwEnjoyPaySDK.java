/*
 * Adapts HwEnjoyPay to the SDK's pay and lifecycle interfaces. At application create it marks the
 * analytics manager as international and registers itself with the pay registry under the Enjoy
 * pay-type key and with the lifecycle registry. Activity create, payment, activity results and the
 * extra-params map all go to the single HwEnjoyPay built in the constructor. onPause and onResume
 * do nothing.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;

import com.alritra.gamecenter.android.third.HwEnjoyPay;
import com.alritra.gamecenter.android.third.HwEnjoyPayConstant;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;

import java.util.HashMap;

/**
 * Enjoy支付SDK
 */
public class HwEnjoyPaySDK extends SDKPayImpl implements SDKLife {

    private final HwEnjoyPay mEnjoyPay;

    public HwEnjoyPaySDK() {
        super();
        mEnjoyPay = new HwEnjoyPay();
    }

    @Override
    public void onApplicationCreate(Application application) {
        // 设置为国际版
        GASDKMnanger.setIsINTERNATIONAL(true);

        PaySDKs.get().regist(HwEnjoyPayConstant.CHANNEL_PAY_TYPE, this);
        LifeSDKs.get().regist(this);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        mEnjoyPay.onActivityCreate(activity);
    }

    @Override
    protected HashMap<String, String> getExtraParamsMap() {
        // The superclass's map goes to HwEnjoyPay, and whatever it returns becomes this method's
        // result.
        return mEnjoyPay.getExtraParamsMap(super.getExtraParamsMap());
    }

    @Override
    public void pay(PayEventData.PayData payData) {
        mEnjoyPay.pay(payData);
    }

    @Override
    public void onActivityResult(GameEventData.ActivityResult activityResult) {
        mEnjoyPay.onActivityResult(activityResult.requestCode, activityResult.resultCode, activityResult.data);
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }
}
