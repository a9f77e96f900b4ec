/* Stand-in for the maker's game SDK (not served): how a plug-in names itself and its version. */
package com.alritra.gamecenter.android.thirdSDK;

public interface SDKIdentifier {
    String getSdkID();

    String getSdkRealVersion();

    int getSdkBusinessVersion();
}
