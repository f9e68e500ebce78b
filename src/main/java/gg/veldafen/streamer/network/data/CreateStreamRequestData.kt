/*
 * Holds every parameter of a create-stream request. These are text fields, a target list, nested
 * video, audio, device, OS, screen, app and infobar objects, optional overlay, thumbnail and
 * widget data, a delay, an orientation and a watch-party flag. The constructor stores each
 * argument in a private read-only field, and equals and hashCode then walk all nineteen fields in
 * constructor order.
 */
package gg.veldafen.streamer.network.data

class CreateStreamRequestData(
        title: String,
        description: String,
        streamTargets: ArrayList<String>,
        video: Video,
        audio: Audio,
        privacy: String,
        widgets: List<Widget>?,
        device: Device,
        os: Os,
        screen: Screen,
        app: App,
        game: String,
        infobar: InfoBar,
        overlayUrl: String?,
        thumbnailUrl: String?,
        delayInSeconds: Int,
        customOverlay: Boolean?,
        orientation: String,
        watchParty: Boolean
) {

    /**
     * Compared through App.equals, which checks build, the fixed name, namespace and version.
     */
    private val app: App

    /**
     * Compared through Audio.equals, which covers codec, channels, sampleRate and bitPerSample.
     */
    private val audio: Audio

    private val customOverlay: Boolean?

    private val delayInSeconds: Int

    private val description: String

    private val device: Device

    private val game: String

    private val infobar: InfoBar

    private val orientation: String

    private val os: Os

    private val overlayUrl: String?

    private val privacy: String

    private val screen: Screen

    /**
     * Declared as a List, while the constructor takes an ArrayList. Equality compares the elements
     * in order, so the same targets in a different order make two requests unequal.
     */
    private val streamTargets: List<String>

    private val thumbnailUrl: String?

    private val title: String

    private val video: Video

    private val watchParty: Boolean

    /**
     * A nullable list. Null and an empty list are not equal, and null hashes as 0.
     */
    private val widgets: List<Widget>?

    init {
        // Each argument is stored as given, with no checks or copies, so streamTargets holds the
        // same list object the caller passed.
        this@CreateStreamRequestData.title = title
        this@CreateStreamRequestData.description = description
        this@CreateStreamRequestData.streamTargets = streamTargets
        this@CreateStreamRequestData.video = video
        this@CreateStreamRequestData.audio = audio
        this@CreateStreamRequestData.privacy = privacy
        this@CreateStreamRequestData.widgets = widgets
        this@CreateStreamRequestData.device = device
        this@CreateStreamRequestData.os = os
        this@CreateStreamRequestData.screen = screen
        this@CreateStreamRequestData.app = app
        this@CreateStreamRequestData.game = game
        this@CreateStreamRequestData.infobar = infobar
        this@CreateStreamRequestData.overlayUrl = overlayUrl
        this@CreateStreamRequestData.thumbnailUrl = thumbnailUrl
        this@CreateStreamRequestData.delayInSeconds = delayInSeconds
        this@CreateStreamRequestData.customOverlay = customOverlay
        this@CreateStreamRequestData.orientation = orientation
        this@CreateStreamRequestData.watchParty = watchParty
    }

    /**
     * Folds the fields in constructor order. Each step adds a field's hash (0 for null) and
     * multiplies by 31. Any field added to equals must be folded in here too, or equal requests
     * could hash differently.
     */
    override fun hashCode(): Int {
        var result = title.hashCode() * 31
        result = (description.hashCode() + result) * 31
        result = (streamTargets.hashCode() + result) * 31
        result = (video.hashCode() + result) * 31
        result = (audio.hashCode() + result) * 31
        result = (privacy.hashCode() + result) * 31
        result = (result + (widgets?.hashCode() ?: 0)) * 31
        result = (device.hashCode() + result) * 31
        result = (os.hashCode() + result) * 31
        result = (screen.hashCode() + result) * 31
        result = (app.hashCode() + result) * 31
        result = (game.hashCode() + result) * 31
        result = (infobar.hashCode() + result) * 31
        result = (result + (overlayUrl?.hashCode() ?: 0)) * 31
        // Two steps on one line. First thumbnailUrl is added and the total multiplied by 31, then
        // delayInSeconds is added as its raw Int value and the total multiplied by 31 again, so a
        // delay of 5 adds 5.
        result = ((result + (thumbnailUrl?.hashCode() ?: 0)) * 31 + delayInSeconds) * 31
        result = (result + (customOverlay?.hashCode() ?: 0)) * 31
        result = (orientation.hashCode() + result) * 31
        // watchParty adds 1 when true and 0 when false, not the boolean's own hash, and the fold
        // ends here without a final multiply.
        return result + if (watchParty) 1 else 0
    }

    override fun toString(): String =
        "CreateStreamRequestData(title=$title, description=$description, streamTargets=$streamTargets, " +
            "video=$video, audio=$audio, privacy=$privacy, widgets=$widgets, device=$device, os=$os, " +
            "screen=$screen, app=$app, game=$game, infobar=$infobar, overlayUrl=$overlayUrl, " +
            "thumbnailUrl=$thumbnailUrl, delayInSeconds=$delayInSeconds, customOverlay=$customOverlay, " +
            "orientation=$orientation, watchParty=$watchParty)"

    /**
     * Checks identity, then type, then each field in the same order as hashCode, and returns false
     * at the first mismatch. A nullable field matches only when both sides are null or both values
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CreateStreamRequestData) {
            return false
        }
        if (title != other.title) {
            return false
        }
        if (description != other.description) {
            return false
        }
        if (streamTargets != other.streamTargets) {
            return false
        }
        if (video != other.video) {
            return false
        }
        if (audio != other.audio) {
            return false
        }
        if (privacy != other.privacy) {
            return false
        }
        if (widgets != other.widgets) {
            return false
        }
        if (device != other.device) {
            return false
        }
        if (os != other.os) {
            return false
        }
        if (screen != other.screen) {
            return false
        }
        if (app != other.app) {
            return false
        }
        if (game != other.game) {
            return false
        }
        if (infobar != other.infobar) {
            return false
        }
        if (overlayUrl != other.overlayUrl) {
            return false
        }
        if (thumbnailUrl != other.thumbnailUrl) {
            return false
        }
        if (delayInSeconds != other.delayInSeconds) {
            return false
        }
        if (customOverlay != other.customOverlay) {
            return false
        }
        if (orientation != other.orientation) {
            return false
        }
        return watchParty == other.watchParty
    }
}
