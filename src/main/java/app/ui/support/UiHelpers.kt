/*
 * Small helpers that inflate and look up views, give a fragment its activity's ViewModelStore,
 * build strings, read a flag, compute a seeded hash, and build a zzah from one int through zzad.
 */
package app.ui.support

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import com.google.android.gms.internal.mlkit_vision_common.zzad
import com.google.android.gms.internal.mlkit_vision_common.zzah
import drawables.DrawableResources
import flags.FlagTable

/**
 * When attachToRoot is true, inflate returns parent rather than the inflated view.
 */
fun inflateLayout(context: Context, layoutRes: Int, parent: ViewGroup?, attachToRoot: Boolean, desc: String): View =
    LayoutInflater.from(context).inflate(layoutRes, parent, attachToRoot)

/**
 * The drawable is set before the lookup; the result is null if parentView has no view with viewId.
 */
fun setBackgroundAndFindView(context: Context, drawableRes: Int, imageView: ImageView, parentView: View, viewId: Int): View? {
    imageView.background = DrawableResources.getDrawable(context, drawableRes)
    return parentView.findViewById(viewId)
}

/**
 * View models in this store are shared by the activity's fragments and outlive this fragment;
 * requireActivity throws if the fragment is not attached.
 */
fun requireViewModelStore(fragment: Fragment, desc: String): ViewModelStore =
    fragment.requireActivity().viewModelStore

fun createMetadata(value: Int): zzah {
    val builder = zzad()
    builder.zza(value)
    return builder.zzb()
}

fun concatStrings(text1: String, text2: String, text3: String): String =
    StringBuilder(text1).append(text2).append(text3).toString()

/**
 * Numbers are appended in decimal, so ("a", 1, "b", 2, "c") gives "a1b2c".
 */
fun buildMixedString(text1: String, number1: Int, text2: String, number2: Int, text3: String): StringBuilder =
    StringBuilder(text1).append(number1).append(text2).append(number2).append(text3)

fun concatTwo(first: String, second: String): StringBuilder =
    StringBuilder().append(first).append(second)

fun getCheckedValue(holder: FlagTable.Reader, index: Int, desc: String): Boolean =
    holder.isSet(index)

/**
 * Int arithmetic wraps, so a hashCode of 2147483647 plus seed 1 gives -2147483648 before the
 * multiply.
 */
fun hashWithSeed(text: String, seed: Int, factor: Int): Int {
    return (text.hashCode() + seed) * factor
}
