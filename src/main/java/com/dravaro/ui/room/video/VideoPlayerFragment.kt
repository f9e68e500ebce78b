/*
 * Plays a chat message's video full screen inside a dialog, with the sender, time and an optional
 * caption above it. onCreate reads the message from the arguments, onCreateView fills the header
 * and onViewCreated fills the caption. Each resume builds and starts a new ExoPlayer for the
 * message's local file, and each stop releases it, so playback only runs while the fragment is
 * resumed. onStart stretches the dialog window to full size on an opaque black background.
 */
package com.dravaro.ui.room.video

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import android.graphics.drawable.ColorDrawable
import ui.util2.MessageDateFormatter
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.RoomChatMessage
import androidx.navigation.fragment.navArgs
import app.ui.listeners2.ActionClickListener
import app.ui.listeners2.ControlsVisibilityListener
import app.ui.listeners2.VideoPlayerFragmentArgs

class VideoPlayerFragment : DialogFragment() {

    private val navArgs: VideoPlayerFragmentArgs by navArgs()
    var rootView: View? = null

    var message: RoomChatMessage? = null
    var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments must hold a RoomChatMessage under this key, because the cast to a non-null
        // type throws when the value or the bundle is missing.
        message = arguments?.getSerializable("room_chat_message") as RoomChatMessage
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_video_player, container, false)

        rootView?.findViewById<ImageView>(R.id.back_icon)?.setOnClickListener(ActionClickListener(this, 0))
        rootView?.findViewById<TextView>(R.id.sender_name)?.text = message?.sender
        // A missing server timestamp is formatted as 0L.
        rootView?.findViewById<TextView>(R.id.timestamp)?.text = MessageDateFormatter.format(message?.serverTimestamp ?: 0L)

        return rootView
    }

    override fun onResume() {
        super.onResume()

        // Releasing first means a player left over from an earlier resume is not kept when the new
        // one is built.
        player?.release()
        player = ExoPlayer.Builder(requireContext()).build()
        view?.findViewById<PlayerView>(R.id.video_player_view)?.setPlayer(player)

        // A downloaded file's saved URI wins, and the object's local URI is only the fallback.
        val localUri = message?.download?.fileSavedUri ?: message?.objectProperties?.localUri
        val dataSourceFactory = DefaultDataSource.Factory(requireContext())
        val mediaSource: ProgressiveMediaSource

        view!!.findViewById<PlayerView>(R.id.video_player_view).setControllerVisibilityListener(
            ControlsVisibilityListener(this)
        )

        val extractorsFactory = DefaultExtractorsFactory()
        mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
            .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
            .setContinueLoadingCheckIntervalBytes(1048576)
            .createMediaSource(MediaItem.fromUri(Uri.parse(localUri)))
        player?.prepare(mediaSource)

        // Playback starts by itself as soon as the source is ready.
        player?.setPlayWhenReady(true)

    }

    override fun onStart() {
        super.onStart()
        // Without this the dialog uses its default wrap size, so the video would not fill the
        // screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // MEASURED_STATE_MASK has every alpha bit set and no colour bits, so as a colour it is
        // opaque black.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(ViewCompat.MEASURED_STATE_MASK))
    }

    override fun onStop() {
        super.onStop()

        // Pausing before release means the player is stopped before it is torn down.
        player?.setPlayWhenReady(false)
        player?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The action bar is hidden only when the host is an AppCompatActivity that has one.
        val supportActionBar = (activity as AppCompatActivity?)?.supportActionBar
        supportActionBar?.hide()

        // The caption view is only made visible when the text is non-empty, so otherwise it keeps
        // its layout visibility.
        if(!message?.message.isNullOrEmpty()) {
            rootView?.findViewById<TextView>(R.id.message)?.text = message?.message
            rootView?.findViewById<TextView>(R.id.message)?.visibility = View.VISIBLE
        }


    }
}
