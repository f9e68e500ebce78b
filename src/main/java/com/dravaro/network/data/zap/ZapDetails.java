/*
 * Full zap model: it adds position in a chain, a parent zap, reactions, tagged profiles, file and
 * colour data, and timestamps to the base details.
 */
package com.dravaro.network.data.zap;

import androidx.annotation.Keep;

import com.example.turnip_media_creator.network.data.TaggedProfile;

import java.util.List;

@Keep
public class ZapDetails extends BaseZapDetails {
    /**
     * Both start at 0 and the empty string rather than null, so they have values when the JSON
     * leaves them out.
     */
    public int currentPosition = 0;
    public String chainId = "";
    /**
     * Points to another zap of the same type, so zaps can form a chain upward.
     */
    public ZapDetails parentZapDetails;

    public String state;


    public ZapReactions reactions;



    public Boolean keyZap;
    public Boolean keyZappable;

    public List<TaggedProfile> taggedProfiles;

    /** url for thumbnail of file to display */
    public String fileThumbnailUrl;
    public String fileUrl;
    public String dominantColor;
    public String dominantDarkColor;
    public String baseGradientColor;

    /**
     * Boxed, so it is null when the JSON has no timestamp.
     */
    public Long timestamp;

    public String createdAt;
    public String updatedAt;

    /** id of zap owner */
    public String userId;

    public Integer briraRioCount;

}
