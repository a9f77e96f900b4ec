/* Stand-in for the maker's game SDK (not served): the channel a plug-in's reports are about. */
package com.alritra.gamesdk.util;

public class GAContext {
    String channelType = "";
    String channelUpdateTime = "";
    String channelVersion = "";

    public GAContext setChannelType(String channelType) { this.channelType = channelType; return this; }
    public GAContext setChannelUpdateTime(String time) { this.channelUpdateTime = time; return this; }
    public GAContext setChannelVersion(String version) { this.channelVersion = version; return this; }
}
