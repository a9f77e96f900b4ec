package com.unity3d.player;

/**
 * The game's settings for the TY SDK. These are placeholders: each release build carries the
 * values of its own game. SDK_APPID and SDK_GAMEID must be numeric strings.
 */
public class ConfigManager {
    public static String SDK_APPID = "10001";
    public static String SDK_GAMEID = "20001";
    public static String SDK_CLIENTID = "ty_client";
    public static String SDK_PROJECTID = "ty_project";
    /** The SDK's login server, on this machine. */
    public static String SDK_LOGIN_SERVER_URL = "http://localhost:8080";
}
