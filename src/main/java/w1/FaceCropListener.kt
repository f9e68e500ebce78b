/*
 * Bundles two unrelated callbacks into one object, chosen by which method runs. apply executes a
 * SQL statement with bind arguments on a SupportSQLiteDatabase. onSuccess crops each detected
 * face, with padding, out of a bitmap, then saves the crop, opens a picker or shows a no-face
 * dialog. Both methods cast target and argument unchecked, so an instance built for the other
 * callback fails with ClassCastException.
 */
package w1

import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Log
import com.example.turnip_media_creator.view.activity.AICoverCreatorActivity
import com.google.android.gms.tasks.OnSuccessListener
import app.creator.overlay.AddPickFriendDialog
import com.google.mlkit.vision.face.Face
import app.creator.overlay.IdentifyUserFragment
import app.creator.overlay.NoFaceDetectedDialog
import java.util.ArrayList

/**
 * The meaning of target and argument depends on the method called: apply reads them as SQL and
 * bind arguments, onSuccess as a dialog and a bitmap.
 */
class FaceCropListener(@JvmField val target: Any?, @JvmField val argument: Any?) :
    androidx.arch.core.util.Function<Any?, Any?>, OnSuccessListener<Any?> {

    /**
     * Stores name in target and settings in argument, the reverse of the parameter order.
     */
    constructor(settings: Any, name: String) : this(name, settings)

    // Runs the SQL statement held in target with the bind arguments held in argument on the given
    // database.
    override fun apply(database: Any?): Any? {
        // A target that is not a String, or an argument that is not an object array, throws
        // ClassCastException before any SQL runs.
        val sql = target as String
        @Suppress("UNCHECKED_CAST")
        val bindArgs = argument as Array<Any?>
        (database as androidx.sqlite.db.SupportSQLiteDatabase).execSQL(sql, bindArgs)
        return null
    }

    // finds friend's face in image media
    override fun onSuccess(faces: Any?) {
        val fragment = target as AddPickFriendDialog
        val bitmap = argument as Bitmap
        @Suppress("UNCHECKED_CAST")
        val result = faces as List<Face>
        val faceCroppedImages = ArrayList<Bitmap>()
        val TAG = "AddOrPickFriend"

        if (result.isNotEmpty()) {
            for (face in result) {
                // crop face from the source bitmap
                val faceBounds: Rect = face.boundingBox
                // Each box grows by 20% of its width on each side and by 40% of its height above
                // and below, then is clamped to the bitmap. Example: a box at left 100, top 100,
                // 200 by 100, in a bitmap 300 wide gives offsets 40 and 40 and origin (60, 60).
                // The desired size is 280 by 180, and the width is cut to 300 - 60 = 240.
                val widthOffset: Int = (faceBounds.width() * 0.2).toInt()
                val heightOffset: Int = (faceBounds.height() * 0.4).toInt()

                // Clamping moves only the origin and does not shrink the size, so a box near the
                // left or top edge gives a crop that reaches further right or down.
                val clampedLeft: Int = Math.max(faceBounds.left - widthOffset, 0)
                val clampedTop: Int = Math.max(faceBounds.top - heightOffset, 0)

                val desiredWidth: Int = faceBounds.width() + (2 * widthOffset)
                var adjustedWidth: Int =
                    if (desiredWidth > (bitmap.width - clampedLeft)) bitmap.width - clampedLeft else desiredWidth

                val desiredHeight: Int = faceBounds.height() + (2 * heightOffset)
                var adjustedHeight: Int =
                    if (desiredHeight > (bitmap.height - clampedTop)) bitmap.height - clampedTop else desiredHeight

                val croppedImage: Bitmap = Bitmap.createBitmap(
                    bitmap, clampedLeft, clampedTop,
                    adjustedWidth, adjustedHeight
                )
                faceCroppedImages.add(croppedImage)
            }
            val activity = fragment.requireActivity() as AICoverCreatorActivity
            // selectedContact must be set before faces arrive; if it is null, the !! throws and
            // nothing is saved, shown or dismissed.
            val person = fragment.selectedContact!!
            val friend = fragment.faceItem
            // One face is saved directly; two or more open IdentifyUserFragment with every crop
            // and the full bitmap.
            if (faceCroppedImages.size == 1) activity.saveCroppedFace(
                friend,
                faceCroppedImages.get(0),
                person
            )
            else {
                val identifyUserFragment = IdentifyUserFragment(
                    person,
                    faceCroppedImages, friend, bitmap
                )
                identifyUserFragment.show(
                    activity.getSupportFragmentManager(),
                    "IdentifyUserFragment"
                )
            }
            // The picker is dismissed only when a face was found; with none it stays open and
            // hosts NoFaceDetectedDialog in its child fragment manager.
            fragment.dismiss()
        } else {
            val imageNotIdentifiedFragment = NoFaceDetectedDialog(bitmap)
            imageNotIdentifiedFragment.show(fragment.childFragmentManager, "NoFaceDetectedDialog")
            Log.d(TAG, "selectedImageAnalyser: face can not identified")
        }
    }
}
