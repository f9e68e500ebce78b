/*
 * Kinds of feed actions on zap reactions, recommended zaps and recommended profiles.
 */
package app.feed;

public enum FeedAction {
    REACTIONS_ON_ZAP_BACK,
    REACTIONS_ON_ORIGINAL_ZAP,
    UNDO_REMOVE_RECOMMENDED_ZAP,
    RECOMMENDED_PROFILE_FOLLOW_STATE,
    REMOVE_RECOMMENDED_PROFILE
}
