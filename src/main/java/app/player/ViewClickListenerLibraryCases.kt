// Library cases R8 merged into app.player.ViewClickListener (the photo editor SDK's camera preview and
// video trim panel), kept aside out of the build because the served library carries its own copy.
import ly.img.android.pesdk.ui.activity.CameraPreviewActivity
import ly.img.android.pesdk.ui.panels.VideoTrimToolPanel
            24 -> {
                CameraPreviewActivity.s(target as CameraPreviewActivity, view)
            }
            25 -> {
                target as VideoTrimToolPanel
                VideoTrimToolPanel.d(target, view)
            }
