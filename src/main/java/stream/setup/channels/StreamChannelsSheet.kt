/*
 * Lets the user choose which account to stream from for the single platform given in the
 * "platform" argument, inside a bottom sheet. When the view is created, it sets the title and info
 * text for that platform and logs an open event. It then fills a list from the accounts in the
 * shared activity view model, pre-checking the saved account or else the first one, or shows an
 * empty message when there is no id to check. Picking a row logs the account, stores it in the
 * view model for the platform and dismisses the sheet. Cancelling stores the current or first
 * account instead, and every dismissal logs a close event for YouTube and Facebook.
 */
package stream.setup.channels

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import android.widget.TextView

import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import gg.veldafen.android.R
import gg.veldafen.streamer.StreamerSharedViewModel
import gg.veldafen.streamer.StreamerSharedViewModel.StreamingPlatform
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamingAccount

class StreamChannelsSheet : BottomSheetDialogFragment() {

    companion object {
        const val DEFAULT_STYLE_FLAG = 0
    }


    /**
     * activityViewModels gives the instance scoped to the host activity, so an account stored by
     * setAccount is visible to other users of that same view model.
     */
    private val viewModel: StreamerSharedViewModel by activityViewModels()
    @get:JvmName("getSharedViewModelValue") // getSharedViewModel() is declared below
    val sharedViewModel: StreamerSharedViewModel get() = viewModel
    /**
     * This reads the argument again on each access, and nothing is cached.
     */
    val selectedPlatform: StreamingPlatform? get() = getStreamingPlatform()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before the dialog is created, and 0 keeps the normal dialog style.
        setStyle(DEFAULT_STYLE_FLAG, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottomsheet_stream_channels, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // onDismiss runs after a cancel and after an explicit dismiss(), including the one after a
        // pick, so the close event is logged either way. Twitch, custom and default platforms log
        // nothing.
        when(getStreamingPlatform()) {
            StreamingPlatform.YOUTUBE ->
                AnalyticsApiImpl.track(requireContext(), "Close Youtube bottomsheet")
            StreamingPlatform.FACEBOOK ->
                AnalyticsApiImpl.track(requireContext(), "Close Facebook bottomsheet")
            else -> {

            }
        }
    }

    /**
     * Back press or outside tap. With no platform argument this throws; with no saved selection and
     * no accounts it saves nothing.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // The saved account wins. For example, with nothing saved and the accounts [A, B], A is
        // stored.
        var selectedAccount: StreamingAccount? = viewModel.getStreamingAccount(getStreamingPlatform()!!) ?: getAccountsForPlatform()?.firstOrNull()

        // Keep the current selection, falling back to the first account
        getStreamingPlatform()?.let { viewModel.setAccount(it, selectedAccount) }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the three named platforms get texts and an open event. CUSTOM, DEFAULT and null
        // keep the texts from the layout.
        when (getStreamingPlatform()) {
            StreamingPlatform.YOUTUBE -> {
                requireView().findViewById<TextView>(R.id.channelTitle).text = resources.getString(R.string.stream_channel_title_youtube)
                requireView().findViewById<TextView>(R.id.channelInfo).text = resources.getString(R.string.stream_channel_info_youtube)
                AnalyticsApiImpl.track(requireContext(), "Open Youtube bottonsheet")
            }
            StreamingPlatform.FACEBOOK -> {
                requireView().findViewById<TextView>(R.id.channelTitle).text = resources.getString(R.string.stream_channel_title_facebook)
                requireView().findViewById<TextView>(R.id.channelInfo).text = resources.getString(R.string.stream_channel_info_facebook)
                AnalyticsApiImpl.track(requireContext(), "Open Facebook bottonsheet")
            }
            StreamingPlatform.TWITCH -> {
                requireView().findViewById<TextView>(R.id.channelTitle).text = resources.getString(R.string.stream_channel_title_twitch)
                requireView().findViewById<TextView>(R.id.channelInfo).text = resources.getString(R.string.stream_channel_info_twitch)
                AnalyticsApiImpl.track(requireContext(), "Open Twitch bottonsheet")
            }
            else -> {

            }
        }

        // Prefers the saved account's id; with no saved account it falls back to the first
        // account's id, and is null when there is no platform or no accounts.
        val isSelected = getStreamingPlatform()?.let {
            viewModel.getStreamingAccount(it)?._id
        }
            ?: getAccountsForPlatform()?.firstOrNull()?._id

        var channelAdapter: StreamChannelAdapter? = null
        // The list is set up only while the RecyclerView has no adapter.
        if(requireView().findViewById<RecyclerView>(R.id.channelsList).adapter == null) {
            requireView().findViewById<RecyclerView>(R.id.channelsList).layoutManager = LinearLayoutManager(requireContext())

            // A null or empty id shows the empty message instead of the list. With no saved
            // account, a null id means the platform returned no accounts.
            if(isSelected != null && isSelected.isNotEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.channelsList).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.emptyChannel).visibility = View.GONE

                // Disable change animations so selection updates apply instantly
                requireView().findViewById<RecyclerView>(R.id.channelsList).itemAnimator = null

                // isSelected becomes the id the adapter checks. The lambda runs when
                // ChannelCheckedListener reports a row pick.
                channelAdapter = StreamChannelAdapter(requireContext(), isSelected, getAccountsForPlatform() ?: emptyList(), { account ->

                    // Analytics
                    AnalyticsApiImpl.trackWithProperties(
                        context = requireContext(),
                        label = when (getStreamingPlatform()) {
                            StreamingPlatform.FACEBOOK -> "Select Facebook account"
                            StreamingPlatform.YOUTUBE -> "Select Youtube account"
                            StreamingPlatform.TWITCH -> "Select Twitch account"
                            else -> "--"
                        },
                        properties = arrayListOf(
                            Property("id", account._id),
                            Property("platform", account.platform ?: ""),
                            Property("name", account.title ?: ""),
                            Property("email", account.type ?: ""))
                    )
                    // The pick is stored before dismiss(). The onDismiss that follows logs the
                    // close event, and onCancel does not run for this dismissal.
                    getStreamingPlatform()?.let { viewModel.setAccount(it, account) }
                    dismiss()
                })
                requireView().findViewById<RecyclerView>(R.id.channelsList).adapter = channelAdapter
                requireView().findViewById<RecyclerView>(R.id.channelsList).isNestedScrollingEnabled = true
            } else {
                requireView().findViewById<RecyclerView>(R.id.channelsList).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.emptyChannel).visibility = View.VISIBLE
            }
        }

        // Here the add-account button only closes the sheet.
        requireView().findViewById<AppCompatButton>(R.id.btnAddAccount)
            .setOnClickListener {
                dismiss()
            }
    }

    /**
     * Matches the argument string by exact enum name, so "TWITCH" gives TWITCH, while "twitch" or
     * any other string gives DEFAULT. A missing bundle or key gives null. The returns inside let
     * leave the whole function.
     */
    fun getStreamingPlatform(): StreamingPlatform? {
        return arguments?.getString("platform")?.let { platform ->
            if(platform == StreamingPlatform.YOUTUBE.name) {
                return StreamingPlatform.YOUTUBE
            } else if(platform == StreamingPlatform.FACEBOOK.name) {
                return StreamingPlatform.FACEBOOK
            } else if(platform == StreamingPlatform.TWITCH.name) {
                return StreamingPlatform.TWITCH
            }
            else if(platform == StreamingPlatform.CUSTOM.name) {
                return StreamingPlatform.CUSTOM
            }
            return StreamingPlatform.DEFAULT
        }
    }

    /**
     * Returns the same instance as sharedViewModel.
     */
    fun getSharedViewModel(): StreamerSharedViewModel = viewModel

    /**
     * This is null when there is no platform argument. Otherwise it is whatever the view model
     * returns for that platform.
     */
    fun getAccountsForPlatform(): List<StreamingAccount>? {
        return getStreamingPlatform()?.let { getSharedViewModel().getAccounts(it) }
    }
}
