/*
 * Holds the shared fields of a zap as read from JSON: visibility, category, share texts,
 * call-to-action details, analytics, metadata and owner data. ZapShareType maps a share-type
 * string from the server to a ZapType, and any unknown string falls back to the default.
 */
package com.dravaro.network.data.zap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import app.zap.ZapType;

@Keep
public class BaseZapDetails extends BaseFeedObject {
 /**
  * Defaults to false, so the field stays non-null when the JSON leaves it out.
  */
 @NonNull
 public Boolean viewable = false;

    public String category;

    public Boolean anonymous;

    public String basis;

    public Boolean guessable;
    /** current user guess result */
    public Boolean guessedCorrectly;
    
    public String shareUrl;
    public String shareHeader;
    public String shareSubHeader;
    public String shareText;

    /**
     * object with cta details
     */
    public CTADetails ctaDetails;

    public String subText;

    public JsonObject analytics;
    
    
    public Boolean deleted;
    
    public String contentType;
    
    public Metadata metadata;

    /** id of zap owner */
    public String profileId;

    public String pastVerb;

    public String userProfilePic;

    public String userUsername;

    public enum ZapShareType {
        FACE_SWAP("faceSwap"),
        DEFAULT("default");

        public final String value;

        ZapShareType(String value) {
            this.value = value;
        }

        /**
         * Matching is exact and case-sensitive. A null value throws a NullPointerException,
         * because equals is called on the argument.
         */
        public static ZapType getZapShareTypeValue(String value) {
            if (value.equals(FACE_SWAP.value)) {
                return ZapType.AI_ZAP;
            } else if (value.equals(DEFAULT.value)) {
                return ZapType.ZAPS;
            } else {
                // Any string other than the two known ones, for example "video", gives
                // ZapType.ZAPS, the same as "default".
                return ZapType.ZAPS;
            }
        }
    }

}
