/*
 * Keeps a question field's character counter in step with its text. After each edit it writes the
 * length as "n/100" into the fragment's counter view, then calls
 * CreatePollsFragment.updateSubmitState for the same fragment.
 */
package app.polls;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dravaro.ui.room.polls.CreatePollsFragment;

import gg.veldafen.android.R;

public final class QuestionTextWatcher implements TextWatcher {

    @NonNull
    public final CreatePollsFragment fragment;

    public QuestionTextWatcher(@NonNull final CreatePollsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable text) {
        // A null Editable counts as 0; typing "Hi?" shows "3/100". The 100 is only displayed and
        // is not enforced here. requireView throws if the fragment has no view.
        final int length = text != null ? text.length() : 0;
        final CreatePollsFragment fragment = this.fragment;
        final TextView character = fragment.requireView().findViewById(R.id.question_charactors);
        character.setText(String.valueOf(length) + "/100");
        CreatePollsFragment.updateSubmitState(fragment);
    }
}
