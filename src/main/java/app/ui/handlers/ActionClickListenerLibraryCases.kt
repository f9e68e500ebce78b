// Library cases R8 merged into app.ui.handlers.ActionClickListener (the photo editor SDK's camera preview),
// kept aside out of the build because the served library carries its own copy.
import ly.img.android.pesdk.ui.activity.CameraPreviewActivity
            else -> CameraPreviewActivity.x(target as CameraPreviewActivity, v)
