/*
 * Shows a bottom sheet where the user enters a URL and custom text for a link sticker, and enables
 * the add button only when the URL looks like a link. onViewCreated attaches text watchers to both
 * fields. The URL watcher stores each edit in customLinkUrl and re-checks the button through the
 * companion's updateAddButtonState. Views are looked up by id and cached. onDestroyView clears the
 * cache so that a later layout never gets views from a discarded one.
 */
package app.observers

import android.content.Context
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import app.clicks.ActionClickListener
import app.creator.overlay.CustomLinkStickerCallback
import app.creator.overlay.StickerPickerFragment
import com.example.turnip_media_creator.data.CustomLinkStickerMetaData
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import gg.veldafen.android.R

/**
 * A sheet the framework re-creates through the no-argument constructor has no listener, so it
 * reports the link to the sticker picker it is shown beside, as that picker's listener does.
 */
class CustomLinkBottomSheet() : BottomSheetDialogFragment() {

    /**
     * Used when the sheet is built in code; the callback is kept only on this instance.
     */
    constructor(customLinkAddedListener: CustomLinkStickerCallback) : this() {
        linkListener = customLinkAddedListener
    }

    /**
     * Maps a view id to its view. A stored null counts as absent for getOrPut, so an id that was
     * not found is searched again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    private var linkListener: OnLinkAddedListener? = null
    /**
     * When no listener was given, this wraps the first StickerPickerFragment in the parent
     * fragment manager. first() throws if there is none, and every read builds a new wrapper.
     */
    val listener: OnLinkAddedListener
        get() = linkListener ?: CustomLinkStickerCallback(parentFragmentManager.fragments.filterIsInstance<StickerPickerFragment>().first())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle takes effect only before the dialog is created, so it runs here in onCreate.
        setStyle(STYLE_NORMAL, R.style.TurnipTransparentBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottomsheet_add_custom_link, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    fun findCachedView(id: Int): View? {
        // Returns null while the fragment has no view; otherwise it searches the layout for an id
        // only until the view is found.
        return viewCache.getOrPut(id) { view?.findViewById(id) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        findCachedView(R.id.add_link_button)!!.setOnClickListener(ActionClickListener(this, 1))
        (findCachedView(R.id.field_url_value) as TextInputEditText).addTextChangedListener(
            UrlTextWatcher(this)
        )

        (findCachedView(R.id.field_custom_text_value) as TextInputEditText).addTextChangedListener(
            CustomTextWatcher(this)
        )

        (findCachedView(R.id.field_url_value) as TextInputEditText).requestFocus()

        // Focuses the URL field and asks for the soft keyboard; with SHOW_IMPLICIT the system may
        // decline to show it.
        val textField = findCachedView(R.id.field_url_value) as TextInputEditText
        textField.requestFocus()
        val imm =
            textField.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(textField, InputMethodManager.SHOW_IMPLICIT)
    }

    companion object {
        private const val INITIAL_STATE = 0
        // The fragment tag the sticker picker shows this sheet under (also app.creator.overlay.ToolbarClickListener).
        const val TAG = "CustomLinkBottomSheet"

        // Enables the add button only when the URL field holds something that looks like a link
        fun updateAddButtonState(customLinkBottomSheet: CustomLinkBottomSheet) {
            val button = customLinkBottomSheet.findCachedView(R.id.add_link_button)!! as TextView
            val linkNameView =
                customLinkBottomSheet.findCachedView(R.id.field_url_value)!! as TextInputEditText
            // A null or empty field disables the button without looking at customLinkUrl.
            val enabled: Boolean = if (linkNameView.text == null || linkNameView.text!!
                    .isEmpty()
            ) {
                false
            } else {
                val link: String? = customLinkBottomSheet.customLinkUrl
                if (link != null) {
                    // Accepts an optional scheme, an optional user:password@, a host ending in a
                    // dot and 2 to 4 letters, an optional port and an optional path; for example
                    // "example.com/a" passes. Failing that, the lambda checks the whole link
                    // against WEB_URL for each piece. split always yields at least one piece, so
                    // this equals a single WEB_URL match of the full link.
                    link.matches("([a-zA-Z0-9]+://)?([a-zA-Z0-9_]+:[a-zA-Z0-9_]+@)?([a-zA-Z0-9.-]+\\.[A-Za-z]{2,4})(:[0-9]+)?(/.*)?".toRegex()) ||
                            link.split("\\s+".toRegex()).toTypedArray().any {
                                Patterns.WEB_URL.matcher(
                                    link
                                ).matches()
                            }
                } else {
                    false
                }
            }
            button.isEnabled = enabled
        }
    }

    /**
     * Latest URL text from UrlTextWatcher, with typed spaces removed; null until the first edit.
     */
    var customLinkUrl: String? = null


    /**
     * Receives the metadata of the finished link sticker.
     */
    interface OnLinkAddedListener {
        fun onCustomLinkSelected(metadata: CustomLinkStickerMetaData)
    }
}
