/*
 * Runs a poll-creation screen where the user enters a question and up to four options, and sends
 * the result through the view model. onViewCreated resets the options container and adds two
 * option rows. Each row's text watcher and the shared focus listener call updateSubmitState, which
 * reads the views directly and so needs the view to exist. Submitting collects the non-empty
 * option texts and launches addPollCoroutine with the club and room ids from the navigation
 * arguments. The outcome arrives through pollResult, observed with the view lifecycle.
 */
package com.dravaro.ui.room.polls

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.viewModels
import androidx.navigation.NavArgsLazy
import app.ui.observers.LiveDataObserverDispatcher
import app.polls.AddPollViewModel
import app.polls.CreatePollsFragmentArgs
import app.polls.addPollCoroutine
import androidx.navigation.fragment.NavHostFragment
import com.dravaro.network.data.poll.PollOption
import kotlinx.coroutines.launch
import app.polls.QuestionTextWatcher
import com.dravaro.ui.BaseNavFragment
import gg.veldafen.android.R

class CreatePollsFragment : BaseNavFragment() {

    internal val viewModel: AddPollViewModel by viewModels()

    /**
     * Parsed lazily, only when submitPoll reads value, so a fragment opened without arguments
     * fails at submit time with the exception below rather than at creation.
     */
    internal val navArgsLazy = NavArgsLazy(CreatePollsFragmentArgs::class) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    /**
     * One listener instance is shared by the question field and every option field, so any focus
     * change re-runs the submit check.
     */
    private val focusListener = View.OnFocusChangeListener { _, _ -> updateSubmitState(this) }

    /**
     * Number shown in the next row's hint, always one more than the rows added so far; it also
     * decides when the add control hides and when a new row takes focus.
     */
    private var optionCount = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.apply { window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_create_poll, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.back_icon).setOnClickListener { NavHostFragment.findNavController(this).popBackStack() }
        // Clearing the rows and resetting the counter means a recreated view starts again with
        // exactly two rows hinted 1 and 2, even though this field outlives the view.
        requireView().findViewById<LinearLayout>(R.id.options_container).removeAllViews()
        optionCount = 1
        addOptionView()
        addOptionView()

        requireView().findViewById<LinearLayout>(R.id.add_option_container).setOnClickListener { addOptionView() }
        requireView().findViewById<TextView>(R.id.add_Poll_button).setOnClickListener { submitPoll() }
        requireView().findViewById<EditText>(R.id.question_text).onFocusChangeListener = focusListener

        viewModel.pollResult.observe(viewLifecycleOwner, LiveDataObserverDispatcher(this, 15))

        requireView().findViewById<EditText>(R.id.question_text).addTextChangedListener(QuestionTextWatcher(this))
    }

    @SuppressLint("SetTextI18n")
    fun addOptionView() {
        val optionView = View.inflate(requireContext(), R.layout.item_add_poll_option, null) as FrameLayout
        val layout = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // These margins are in raw pixels, not dp.
        layout.setMargins(0, 8, 0, 8)
        val optionEditText = optionView.findViewById<EditText>(R.id.option_text)
        optionEditText.hint = getString(R.string.option_x, optionCount.toString())
        val optionCharactors = optionView.findViewById<TextView>(R.id.options_charactors)
        optionEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                updateSubmitState(this@CreatePollsFragment)
                // The counter only displays the length against 25; nothing here stops longer
                // input.
                optionCharactors.text = "${editable?.length ?: 0}/25"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        optionEditText.onFocusChangeListener = focusListener
        // Trace: the initial calls run with counts 1 and 2; the first tap runs with 3 and keeps
        // the control; the second tap runs with 4 and hides it, so at most four rows exist.
        if (optionCount > 3) {
            requireView().findViewById<LinearLayout>(R.id.add_option_container).visibility = View.GONE
        }
        optionView.layoutParams = layout
        // Only rows added by a tap take focus, never the two initial rows.
        if (optionCount > 2) {
            optionView.requestFocus()
        }
        requireView().findViewById<LinearLayout>(R.id.options_container).addView(optionView)
        optionCount++
    }

    // Sends the question and every filled option; the result comes back through pollResult.
    private fun submitPoll() {
        val args = navArgsLazy.value
        val question = requireView().findViewById<EditText>(R.id.question_text).text.toString()
        // Blank rows are dropped while order is kept, so an empty third or fourth row is simply
        // left out of the poll.
        val options = requireView().findViewById<LinearLayout>(R.id.options_container).children
            .map { it.findViewById<EditText>(R.id.option_text).text.toString() }
            .filter { it.isNotEmpty() }.map { PollOption(it) }.toList()
        // The application context is passed, so the coroutine keeps no reference to the activity.
        val context = requireContext().applicationContext
        viewModel.scope.launch {
            addPollCoroutine(viewModel, context, question, args.clubId, args.roomId, null, options)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun updateSubmitState(fragment: CreatePollsFragment) {
            var allFilled = false

            with(fragment) {
                val submit = requireView().findViewById<TextView>(R.id.add_Poll_button)
                // An empty question disables submit at once, without checking any option.
                allFilled = requireView().findViewById<EditText>(R.id.question_text).text.isNotEmpty()

                if (allFilled) {
                    val container = requireView().findViewById<LinearLayout>(R.id.options_container)
                    if (container.childCount > 0) {
                        // Only the first two options have to be filled in
                        for ((index, option) in container.children.withIndex()) {
                            val condition = option.findViewById<EditText>(R.id.option_text).text.isNullOrEmpty()
                            if (condition) {
                                allFilled = false
                                break
                            }

                            // Trace: row 0 filled continues, row 1 filled breaks with true, so
                            // rows 2 and 3 never affect the button; an empty row 0 or 1 sets
                            // false.
                            if (index >= 1) {
                                break
                            }
                        }
                    }
                }

                submit.isEnabled = allFilled
            }
        }
    }

}
