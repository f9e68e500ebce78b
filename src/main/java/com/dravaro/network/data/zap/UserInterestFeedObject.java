/*
 * Feed entry for interest selection: a completion flag plus topic data.
 */
package com.dravaro.network.data.zap;

import androidx.annotation.Keep;

@Keep
public class UserInterestFeedObject extends BaseFeedObject {

    /**
     * Defaults to false when the JSON has no value for it.
     */
    public Boolean hasCompletedSelectingInterest = false;
    public AllTopicsList data;

}
