/*
 * Two-valued enum saying whether sound is muted or unmuted.
 */
package app.audio;

public enum MuteState {
    MUTE,
    UNMUTE
}
