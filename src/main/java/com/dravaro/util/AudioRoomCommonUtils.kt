/*
 * Answers role and permission questions about the current user in a room, builds role labels and
 * invite share text, and converts elapsed time and dp values. Role checks compare the role string
 * exactly with "owner" or "admin". Permission checks are extension functions on a nullable list of
 * permission strings, each looking for one fixed entry, and the canX wrappers forward a plain
 * argument to four of them. getParticipantType combines the role with the room's audience and
 * publisher flags, and no member keeps state.
 */
package com.dravaro.util

import android.content.Context
import android.content.Intent
import android.util.Log
import android.util.TypedValue
import android.widget.TextView
import com.dravaro.network.data.roomdetails.RoomInfo
import gg.veldafen.android.R

object AudioRoomCommonUtils {

    /**
     * Exact, case-sensitive match, so "Owner" or a null role gives false.
     */
    fun isOwnerRole(role: String?) = role == "owner"

    fun isAdminRole(role: String?) = role == "admin"

    /**
     * True when the role is either admin or owner.
     */
    fun isHostOrAdminRole(role: String?) = isAdminRole(role) || isOwnerRole(role)

    // 2 for an audience member who is neither host, admin nor publisher; 1 otherwise
    fun getParticipantType(roomInfo: RoomInfo?): Int {
        // A null room yields 1. Otherwise the first matching branch wins: owner or admin gets 1
        // before audience is checked, a room without an audience gives 1 to everyone, and a
        // publisher gets 1. For example, hasAudience true, publisher false and role "member" falls
        // through to the hasAudience branch and returns 2.
        return  if (roomInfo != null) {
            when {  isHostOrAdminRole(roomInfo.role) -> 1
                    !roomInfo.hasAudience->1
                    roomInfo.publisher->1
                    roomInfo.hasAudience->2
                    else -> 1
                }
        }
        else {
            1
        }
    }

    fun shareInviteLink(context: Context, roomName: String, inviteDynamicLink: String) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        // For roomName "Chess" and link "L" the message is "Join Chess @ L". The same text is put
        // into both the plain and the HTML extra.
        val shareMessage = "Join $roomName @ $inviteDynamicLink"

        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
        shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, shareMessage)

        // Wraps the send intent in a chooser so the user picks the target app on every share.
        context.startActivity(
            Intent.createChooser(
                shareIntent,
                "Invite Friends to your room"
            )
        )
    }

    fun getElapsedSecondsFromEpoch(startTimeMs: Long): Long {
        val currentEpochTimeMs = System.currentTimeMillis()
        // A start time later than the current clock gives a negative result.
        val diff = currentEpochTimeMs - startTimeMs
        // Integer division drops the partial second, so a start 1,999 ms ago gives 1.
        val seconds = diff / 1000
        Log.d(
            "AudioRoomCommonUtils",
            "getElapsedSecondsFromEpoc: time $startTimeMs current : $currentEpochTimeMs difference : $diff secs : $seconds"
        )
        return seconds
    }

    /**
     * A null or empty list returns false; otherwise returns true only if some element equals
     * "bypassMaxCharLimit_room" exactly. The other list extensions follow the same pattern, each
     * with its own fixed permission string.
     */
    fun List<String>?.hasBypassMaxCharLimitPermission(): Boolean {
        val permissionsList: List<String>? = this
        return !permissionsList.isNullOrEmpty() && permissionsList.find {
            it == "bypassMaxCharLimit_room"
        } != null

    }

    fun List<String>?.hasBypassSameChatTimeoutPermission(): Boolean {
        val permissionsList: List<String>? = this
        return !permissionsList.isNullOrEmpty() && permissionsList.find {
            it == "bypassSameChatTimeout_room"
        } != null
    }

    fun List<String>?.hasBypassChatModerationPermission(): Boolean {
        val permissionsList: List<String>? = this
        return !permissionsList.isNullOrEmpty() && permissionsList.find {
            it == "bypassChatModeration_room"
        } != null
    }

    fun List<String>?.hasRemoveMemberPermission(): Boolean {
        val permissionsList: List<String>? = this
        return !permissionsList.isNullOrEmpty() && permissionsList.find {
            it == "removeMember_room"
        } != null
    }

    fun List<String>?.hasBanMemberPermission(): Boolean {
        val permissionsList: List<String>? = this
        // The safe call turns a null list into a null find result, so null and empty lists still
        // give false without an explicit isNullOrEmpty check.
        return permissionsList?.find {
            it == "banMember_room"
        } != null
    }

    fun List<String>?.hasDeleteChatPermission(): Boolean {
        val permissionsList: List<String>? = this
        return !permissionsList.isNullOrEmpty() && permissionsList.find {
            it == "deleteChat_room"
        } != null
    }

    fun List<String>?.hasEndRoomPermission(): Boolean {
        val permissionsList: List<String>? = this
        return permissionsList?.find {
            it == "end_room"
        } != null
    }

    fun List<String>?.hasEditRoomPermission(): Boolean {
        val permissionsList: List<String>? = this
        return !permissionsList.isNullOrEmpty() && permissionsList.find {
            it == "edit_room"
        } != null
    }

    fun List<String>?.hasDeleteRoomPermission(): Boolean {
        val permissionsList: List<String>? = this
        return !permissionsList.isNullOrEmpty() && permissionsList.find {
            it == "delete_room"
        } != null
    }

    /**
     * Takes a non-null list, unlike the extensions above, so callers must pass a list.
     */
    fun hasEditClubPermission(permissions: List<String>): Boolean {
        return permissions.find {
            it == "edit_club"
        } != null
    }

    /**
     * A roleMap entry is appended to firstName with no separator, so firstName "Ana" with
     * roleMap["owner"] = " (Host)" shows "Ana (Host)". A null map or a missing role falls back to
     * getRoleDisplayName.
     */
    fun setRoleText(context: Context, role: String, firstName: String, textView: TextView, roleMap: Map<String, String>?) {
        val roleText = roleMap?.get(role)
        textView.text = if (roleText != null) firstName + roleText else getRoleDisplayName(context, role, firstName)
    }

    /**
     * Owner and admin use string resources formatted with firstName; any other role shows only the
     * name.
     */
    fun getRoleDisplayName(context: Context, role: String, firstName: String): String {
        return when (role) {
            "owner" -> context.resources.getString(R.string.room_details_host_name, firstName)
            "admin" ->  context.resources.getString(R.string.room_details_admin_name, firstName)
            else -> firstName
        }
    }

    /**
     * These wrappers pass the nullable list straight to the matching extension, so a null list
     * gives false.
     */
    fun canBypassCharLimit(permissions: List<String>?) = permissions.hasBypassMaxCharLimitPermission()
    fun canBypassMessageTimeout(permissions: List<String>?) = permissions.hasBypassSameChatTimeoutPermission()
    fun canManageRoom(permissions: List<String>?) = permissions.hasEditRoomPermission()
    fun canDeleteMessages(permissions: List<String>?) = permissions.hasDeleteChatPermission()

    fun dpToPx(dp: Int, context: Context): Int {
        // Multiplies by the display density and truncates; at density 2.625, 10 dp gives 26.25,
        // which becomes 26 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
    }
}
