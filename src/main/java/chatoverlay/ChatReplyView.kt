/*
 * Builds the chat overlay panel once, on demand. It is a DonationProgressView holding the reply
 * layout, with a reversed message list and an input field, under a controllers layout with the
 * title, empty state and popup toggle. getView creates the views on its first call, wires them to
 * the shared ChatViewModel's LiveData, and returns the same root afterwards. Typed text is
 * mirrored into the companion savedText so a rebuilt view restores an unsent reply. sendReply,
 * reached from the send button or ReplySubmitListener, posts the text to replyLiveData and clears
 * the field. While viewModel.showNote is still true it also shows a note for 20 seconds.
 */
package chatoverlay

import android.content.Context
import androidx.core.widget.doAfterTextChanged
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics3.Analytics
import app.creator.overlay.ObserverDispatcher
import app.registry.ServiceRegistry
import gg.veldafen.android.R
import gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay.ChatReplyOverlayModel
import view.host.ViewProvider
import widget.DonationProgressView

class ChatReplyView(
    val container: FrameLayout,
    val lifecycleOwner: LifecycleOwner,
    val viewModel: ChatViewModel
) : ViewProvider {

    companion object {
        // Unsent reply text, restored when the view is built again
        @JvmField
        var savedText = ""
    }
    /**
     * All view references stay null until the first getView call builds them.
     */
    var root: FrameLayout? = null
    var chatList: DonationProgressView? = null
    var chatRecycler: RecyclerView? = null
    var replyLayout: View? = null
    var inputField: EditText? = null
    var sendButton: ImageView? = null
    var popupSwitch: SwitchCompat? = null
    var controllersLayout: View? = null

    override fun getView(): View {
        // root doubles as the built-once flag: later calls skip all setup and return the existing
        // views, so listeners and observers are registered only once per instance.
        if (root == null) {
            // Re-posts the current messages so the observers registered below receive the list
            // once the posted value is dispatched on the main thread.
            viewModel.messagesLiveData.postValue(viewModel.messages)
            root = FrameLayout(container.context)
            chatList = DonationProgressView(container.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                setup()
                // 180 dp converted to pixels for the current display, e.g. 540 px at density 3.
                maxHeight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 180f,
                    context.resources.displayMetrics
                ).toInt()
            }
            root?.apply {
                layoutParams = this.layoutParams ?: ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            // Inflated without a parent, so layout params from the layout's root element are not
            // used.
            replyLayout = LayoutInflater.from(container.context)
                .inflate(R.layout.overlay_reply_in_chat_view, null)
            replyLayout?.apply {
                inputField = findViewById(R.id.chat_text)
                sendButton = findViewById(R.id.submit_btn)

                // The adapter check leaves an already configured recycler untouched. With
                // reverseLayout, position 0 is laid out at the bottom. A null itemAnimator turns
                // off change animations for incoming rows.
                chatRecycler = findViewById<RecyclerView>(R.id.chat)?.apply {
                    if (adapter == null) {
                        val mLayoutManager = LinearLayoutManager(context)
                        mLayoutManager.stackFromEnd = true
                        mLayoutManager.reverseLayout = true
                        this.layoutManager = mLayoutManager
                        this.itemAnimator = null
                        adapter = ChatOverlayAdapter(context)
                        isNestedScrollingEnabled = true
                    }
                }
                // Both the button and the editor action go to sendReply, which does nothing for
                // empty text.
                findViewById<ImageView>(R.id.submit_btn).setOnClickListener { sendReply() }
                findViewById<EditText>(R.id.chat_text).setOnEditorActionListener(
                    ReplySubmitListener(
                        this@ChatReplyView
                    )
                )
                // Restores a reply left unsent by an earlier instance. The icon is enabled here
                // because the text watcher is attached only afterwards and does not see this
                // setText.
                if (savedText.isNotEmpty()) {
                    findViewById<EditText>(R.id.chat_text).setText(savedText)
                    updateSendIcon(true)
                }
                val editText = findViewById<EditText>(R.id.chat_text)
                // Every edit updates savedText and the send icon, so clearing the field in
                // sendReply also switches the icon to disabled.
                editText.doAfterTextChanged { text ->
                    savedText = text?.toString() ?: ""
                    updateSendIcon(!text.isNullOrEmpty())
                }

            }
            // The controllers start with the title and empty state visible until showMessages
            // receives a non-empty list.
            controllersLayout = LayoutInflater.from(container.context)
                .inflate(R.layout.overlay_chat_controllers_view, null)
            controllersLayout?.apply {
                findViewById<ImageView>(R.id.ivEmptyState).setImageResource(R.drawable.ic_chat_emptystate)
                findViewById<TextView>(R.id.tvEmptyState).apply {
                    text = context.getString(R.string.no_chat_emptystate)
                }
                visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.emptyState).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTitle).apply {
                    text = resources.getString(R.string.all_chats)
                }
                findViewById<TextView>(R.id.tvToggleChatPopup).apply {
                    visibility = View.VISIBLE

                }
                popupSwitch = findViewById<SwitchCompat>(R.id.switchToggleChatPopup)?.apply {
                    visibility = View.VISIBLE
                }
                // The switch starts from the view model's flag. Its listener is attached later, so
                // setting isChecked here does not write back.
                popupSwitch?.isChecked = viewModel.chatPopupEnabled

            }

            // root is a FrameLayout, so controllersLayout, added last, is drawn on top of the chat
            // list and reply layout.
            chatList?.addView(replyLayout)
            root?.addView(chatList)
            root!!.addView(controllersLayout)
            // Both observers follow lifecycleOwner's lifecycle. ObserverDispatcher wraps a
            // ChatOverlayPanel built on the controllers layout, the recycler and the chat list.
            viewModel.messagesLiveData.observe(lifecycleOwner, ObserverDispatcher(ChatOverlayPanel(controllersLayout, chatRecycler, chatList), 28))
            // showMessages hides controllersLayout for a non-empty list but never sets it visible
            // again. After the first non-empty list, a later empty list changes only views inside
            // the hidden layout.
            viewModel.messagesLiveData.observe(lifecycleOwner) { showMessages(it) }
            popupSwitch?.setOnCheckedChangeListener { _, isChecked ->
                viewModel.chatPopupEnabled = isChecked
            }

        }
        return root!!
    }

    /** Hides the host's note shown over the reply field (player.ViewClickListener 15), as the 20 s timer does. */
    fun close() {
        replyLayout?.findViewById<TextView>(R.id.tvNote)?.visibility = View.GONE
        replyLayout?.findViewById<ImageView>(R.id.ivNote)?.visibility = View.GONE
    }

    fun sendReply() {
        val chatText = inputField?.text.toString()
        if (chatText.isNotEmpty()) {
            inputField?.apply {
                // The event is tracked only when an Analytics service is registered. The keyboard
                // is hidden through the field's window token.
                ServiceRegistry.getService(Analytics::class.java)
                    ?.track(context, "Reply-to-chat")
                val imm = context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(windowToken, 0)
            }
            if (viewModel.showNote) {
                replyLayout?.apply {
                    findViewById<TextView>(R.id.tvNote)?.visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ivNote)?.visibility = View.VISIBLE
                    // Handler() posts to the looper of the thread calling sendReply. After 20000
                    // ms the note is hidden, whether or not close already hid it.
                    Handler().postDelayed({
                    findViewById<TextView>(R.id.tvNote)?.visibility = View.GONE
                    findViewById<ImageView>(R.id.ivNote)?.visibility = View.GONE
                }, 20000)
                }
            }
            // Clearing showNote before posting means the note appears only on the first reply
            // through this view model. postValue delivers the reply to observers later, on the
            // main thread.
            viewModel.apply {
                showNote = false
                replyLiveData.postValue(ChatReplyOverlayModel(chatText))
            }
            inputField?.text?.clear()
            // Reset here so a rebuilt view starts with an empty field.
            savedText = ""
        }
    }

    /**
     * A null or empty list shows the title and the empty-state block. A non-empty list hides
     * the whole controllers layout.
     */
    private fun showMessages(list: List<ChatOverlayModel>?) {
        if (list.isNullOrEmpty()) {
            controllersLayout?.findViewById<TextView>(R.id.tvTitle)?.visibility=View.VISIBLE
            controllersLayout?.findViewById<RelativeLayout>(R.id.emptyState)?.visibility=View.VISIBLE
        } else {
            controllersLayout?.apply {
                    visibility = View.GONE
            }
        }
    }

    /**
     * Only swaps the drawable; the button stays clickable either way and relies on sendReply's
     * empty-text check.
     */
    fun updateSendIcon(enabled: Boolean) {
        if (enabled) {
            sendButton?.setImageResource(R.drawable.ic_send_chat_enable)
        } else {
            sendButton?.setImageResource(R.drawable.ic_send_chat_disable)
        }
    }

}
