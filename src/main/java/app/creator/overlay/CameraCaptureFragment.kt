/*
 * Runs a Camera2 photo screen that previews the chosen lens on a TextureView, saves one JPEG frame
 * to photoFile and passes it to the host MediaCreatorActivity's editor. onResume starts a
 * background handler thread, shows the newest gallery image as a thumbnail, then opens the camera
 * at once or when the texture becomes available. onPause stops that thread and closes the device.
 * openCamera must set previewSize and cameraId before the device's onOpened callback reads them.
 * The "zap" header is drawn from intent extras and zapAssetWithFile by updateZapUi, which may run
 * before the view exists.
 */
package app.creator.overlay

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.media.Image
import android.media.ImageReader
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import android.util.Log
import android.util.Size
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.clicks.BackClickListener
import app.clicks.ClickDispatcher2
import com.example.turnip_media_creator.databinding.CameraLayoutBinding
import app.tagging.ClickDispatcher
import com.bumptech.glide.load.resource.bitmap.RoundedCorners as RoundedCornersTransform
import com.esafirm.imagepicker.features.ImagePickerLauncher
import com.esafirm.imagepicker.features.registerImagePicker
import app.listeners3.ClickDispatcher as SearchClickDispatcher
import app.ui.util.DebouncedClickListener
import app.util3.AnalyticsTracker
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.pixplicity.easyprefs.library.Prefs
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.example.turnip_media_creator.data.CustomZapAsset
import com.example.turnip_media_creator.view.activity.MediaCreatorActivity
import gg.veldafen.android.R
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Collections
import java.util.concurrent.Executors
import ui.util.UiUtil
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class CameraCaptureFragment : Fragment() {

    /**
     * Assigned in onCreateView, so any code that can run earlier has to check
     * ::binding.isInitialized first, as updateZapUi does.
     */
    lateinit var binding: CameraLayoutBinding
    lateinit var mediaDir: File
    /**
     * These two are separate from cameraCaptureSession and previewRequestBuilder below.
     * updatePreview reads only these lateinit ones, so they must be assigned before it runs.
     */
    lateinit var captureSession: CameraCaptureSession
    lateinit var captureBuilder: CaptureRequest.Builder
    /**
     * Image-picker launcher registered in onCreate and launched from the gallery icon; it is null
     * until onCreate has run.
     */
    var viewModel: ImagePickerLauncher? = null

    /**
     * The selected asset paired with its local file; updateZapUi shows the file as the cover image
     * and reads the asset's verb and "anonymous" attribute.
     */
    var zapAssetWithFile: Pair<CustomZapAsset, File>? = null

    /**
     * Can run before onCreateView, and then does nothing. zappingSecretly is hidden first, so it
     * stays hidden whenever zapAssetWithFile is null. The header has two layouts: the user zapping
     * alone when the "zapping_user_name" extra is null or empty, or zapping another user whose
     * avatar and name are shown.
     */
    fun updateZapUi() {
        if (!::binding.isInitialized) return
        if (zapAssetWithFile == null) {
            binding.coverSelected.isVisible = false
        } else {
            binding.coverSelected.isVisible = true
            Glide.with(
                requireContext()
            ).load(zapAssetWithFile!!.second).into(binding.coverSelected)
        }
        binding.captureButton.setBackgroundResource(R.drawable.camera_icon)

        val user = requireActivity().intent.getStringExtra("zapping_user_name")
        val image = requireActivity().intent.getStringExtra("zapping_user_image")
        binding.zappingSecretly.isVisible = false
        // Throws if the preferences library was never built; a missing thumbnail key loads an
        // empty string.
        val prefs: SharedPreferences = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        val imageUrl = prefs.getString("primary_club_thumbnail", "")!!
        val requestManager = Glide.with(requireContext())
            .load(imageUrl)
        // skipMemoryCache keeps Glide from answering this load from its memory cache, so each call
        // fetches the image again.
        requestManager.skipMemoryCache(true)
            .into(binding.zapperProfileMine)

        if(user.isNullOrEmpty()){
            val youAreZappingText = context?.resources?.getString(R.string.user_zapping_with_emoji)
            UiUtil.setBoldText(
                "You", youAreZappingText ?: "are zapping \uD83D\uDCA5", binding.zapActionVerb
            )
            binding.zapperProfileOthers.isVisible = false
            binding.zapperProfileOthersName.isVisible = false
            // A non-empty presentVerb replaces the default text, e.g. presentVerb "hugging" gives
            // "You" in bold followed by "are hugging".
            zapAssetWithFile?.let {
                val presentVerb = it.first?.presentVerb
                if (!presentVerb.isNullOrEmpty()) {
                    val verb = "are $presentVerb"
                    UiUtil.setBoldText("You", verb, binding.zapActionVerb)
                }

                val anonymous = zapAssetWithFile?.first?.attributes?.get("anonymous")
                // Comparing through toString matches both a Boolean true and the string "true"; a
                // missing attribute becomes "null" and hides the label.
                if(anonymous.toString() == "true"){
                    binding.zappingSecretly.isVisible = true
                }else{
                    binding.zappingSecretly.isVisible =false
                }
            }
        }else{
            val youAreZappingText = context?.resources?.getString(R.string.user_zapping_without_emoji)
            UiUtil.setBoldText(
                "You", youAreZappingText ?: "are zapping", binding.zapActionVerb
            )
            binding.zapperProfileOthers.isVisible = true
            binding.zapperProfileOthersName.isVisible = true

            Glide.with(requireContext()).load(image).skipMemoryCache(true)
                .into(binding.zapperProfileOthers)

            UiUtil.setBoldText(user, "", binding.zapperProfileOthersName)

            zapAssetWithFile?.let {
                val anonymous = zapAssetWithFile?.first?.attributes?.get("anonymous")
                if(anonymous.toString() == "true"){
                    binding.zappingSecretly.isVisible = true
                }else{
                    binding.zappingSecretly.isVisible = false
                }
            }
        }

    }

    companion object {

        /**
         * Picks a preview size from choices in three passes: sizes of the exact aspect ratio that
         * cover width×height, then sizes of the ratio turned sideways that cover width, then the
         * largest size of all. aspectRatio.width must be nonzero because it is a divisor, and
         * choices must be non-empty for the last pass.
         */
        fun chooseOptimalSize(
            choices: Array<Size>, width: Int, height: Int, aspectRatio: Size
        ): Size {

            // Collect the supported resolutions that are at least as big as the preview Surface
            val w = aspectRatio.width
            val h = aspectRatio.height
            val bigEnough: MutableList<Size> = ArrayList()

            for (option in choices) {
                // The integer division truncates, so the ratio test is exact only when it divides
                // evenly. With aspect 1920x1080, width 1280 and height 720, both 1920x1080 and
                // 1280x720 pass (720 == 1280*1080/1920), while 640x480 fails.
                if (option.height == option.width * h / w && option.width >= width && option.height >= height) {
                    bigEnough.add(option)
                }
            }

            if (bigEnough.isNotEmpty()) {
                // Returns the smallest-area qualifying size; in the example above that is
                // 1280x720.
                return Collections.min(bigEnough, SizeAreaComparator())
            } else {
                val collect = mutableListOf<Size>()

                for (option in choices) {
                    // Here width and height of the ratio trade places. With a portrait aspect of
                    // 1080x1920 and width 1080, the option 1920x1080 fails the first pass (1080 !=
                    // 3413) but passes here (1920 == 1080*1920/1080).
                    if (option.width == option.height * h / w && option.width >= width) {
                        collect.add(option)
                    }
                }

                return if (collect.isNotEmpty()) {
                    // Takes the first match in the order of choices, not the smallest one.
                    collect[0]
                } else {
                    Collections.max(choices.asList(), SizeAreaComparator())
                }
            }
        }

    }


    /**
     * Orders Size values by pixel area. Any argument that is not a Size makes the cast throw
     * ClassCastException.
     */
    private class SizeAreaComparator : Comparator<Any> {

        override fun compare(lhs: Any, rhs: Any): Int {
            // The areas are computed as Long so the multiplications won't overflow
            lhs as Size
            rhs as Size

            // signum reduces the Long difference to -1, 0 or 1, e.g. 1920x1080 (2073600) against
            // 1280x720 (921600) gives 1.
            return java.lang.Long.signum(
                lhs.width.toLong() * lhs.height - rhs.width.toLong() * rhs.height
            )

        }

    }

    /**
     * Emptied in onDestroyView.
     */
    private val cache = mutableMapOf<Any, Any?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, before the fragment starts; the returned launcher is used later
        // by the gallery icon's click listener.
        viewModel = registerImagePicker(callback = GalleryResultHandler(this))

        Executors.newSingleThreadExecutor()
        // set up media store
        val dirs = requireActivity().externalMediaDirs
        val mediaDir = dirs.firstOrNull()


        val appDir =
            mediaDir?.let { File(it, resources.getString(R.string.app_name)) }
        appDir?.mkdirs()
        this.mediaDir = if (appDir != null && appDir.exists()) appDir else requireActivity().filesDir

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_camera_capture, container, false, null)

        return binding.root
    }

    /**
     * Releases the device and the reader and nulls both, so later null checks skip them.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraDevice?.let {
            it.close()
            cameraDevice = null
        }
        imageReader?.let {
            it.close()
            imageReader = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cache.clear()
    }


    /**
     * openCamera only considers cameras whose LENS_FACING equals this value, or cameras that
     * report no facing.
     */
    var lensFacing = CameraCharacteristics.LENS_FACING_BACK
    var cameraDevice: CameraDevice? = null
    var cameraCaptureSession: CameraCaptureSession? = null
    var previewRequestBuilder: CaptureRequest.Builder? = null
    private var cameraId: String? = null
    private var previewSize: Size? = null
    var imageReader: ImageReader? = null
    /**
     * Created in onResume and passed to the ImageReader, so image callbacks run on the background
     * thread.
     */
    var backgroundHandler: Handler? = null
    private var backgroundThread: HandlerThread? = null
    /**
     * Must be set before a capture completes, because save and the editor hand-off dereference it
     * with !!.
     */
    var photoFile: File? = null

    override fun onPause() {
        Log.e("MediaCreatorActivity", "onPause")
        // quitSafely lets queued messages finish, and join waits for the thread to end before the
        // handler is dropped. This assumes onResume has created the thread.
        backgroundThread!!.quitSafely()
        try {
            backgroundThread!!.join()
            backgroundThread = null
            backgroundHandler = null
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        if (cameraDevice != null) {
            cameraDevice!!.close()
        }
        super.onPause()

    }

    /**
     * Work happens in a set order: the gallery thumbnail first, then the background thread, then
     * the camera. The thread has to exist before openCamera hands backgroundHandler to the
     * ImageReader.
     */
    override fun onResume() {
        super.onResume()
        val MEDIA_PROJECTION = arrayOf(
			MediaStore.Images.Media._ID,
			MediaStore.Images.Media._ID,
			MediaStore.Images.Media.DATE_ADDED,
			MediaStore.Images.Media.MIME_TYPE
		)

        val url = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // Sorted by DATE_ADDED descending, so moveToFirst lands on the most recently added image;
        // an empty library skips the thumbnail.
        val  cursor = requireContext().contentResolver.query(url,MEDIA_PROJECTION,null,null,MediaStore.Images.Media.DATE_ADDED + " DESC")
        Log.i("Cursor Last", cursor!!.moveToLast().toString())
        if (cursor.moveToFirst()) {
            val imageLocation: Long =
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
            val imageUri = Uri.withAppendedPath(url, "" + imageLocation)
            // Converts 16dp to pixels for the corner radius, e.g. 32px at a density of 2.0.
            val pixels = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16f, requireContext().resources.displayMetrics
            ).toInt()

            Glide.with(requireContext())
                .load(imageUri)
                .transform(CenterCrop(),RoundedCornersTransform(pixels)).into(binding.galleryIcon)
            Glide.with(requireContext())
                .load(R.drawable.white_boundary_rectangle)
                .transform(RoundedCornersTransform(pixels)).into(binding.galleryStroke)
        }
        cursor.close()
        AnalyticsTracker(requireContext()).trackPageView("camera_creation_page")
        backgroundThread = HandlerThread("Camera Background")
        backgroundThread!!.start()
        backgroundHandler = Handler(backgroundThread!!.looper)
        // If the texture is already available, for example when resuming after a pause, the camera
        // opens now; otherwise surfaceTextureListener opens it once the surface exists.
        if (binding.textureView.isAvailable) {
            // Load the camera and start the preview
            openCamera(binding.textureView.width, binding.textureView.height)
        } else {
            binding.textureView.surfaceTextureListener = surfaceTextureListener
        }
        binding.captureButton.setBackgroundResource(R.drawable.camera_icon)

        updateZapUi()
    }

    private val permissionRequestCode = 200

    /**
     * Only availability matters here: it triggers openCamera with the surface's size. Size changes
     * and frame updates are ignored.
     */
    private val surfaceTextureListener: TextureView.SurfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                openCamera(width, height)
            }

            override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
            }

            // Returning false tells TextureView not to release the SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                return false
            }

            override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
            }
        }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.textureView.surfaceTextureListener = surfaceTextureListener

        binding.closeButton.setOnClickListener(BackClickListener(this, 2))
        // The capture and gallery clicks are wrapped in a 600 ms debounce, so repeated taps within
        // that window are dropped.
        binding.captureButton.setOnClickListener(DebouncedClickListener(600, CaptureAction(this)))

        binding.rotateCamera.setOnClickListener(ClickDispatcher(this, 3))
        binding.imageSearch.setOnClickListener(SearchClickDispatcher(this, 2))
        binding.flashIcon.setOnClickListener(ClickDispatcher2(this, 2))
        binding.galleryIcon.setOnClickListener(DebouncedClickListener(600){
            viewModel!!.launch()
        })
    }


    private val cameraStateCallback: CameraDevice.StateCallback = object : CameraDevice.StateCallback() {

        // Needs previewSize from openCamera and an available surface texture. A null from either
        // lands in the NullPointerException catch and is only printed.
        override fun onOpened(camera: CameraDevice) {
            Log.e("MediaCreatorActivity", "onOpened")
            cameraDevice = camera
            try {
                // Create a new capture session when the camera is opened
                val surfaceTexture = binding.textureView.surfaceTexture!!
                // The buffer size matches the chosen preview size, so camera frames are not
                // rescaled into a texture of another size.
                surfaceTexture.setDefaultBufferSize(previewSize!!.width, previewSize!!.height)
                val previewSurface = Surface(surfaceTexture)


                previewRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                previewRequestBuilder!!.addTarget(previewSurface)
                previewRequestBuilder!!.set(CaptureRequest.CONTROL_MODE,
                    CameraMetadata.CONTROL_MODE_AUTO)

                // Only the preview surface is passed as an output. Configuration finishes
                // asynchronously in CameraSessionCallback, and the null handler sends its
                // callbacks to the calling thread's looper.
                cameraDevice!!.createCaptureSession(listOf(previewSurface), CameraSessionCallback(this@CameraCaptureFragment),
                    null)
            } catch (e: CameraAccessException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }

        override fun onDisconnected(camera: CameraDevice) {
            cameraDevice?.close()
        }

        // Unlike onDisconnected, this also nulls cameraDevice, so onDestroy will not close it a
        // second time.
        override fun onError(camera: CameraDevice, error: Int) {
            cameraDevice?.close()
            cameraDevice = null
        }
    }


    val imageAvailableListener: ImageReader.OnImageAvailableListener = object : ImageReader.OnImageAvailableListener {
            // Runs on backgroundHandler's thread once a JPEG frame arrives. It writes the frame to
            // photoFile, clears the activity's pendingAsset, opens the editor on that file with
            // source "camera", then calls updatePreview.
            override fun onImageAvailable(data: ImageReader) {

                var image: Image? = null
                try {
                    image = data.acquireLatestImage()
                    // A JPEG image has a single plane whose buffer holds the encoded bytes; the
                    // whole capacity is copied out with ByteBuffer.get.
                    val buffer = image.planes[0].buffer
                    val bytes = ByteArray(buffer.capacity())
                    buffer[bytes]
                    save(bytes)

                    val galleryActivity = requireActivity() as MediaCreatorActivity
                    galleryActivity.pendingAsset = null
                    galleryActivity.openEditor(Uri.fromFile(photoFile!!), "", "camera", null, false)

                    updatePreview()

                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                } finally {
                    // The reader is created with maxImages 1, so this frame has to be closed
                    // before another can be acquired.
                    image?.close()
                }
            }


            @Throws(IOException::class)
            private fun save(bytes: ByteArray) {
                var output: OutputStream? = null
                try {
                    output = FileOutputStream(photoFile!!)
                    output.write(bytes)
                } finally {
                    if (null != output) {
                        output.close()
                    }
                }
            }
        }

    /**
     * Overrides nothing, so every callback is the base class no-op.
     */
    val captureCallback: CameraCaptureSession.CaptureCallback = object : CameraCaptureSession.CaptureCallback() {
    }

    /**
     * Prepares the camera, then either opens it or asks for permissions. Every camera matching
     * lensFacing gets a preview size, a fresh JPEG ImageReader and the cameraId slot, so the last
     * match in cameraIdList is the one opened.
     */
    fun openCamera(width: Int, height: Int) {
        binding.flashIcon.isActivated = false
        val manager = requireActivity().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            for (cameraId in manager.cameraIdList) {
                val characteristics = manager.getCameraCharacteristics(cameraId)


                val cameraDirection = characteristics.get(CameraCharacteristics.LENS_FACING)

                if (cameraDirection == null || cameraDirection == lensFacing){

                    val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                        ?: throw RuntimeException("Cannot get available preview sizes")

                    val sizes = map.getOutputSizes(SurfaceTexture::class.java)
                    val previewSizeWindow = Size(binding.textureView.width,binding.textureView.height)
                    previewSize = chooseOptimalSize(sizes, width, height, previewSizeWindow)
                    // In portrait the texture view gets the size with width and height swapped, so
                    // 1920x1080 becomes an aspect of 1080x1920.
                    if(this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
                        Log.d("MediaCreatorActivity", "Preview size: width: ${previewSize!!.width}  height: ${previewSize!!.height}")
                        binding.textureView.setAspectRatio(previewSize!!.width,previewSize!!.height)
                    }else{
                        Log.d("MediaCreatorActivity", "Preview size: width: ${previewSize!!.height}  height: ${previewSize!!.width}")
                        binding.textureView.setAspectRatio(previewSize!!.height,previewSize!!.width)
                    }
                    previewSize = Size(previewSize!!.width, previewSize!!.height)

                    // Any earlier reader is closed before a new one is made, so repeated opens do
                    // not keep old readers.
                    imageReader?.close()
                    imageReader = ImageReader.newInstance(previewSize!!.width, previewSize!!.height
                        , ImageFormat.JPEG, 1)

                    imageReader!!.setOnImageAvailableListener(imageAvailableListener, backgroundHandler)
                    this.cameraId = cameraId

                }

            }

            // From API 33 the check asks for image and video read access plus CAMERA; below that,
            // external storage write plus CAMERA. All of them must be granted.
            val perms = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                listOf(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA)
            } else {
                listOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            }

            // Opening needs a cameraId from the loop above; its callbacks arrive on the calling
            // thread's looper because the handler is null.
            if (perms.all { ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED }) {
                manager.openCamera(cameraId!!, cameraStateCallback, null)
            } else {
                val perms = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    listOf(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA)
                } else {
                    listOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                }.toTypedArray()
                // The request goes through the activity with code 200, and the method returns
                // without opening the camera.
                ActivityCompat.requestPermissions(requireActivity(), perms, permissionRequestCode)
                return
            }
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
        Log.e("MediaCreatorActivity", "openCamera X")
    }


    /**
     * Turns flash off and restarts the repeating request on captureSession with no callback. If
     * captureSession or captureBuilder was never assigned, the access exception is caught here and
     * only printed.
     */
    fun updatePreview() {
        try {
            captureBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF)
            captureSession.setRepeatingRequest(captureBuilder.build(), null, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
