/*
 * Feed entry that carries a list of profiles to show.
 */
package com.dravaro.network.data.zap;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class RecommendedProfileList extends BaseFeedObject {

    public List<Profile> profileList;

}
