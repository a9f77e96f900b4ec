/* Stand-in for the maker's game SDK (not served): the channel a plug-in's reports are about. */
package com.alritra.gamesdk.util;

public class GAContext {
    String channelType;

    public GAContext setChannelType(String channelType) { this.channelType = channelType; return this; }
    public GAContext setChannelUpdateTime(String time) { return this; }
    public GAContext setChannelVersion(String version) { return this; }
}
