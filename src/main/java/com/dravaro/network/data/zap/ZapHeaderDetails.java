/*
 * Feed entry that carries only a header title.
 */
package com.dravaro.network.data.zap;

import androidx.annotation.Keep;

@Keep
public class ZapHeaderDetails extends BaseFeedObject {

    public String headerTitle;
}
