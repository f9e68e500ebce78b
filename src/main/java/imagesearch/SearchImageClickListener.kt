/*
 * Handles taps on image search results. Each tap hides the keyboard; the first tap also marks the
 * card as selected and starts a one-time image download through WorkManager, observed by
 * ResultObserver type 0. The sheet's isDismissed flag blocks further downloads until
 * ResultObserver resets it.
 */
package imagesearch

import android.content.Context
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.example.turnip_media_creator.network.data.SearchImageItem
import com.example.turnip_media_creator.view.worker.ImageDownloadWorker
import gg.veldafen.android.R
import sticker.ItemListener

class SearchImageClickListener(val fragment: ImageSearchSheet)
    : ItemListener<SearchImageItem> {

    override fun onRemoveLayout(data: SearchImageItem) {

        // Removal is delegated to the adapter, which matches by imageId; nothing happens when the
        // sheet has no adapter.
        fragment.adapter?.removeItem(data)
    }

    override fun onItemClick (position : Int, data: SearchImageItem) {
        Log.d(
            "ImageSearchBottomsheet", "onItemClick: type : ${data.encodingFormat} " +
                    "url : ${data.contentUrl}" + "  \n thumnail ${data.thumbnailUrl}"
        )
        val context = fragment.requireContext()

        val imm = context.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        val query = fragment.requireView().findViewById<EditText>(R.id.searchTextView)
        imm.hideSoftInputFromWindow(query.windowToken, 0)

        // While a download is pending, taps only hide the keyboard.
        if (!fragment.isDismissed) {
                fragment.adapter?.let {
                    it.selectedIndex = position
                    it.notifyDataSetChanged()
                }
                fragment.isDismissed = true
                val workManager = WorkManager.getInstance(fragment.requireContext())
                // The worker gets the content url under url and the image id under tag;
                // ResultObserver later finds the downloaded file by that id.
                val map = HashMap<String, Any?>()
                map["url"] = data.contentUrl
                map["tag"] = data.imageId
                val inputData = Data(map)
                Data.toByteArrayInternal(inputData)
                val request = OneTimeWorkRequest.Builder(ImageDownloadWorker::class.java)
                    .setInputData(inputData)
                    .build()
                workManager.enqueue(request)
                // Observing with the view lifecycle owner stops delivery once the sheet's view is
                // destroyed.
                workManager.getWorkInfoByIdLiveData(request.id)
                    .observe(fragment.viewLifecycleOwner, ResultObserver(0, fragment, data))
        }
    }
}
