/*
 * Base type for feed entries, holding an id and a type string.
 */
package com.dravaro.network.data.zap;

import androidx.annotation.Keep;

@Keep
public class BaseFeedObject {

    public String _id;

    public String type;
}
