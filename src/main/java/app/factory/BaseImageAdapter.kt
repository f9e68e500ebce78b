/*
 * Gives RecyclerView adapters a shared context, an image loader and a layout inflater that is
 * created once from that context.
 */
package app.factory

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import imageloading.ImageLoader

abstract class BaseImageAdapter<T : RecyclerView.ViewHolder>(
    val context: Context,
    val imageLoader: ImageLoader
) : RecyclerView.Adapter<T>() {

    val inflater: LayoutInflater = LayoutInflater.from(context)
}
