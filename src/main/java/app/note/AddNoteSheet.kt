/*
 * A bottom sheet for typing a room note and handing it to the parent RoomChatFragment through
 * addNote. The sheet is in edit mode when it is built with existingNote and in add mode when it is
 * not. In edit mode the field is filled with that note and the title and button are relabelled.
 * The button is enabled only while the field holds text, and the note is delivered only when the
 * parent is a RoomChatFragment.
 */
package app.note

import com.dravaro.ui.room.chat.RoomChatFragment
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import gg.veldafen.android.R

/**
 * existingNote decides the mode each time the button is clicked, and it supplies the starting text
 * of the field.
 */
class AddNoteSheet(val existingNote: String? = null) : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetAboveKeyboard)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottomsheet_host_note, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val messageNote = requireView().findViewById<TextInputEditText>(R.id.message_note)
        messageNote.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // A null sequence counts as empty, so the button is turned off. Until the first
                // text change, the button keeps whatever enabled state the layout gives it.
                requireView().findViewById<TextView>(R.id.add_note_button).isEnabled =
                    sequence?.isNotEmpty() ?: false
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(editable: Editable?) {}
        })
        requireView().findViewById<TextView>(R.id.add_note_button).setOnClickListener {
            // Both branches pass the current text to the same addNote on the parent, so the mode
            // changes only the labels.
            when (existingNote) {
                null -> addNote()
                else -> editNote()
            }
        }
        existingNote?.let {
            // The watcher is registered before this runs, so setText and append both fire it. A
            // prefilled note such as "hello" therefore leaves the button enabled without any
            // typing.
            requireView().findViewById<TextInputEditText>(R.id.message_note).setText("")
            requireView().findViewById<TextInputEditText>(R.id.message_note).append(it)
            requireView().findViewById<TextView>(R.id.add_note_text).text = getString(R.string.edit_note)
            requireView().findViewById<TextView>(R.id.add_note_button).text = getString(R.string.save)
        }
    }

    /**
     * Reads the field at click time rather than a cached value. If the parent is any other
     * fragment, the call is skipped and nothing happens.
     */
    private fun addNote() {
        val note = requireView().findViewById<TextInputEditText>(R.id.message_note)
        val inputValue = note.text
        (parentFragment as? RoomChatFragment)?.addNote(inputValue.toString())
    }

    private fun editNote() {
        // The edited note replaces the room's host note, as a new one does.
        val note = requireView().findViewById<TextInputEditText>(R.id.message_note)
        (parentFragment as? RoomChatFragment)?.addNote(note.text.toString())
    }
}
