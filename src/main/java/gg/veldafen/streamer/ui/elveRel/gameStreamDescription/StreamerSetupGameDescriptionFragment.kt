/*
 * Drives a stream-setup screen where the user reviews a suggested title and description, can swap
 * in last-used ones, and picks, uploads or replaces a thumbnail image. onCreate asks the
 * ThumbnailViewModel, which belongs to the grandparent fragment, for an upload URL if it has none.
 * onViewCreated then launches the suggestion job from the stream parameters in the activity-scoped
 * StreamerSharedViewModel and registers observers on the view model's LiveData. Those observers
 * fill the text fields, enable the last-used check boxes, show the thumbnail preview and toggle a
 * progress overlay that hides the form while work runs. The picker result goes to the grandparent
 * fragment, and Next hands the held title and description to the shared view model.
 */
package gg.veldafen.streamer.ui.elveRel.gameStreamDescription

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope

import app.analytics3.AnalyticsApiImpl
import app.thumbnail.ThumbnailSheetListener
import app.streamsetup.GameDescriptionJob
import androidx.lifecycle.map
import androidx.core.os.bundleOf
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.Success
import app.streamsetup.DescriptionTouchListener
import app.streamsetup.ThumbnailViewModel
import app.streamsetup.ThumbnailObserver
import app.thumbnail.ThumbnailChangeSheet
import app.thumbnail.ThumbnailErrorSheet
import app.thumbnail.ThumbnailGuidelineSheet

import gg.veldafen.android.R
import gg.veldafen.streamer.BaseNavFragment
import gg.veldafen.streamer.StreamerSharedViewModel

import kotlinx.android.synthetic.main.fragment_streamer_setup_game_description.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.observers.ResultObserver

/**
 * Serves as listener for the error sheet's retry, the change sheet's change action and thumbnail
 * clicks, so those sheets call back into this fragment.
 */
class StreamerSetupGameDescriptionFragment :
    BaseNavFragment(), ThumbnailErrorSheet.RetryListener,ThumbnailChangeSheet.ChangeListener, ThumbnailSheetListener {
    /**
     * Looks the id up in the current view tree on every call; returns null when no view exists.
     */
    fun findViewCached(id: Int): View? = view?.findViewById(id)
    companion object {
        const val DEFAULT_INDEX = 0
    }


    /**
     * Set only from loaded suggestions in the gameDescription observer and sent as-is by the Next
     * button; also compared there to skip repeated deliveries.
     */
    var streamTitle : String?= null
    var streamDescriptionText : String? = null
    // What the "use last" check boxes swap in (last used) and back (as loaded), app.club.SettingsToggleListener / app.bottomsheet.CheckedChangeListener
    val lastUsedTitle: String? get() = sharedViewModel.titleLiveData.value
    val lastUsedDescription: String? get() = sharedViewModel.descriptionLiveData.value
    val newtitle: String? get() = streamTitle
    val newdescription: String? get() = streamDescriptionText

    /**
     * Last thumbnail URL seen, from either the suggestions or the view model's thumbnailUrl; both
     * observers compare against it before acting.
     */
    var thumbnailUrl: String? = null
    var extraText: String? = null

    // the view model is shared with the grandparent fragment
    val descriptionViewModel: ThumbnailViewModel by viewModels(ownerProducer = {
        requireParentFragment().requireParentFragment()
    })
    val viewModel get() = descriptionViewModel


    /**
     * Scoped to the activity, so the stream parameters, last-used texts and thumbnail status it
     * carries outlive this fragment.
     */
    val sharedViewModel by activityViewModels<StreamerSharedViewModel>()

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, so coming back to this screen logs the screen and
        // STREAM_INFO again.
        AnalyticsApiImpl.logScreen(requireContext(), "Stream Setup", "Stream Description")
        AnalyticsApiImpl.trackWithProperty(requireContext(), "STREAM_INFO", null)
        AnalyticsApiImpl.trackSafely(requireContext(), "STREAM_INFO")
        // The title and description suggestions for the chosen game and options.
        sharedViewModel.streamDescLiveData.value?.let { param ->
            descriptionViewModel.scope.launch { GameDescriptionJob(descriptionViewModel, param)() }
        }
        // Progress starts visible; a reported upload failure, isUploading false, a finished upload or
        // some failure statuses hide it again.
        setProgressVisible(true)

        create_bt.text = resources.getString(R.string.next_stream_setting_text)

        // The guidelines label reuses the error sheet's retry path, which opens the guideline
        // sheet.
        tvGuidelinesLabel.setOnClickListener {
            onRetryClicked()
        }

        btnBack.setOnClickListener {
            requireActivity().onBackPressed()
        }

        create_bt.setOnClickListener {
            // The thumbnail status is set before the title and description are stored and before
            // the click is dispatched.
            sharedViewModel.setThumbnailStatus("THUMBNAIL_UPDATE_STARTED")
            sharedViewModel.setGameDescription(streamTitle, streamDescriptionText)
            // Then the typed title and description go on to the stream settings (app.clicks2.ClickDispatcher 24).
            app.clicks2.ClickDispatcher(this, 24).onClick(it)

        }
        edStreamDesc.setOnTouchListener(DescriptionTouchListener())

        addThumbnailLayout.setOnClickListener {
            openImagePicker()
        }

        // Acts only when the box becomes checked and a last-used description exists; unchecking
        // leaves the edited text unchanged.
        checkBoxStreamDescription.setOnCheckedChangeListener { _, isChecked ->
            sharedViewModel.descriptionLiveData.value?.let { description ->
                if (isChecked) {
                    edStreamDesc.setText(description)
                    edStreamDesc.clearFocus()
                }
            }
        }

        // Same rule as the description box, applied to the title field.
        checkBoxStreamTitle.setOnCheckedChangeListener { _, isChecked ->
            sharedViewModel.titleLiveData.value?.let { title ->
                if (isChecked) {
                    edStreamTitle.setText(title)
                    edStreamTitle.clearFocus()
                }
            }
        }

        // A null or empty error counts as success and shows the preview; any other text opens the
        // error sheet with it as the "title" argument and this fragment as its retry listener.
        descriptionViewModel.uploadFailure.observe(viewLifecycleOwner) { error: String? ->
            setProgressVisible(false)
            if (error.isNullOrEmpty()) {
                showThumbnailPreview()

            } else ThumbnailErrorSheet().apply {
                arguments = bundleOf("title" to error)
                listener = this@StreamerSetupGameDescriptionFragment
            }.showNow(childFragmentManager, tag)


        }

        // Acts only when title, description or thumbnail URL differ from the held values, so an
        // unchanged redelivery leaves the fields alone.
        descriptionViewModel.gameDescription.map { it.data }.observe(viewLifecycleOwner){
            if(streamTitle!=it.title || streamDescriptionText!=it.description || thumbnailUrl!=it.thumbnailImageUrl)
            {
                streamDescriptionText = it?.description
                streamTitle = it?.title

                    // These values drive the check box observers below and are what the check
                    // boxes copy into the fields.
                    sharedViewModel.titleLiveData.value = it?.lastUsedTitle

                    sharedViewModel.descriptionLiveData.value = it?.lastUsedDescription

                // Example: a last-used title of "" or null disables the box and unchecks it; "My
                // run" enables it.
                sharedViewModel.titleLiveData.observe(viewLifecycleOwner) { title ->
                    if (title != null && title.isNotEmpty()) {
                        checkBoxStreamTitle.isEnabled = true
                    } else {
                        checkBoxStreamTitle.isEnabled = false
                        checkBoxStreamTitle.isChecked = false

                    }
                }
                sharedViewModel.descriptionLiveData.observe(viewLifecycleOwner) { description ->
                    if (description != null && description.isNotEmpty()) {
                        checkBoxStreamDescription.isEnabled = true
                    } else {
                        checkBoxStreamDescription.isEnabled = false
                        checkBoxStreamDescription.isChecked = false

                    }
                }
                edStreamDesc.setText(streamDescriptionText)
                edStreamTitle.setText(streamTitle)
                // Stored here, so if the view model's thumbnailUrl later delivers this same URL,
                // its observer sees no change and does not show the preview.
                thumbnailUrl = it?.thumbnailImageUrl
                // Next stays enabled while at least one of the two is non-empty; title null and
                // description "abc" still enables it.
                if(streamTitle.isNullOrEmpty() && streamDescriptionText.isNullOrEmpty())
                {
                    create_bt.isEnabled=false
                }
                else{
                    create_bt.isEnabled=true
                }
            }

        }

        // The suggestions' arrival hides the progress and fills the prefilled views (ResultObserver's last case).
        descriptionViewModel.gameDescription.observe(viewLifecycleOwner, ResultObserver(this, 28))

        // Null URLs are ignored; a new URL is stored, but only a non-empty one shows the preview.
        descriptionViewModel.thumbnailUrl.observe(viewLifecycleOwner) { url ->
            url?.let {
                if(thumbnailUrl!=url)
                {
                    thumbnailUrl = url
                    if (thumbnailUrl?.isEmpty() == false) {
                    showThumbnailPreview()

                }

                }

            }
        }
        descriptionViewModel.thumbnailUrl.observe(viewLifecycleOwner, ThumbnailObserver(this, 0))


        descriptionViewModel.imageUri.observe(viewLifecycleOwner, app.audio.EventObserver(this, 2))

        // While uploading, the overlay hides the form and buttons; once uploading stops, they
        // return.
        descriptionViewModel.isUploading.observe(viewLifecycleOwner) {
            if (it) {
                setProgressVisible(true)
            } else {
                setProgressVisible(false)
            }
        }



        descriptionViewModel.thumbnailDrawable.observe(viewLifecycleOwner) { drawable ->
            // the preview's load ended, loaded or failed: the spinner ThumbnailObserver showed for it goes
            findCachedViewById(R.id.thumbnailImageProgressBar)?.visibility = View.GONE
            // A null drawable, as set by onChangeClicked, clears extraText and leaves the image
            // view to whatever was set elsewhere.
            if (drawable != null) {
                ivThumbnail.setImageDrawable(drawable)
            } else {
                extraText = null
            }
        }

        // Maps the result type to a status string: Success, Failed and Loading give the three
        // upload statuses, anything else gives null.
        descriptionViewModel.uploadStatus.observe(viewLifecycleOwner, Observer { result ->
            val status = when (result) {
                is Success<*> -> "UPLOAD_SUCCESS"
                is Failed -> "UPLOAD_FAILED"
                is Loading -> "UPLOAD_STARTED"
                else -> null
            }
            // A null status matches no branch, so nothing changes.
            when (status) {
                "UPLOAD_SUCCESS" -> {
                    setProgressVisible(false)
                    // Tells the shared view model that the thumbnail is already updated, after the
                    // next button set it to started.
                    sharedViewModel.setThumbnailStatus("THUMBNAIL_UPDATE_WITHOUT_APP_SERVER_CALL")
                    uploadImageResultText.setText("");
                }
                "UPLOAD_FAILED" -> {
                    setProgressVisible(false)

                    uploadImageResultText.setText(resources.getString(R.string.fail_to_upload_thumbnail));
                }
                "UPLOAD_STARTED" -> {
                    uploadImageResultText.setText(resources.getString(R.string.uploading_thumbnail));
                    setProgressVisible(true)

                }
                "DELETE_STARTED" -> {
                    setProgressVisible(true)
                }
                "DELETE_COMPLETED_ERROR_OCCURRED" -> {
                    setProgressVisible(false)
                }

                "THUMBNAIL_DELETE_FAILED_STARTED" -> {
                    setProgressVisible(true)
                }
                "THUMBNAIL_DELETE_FAILED" -> {
                    setProgressVisible(false)
                }

                "DELETED_LAST_UPLOADED_THUMBNAIL_FAILED" -> {
                    setProgressVisible(false)
                }

            }
        })
        descriptionViewModel.uploadStatus.observe(viewLifecycleOwner, ThumbnailObserver(this, 1))
    }

    /**
     * Only switches the labels and makes the image view visible; the image itself arrives through
     * the thumbnailDrawable observer.
     */
    fun showThumbnailPreview() {
        addThumbnailtitle.text = resources.getString(R.string.thumbnail_preview)
        addThumbnailSubTitle.text = resources.getString(R.string.change_thumbnail_label)
        ivThumbnail.visibility = View.VISIBLE
    }

    /**
     * Keyed by view id; entries belong to the current view tree and stay valid only until
     * clearViewCache empties the map.
     */
    private val viewCache = HashMap<Int, View>()

    // Only views that were found are cached; misses are looked up again next time
    fun findCachedViewById(id: Int): View? {
        viewCache[id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

    /**
     * Empties the map so later lookups search the current view tree again.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Shown on the activity's fragment manager, so the guideline sheet is not a child of this
     * fragment.
     */
    override fun onRetryClicked() {
        val guidelineSheet = ThumbnailGuidelineSheet()
        guidelineSheet.show(requireActivity().supportFragmentManager, guidelineSheet.tag)
    }

    /**
     * Reading descriptionViewModel needs both a parent and a grandparent fragment, since
     * requireParentFragment throws when there is none.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The URL lives in the grandparent's view model, so a recreated fragment reuses it instead
        // of fetching again.
        if (descriptionViewModel.uploadUrl == null) {
            descriptionViewModel.viewModelScope.launch(Dispatchers.IO) {
                descriptionViewModel.fetchThumbnailUploadUrl()
            }
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ):
            View = inflater.inflate(
        R.layout.fragment_streamer_setup_game_description,
        container,
        false
    )

    fun openImagePicker() {
            val mimeTypes = arrayOf("image/jpeg", "image/png")
                val intent = Intent(
                    Intent.ACTION_OPEN_DOCUMENT,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                ).putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes).setType("image/*")
        // Started from the grandparent with request code 8, so the chosen image is delivered to
        // that fragment's onActivityResult, not this one.
        requireParentFragment().requireParentFragment().startActivityForResult(
                    intent,
                    8
                )

    }

    override fun onThumbnailClick() {
        openImagePicker()
    }

    /**
     * Resets to the no-thumbnail state: clears the flag and drawable, deletes the uploaded file
     * and restores the upload labels and icon.
     */
    override fun onChangeClicked() {
        sharedViewModel.hasThumbnail = false

        // setValue runs the drawable observer at once on the main thread, which clears extraText.
        descriptionViewModel.thumbnailDrawable.setValue(null)

        // the stored upload url carries a query string and quotes that the delete call must not get
        descriptionViewModel.uploadUrl?.split("?")?.get(0)?.replace("\"", "")
            ?.let { uploadedUrl ->
                descriptionViewModel.viewModelScope.launch(Dispatchers.IO) {
                    // Example: a stored url "a/b.png?sig=1" wrapped in quotes becomes a/b.png; a
                    // url with no '?' is kept whole. It runs on the IO dispatcher in the view
                    // model's scope, so it continues if this fragment goes away.
                    descriptionViewModel.deleteThumbnail(uploadedUrl)
                }
            }

        ivThumbnail.setImageResource(R.drawable.ic_upload_thumbnail)
        addThumbnailtitle.setText(resources.getString(R.string.upload_thumbnail_title))
        addThumbnailSubTitle.setText(resources.getString(R.string.upload_thumbnail_sub_title))
    }

    /**
     * True shows the progress layout and removes the scroll content, Next and Back so none can be
     * tapped; false reverses each of the four views.
     */
    fun setProgressVisible(isVisible: Boolean) {

        if(isVisible) {
            llProgressBar.visibility = View.VISIBLE
            nestedScrollView.visibility = View.GONE
            create_bt.visibility = View.GONE
            btnBack.visibility = View.GONE

        }
        else
        {
            llProgressBar.visibility = View.GONE
            nestedScrollView.visibility = View.VISIBLE
            create_bt.visibility = View.VISIBLE
            btnBack.visibility = View.VISIBLE
        }

    }

}
