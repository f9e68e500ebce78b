/*
 * Lists image folders in a RecyclerView, one row per entry in the mutable folders list. Each row
 * shows the folder's first image as a thumbnail, the folder name and its image count. Rows are
 * inflated with the inherited inflater, and each row's click is bound to ActionClickListener code
 * 0 with this adapter and the folder.
 */
package app.factory

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import collections.CollectionUtils
import gg.veldafen.android.R
import imageloading.ImageLoader
import imageloading.ImageType
import model.Folder
import model.ImageModel

class FolderAdapter(
    context: Context,
    imageLoader: ImageLoader,
    val onFolderClick: (Folder) -> Unit
) : BaseImageAdapter<RecyclerView.ViewHolder>(context, imageLoader) {

    val folders = ArrayList<Folder>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.ef_imagepicker_item_folder, parent, false)
        return FolderViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as FolderViewHolder
        // For a position outside folders this yields null, and the row is left unbound.
        val folder = CollectionUtils.getOrNull(position, folders) as Folder?
        if (folder != null) {
            val images: List<ImageModel> = folder.images
            // The first image serves as the thumbnail; an empty folder passes null to the image
            // loader.
            val latestImage = CollectionUtils.firstOrNull(images) as ImageModel?
            imageLoader.loadImage(latestImage, holder.thumbnail, ImageType.FOLDER)
            holder.nameView.text = folder.name
            val valueOf = java.lang.String.valueOf(images.size)
            // The count is shown as plain decimal text, so a folder of 12 images displays "12".
            holder.countView.text = valueOf
            holder.itemView.setOnClickListener(ActionClickListener(0, this, folder))
        }
    }

    override fun getItemCount(): Int = folders.size

    class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(com.razorpay.R.id.image)
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val countView: TextView = itemView.findViewById(R.id.tv_number)
    }
}
