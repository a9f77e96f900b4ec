/* Stand-in for the analytics SDK's report regions (part of the maker's game SDK); nothing is sent. */
package com.barton.log.ebarton;

public enum BaseUrl {
    INTERNATIONAL
}
