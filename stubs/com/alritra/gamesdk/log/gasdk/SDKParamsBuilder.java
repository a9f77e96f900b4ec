/* Stand-in for the maker's game SDK (not served): the event params of its own reports. */
package com.alritra.gamesdk.log.gasdk;

import com.barton.log.builder.ParamsBuilder;

public class SDKParamsBuilder extends ParamsBuilder {
}
