package app.tasks

import android.content.Context
import android.graphics.Typeface

object FontLoader {
    /** Loads the typeface of a FontStyle.fontId (a Typeface style). */
    fun loadTypeface(fontId: Int, context: Context): Typeface = Typeface.defaultFromStyle(fontId)
}
