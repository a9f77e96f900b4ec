/* Stand-in for the maker's game SDK (not served): the help events a game can listen to. */
package com.alritra.gamesdk.model;

public enum HelpEventType {
    INITIALIZATION, USER_LOGIN, ENTERPRISE_AUTH, SESSION_OPEN, SESSION_CLOSE, MESSAGE_ARRIVAL, LOG_UPLOAD, URL_CLICK
}
