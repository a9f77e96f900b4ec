/* Stand-in for the maker's game SDK (not served): its callbacks. */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.login.model.SnsInfo;

public class SDKCallBack {
    public interface Login {
        void callback(int code, String data);
    }

    public interface Pay {
        void callback(int code, String msg);
    }

    public interface Extend {
        void callback(int code, String data);
    }

    public interface GetSnsInfo {
        void callback(int code, SnsInfo snsInfo, String msg);
    }

    public interface Result {
        void callback(int code, String data);
    }
}
