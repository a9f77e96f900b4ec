/* Stand-in for the customer-support SDK (not served): the extra region an app can be published in. */
package net.aihelp.config.enums;

public enum PublishCountryOrRegion {
    CN, IN
}
