/*
 * Text watcher bound to one input position: after every edit it passes its index, boxed as
 * Integer, and the edited text to the handler, while the before and during hooks do nothing.
 */
package onboarding;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.jvm.functions.Function2;

public final class IndexedTextWatcher implements TextWatcher {
  public final int index;
  public final Function2 callback;

  public IndexedTextWatcher(OtpTextChangeHandler handler, int index){
    callback=handler;
    this.index=index;
  }

  @Override
  public final void beforeTextChanged(
      CharSequence s, int start, int count, int after) {
  }

  @Override
  public final void onTextChanged(
      CharSequence s, int start, int before, int count) {
  }

  @Override
  public final void afterTextChanged(Editable s) {
    Integer i=index;
    callback.invoke(i, s);
  }
  }
