/* Stand-in for the maker's game SDK (not served): a customer support plug-in. */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.model.HelpAsyncEventListener;
import com.alritra.gamesdk.model.HelpEventType;
import com.alritra.gamesdk.model.HelpShowParam;
import com.alritra.gamesdk.model.HelpUserConfig;
import com.alritra.gamesdk.model.ServerLangEnum;

public interface SDKHelp {
    void registerAsyncEventListener(HelpEventType eventType, HelpAsyncEventListener eventListener);

    void show(HelpShowParam param);

    void setLoginUserInfo(HelpUserConfig userConfig);

    void logout();

    void resetUserInfo();

    void updateLanguage(ServerLangEnum language);

    void fetchUnreadMessageCount();

    void uploadLog(String path);

    void close();

    void enableLog();

    String getSdkVersion();

    boolean isShowing();
}
