/*
 * Full-screen dialog for one image chat message. onViewCreated reads room_id, club_id, object_key
 * and push_key from the arguments and hands them, with snapshotListener and pushCallback, to the
 * registered ChatListener; snapshotListener then fills the timestamp and loads the thumbnail
 * through Glide. onStart stretches the dialog window over a black background, and the back icon
 * navigates up.
 */
package com.dravaro.ui.room.chat

import app.rooms.adapter.MultiTaskCompleteListener
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import chat.events.ChatListener
import gg.veldafen.android.R
import gg.veldafen.realtime.firebaseDatabase.data.ImageChatMessageData
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import app.registry.ServiceRegistry
import ui.util2.MessageDateFormatter

class ViewImageFullScreenFragment : DialogFragment() {
    private var rootView: View? = null
    private val viewCache = mutableMapOf<Any, Any>()
    private val pushCallback = MultiTaskCompleteListener(this, 1)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_full_screen_image_preview, container, false)
        rootView?.findViewById<ImageView>(R.id.back_icon)?.setOnClickListener {
            findNavController().navigateUp()
        }



        return rootView
    }

    private val snapshotListener = object : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            // Any exception while filling the views, such as requireContext on a detached
            // fragment, is logged instead of thrown.
            try {
                // getValue gives null for an empty snapshot; the timestamp then formats 0.
                val serverSideField = dataSnapshot.getValue(ImageChatMessageData::class.java)
                rootView?.findViewById<TextView>(R.id.timestamp)?.text = MessageDateFormatter.format(serverSideField?.serverTimestamp ?: 0)

                // The query string is cut from the thumbnail URL before loading, e.g. "a.jpg?x=1"
                // becomes "a.jpg"; a null URL is passed on as null.
                rootView?.let { view ->
                    Glide.with(requireContext())
                        .load(serverSideField?.thumbnailUrl?.split("?")?.get(0))
                        .into(view.findViewById<ImageView>(R.id.ivSentImage))
                    Handler(Looper.getMainLooper()).post {
                            Log.d("TAG", serverSideField.toString())
                    }
                }
            } catch (e: Exception) {
                Log.e("TAG", "Failed to show image message", e)
            }
        }

        // A cancelled read leaves the views as they are.
        override fun onCancelled(databaseError: DatabaseError) {

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onStart() {
        super.onStart()
        // The window is sized in onStart because the dialog's window exists by then.
        dialog?.window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.BLACK))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val roomID = arguments?.getString("room_id")
        val clubId = arguments?.getString("club_id")
        val objectKey = arguments?.getString("object_key")
        val pushKey = arguments?.getString("push_key")
        // Both requests are skipped when no ChatListener is registered; missing arguments go as
        // null.
        ServiceRegistry.getService(ChatListener::class.java)?.onPublishRequest(roomID, clubId, objectKey, snapshotListener)
        ServiceRegistry.getService(ChatListener::class.java)?.onSubscriptionRequest(roomID, clubId, pushKey, pushCallback)
    }

    companion object {
        const val STATE_DEFAULT = 0
    }
}
