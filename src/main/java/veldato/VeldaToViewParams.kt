package veldato

import android.graphics.drawable.Drawable

/**
 * Allows to set vector drawables on any of the four sides of the textview
 *
 */
class VeldaToViewParams(
    /**
     * The drawable resource which is to be set as the left compound drawable on the TextView.
     * This can be `null` if the TextView should not have a left compound drawable.
     */
    var drawableLeftRes: Int? = null,
    /**
     * The drawable resource which is to be set as the right compound drawable on the TextView.
     * This can be `null` if the TextView should not have a right compound drawable.
     */
    var drawableRightRes: Int? = null,
    /**
     * The drawable resource which is to be set as the bottom compound drawable on the TextView.
     * This can be `null` if the TextView should not have a bottom compound drawable.
     */
    var drawableBottomRes: Int? = null,
    /**
     * The drawable resource which is to be set as the top compound drawable on the TextView.
     * This can be `null` if the TextView should not have a top compound drawable.
     */
    var drawableTopRes: Int? = null,
    /**
     * The padding between the compound drawables and the text of the TextView.
     */
    val compoundDrawablePadding: Int? = null,

    /**
     * A uniform size for all the icons.
     */
    val iconSize: Int? = null, // square icon size for all the icons

    /**
     * The padding between the compound drawables and the text, given as a resource.
     */
    val compoundDrawablePaddingRes: Int? = null, // padding between compound drawables and text

    /**
     * The color resource used to tint the icons.
     */
    val tintColorRes: Int? = null,

    /**
     * The width of the drawables, given as a resource.
     */
    val widthRes: Int? = null,
    /**
     * The height of the drawables, given as a resource.
     */
    val heightRes: Int? = null,
    /**
     * A square size, given as a resource, applied to each of the drawables.
     */
    val squareSizeRes: Int? = null // Apply square size to each of the drawables
) {
    /**
     * These drawables are not constructor parameters, yet equals, hashCode and toString all
     * include them, so assigning one later changes both equality and the hash code.
     */
    var drawableLeft: Drawable? = null
    var drawableRight: Drawable? = null
    var drawableBottom: Drawable? = null
    var drawableTop: Drawable? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is VeldaToViewParams) {
            return false
        }

        return this.drawableLeftRes == other.drawableLeftRes &&
                this.drawableRightRes == other.drawableRightRes &&
                this.drawableBottomRes == other.drawableBottomRes &&
                this.drawableTopRes == other.drawableTopRes &&
                this.drawableLeft == other.drawableLeft &&
                this.drawableRight == other.drawableRight &&
                this.drawableBottom == other.drawableBottom &&
                this.drawableTop == other.drawableTop &&
                this.compoundDrawablePadding == other.compoundDrawablePadding &&
                this.iconSize == other.iconSize &&
                this.compoundDrawablePaddingRes == other.compoundDrawablePaddingRes &&
                this.tintColorRes == other.tintColorRes &&
                this.widthRes == other.widthRes &&
                this.heightRes == other.heightRes &&
                this.squareSizeRes == other.squareSizeRes
    }

    override fun hashCode(): Int {
        // Every field compared in equals must also feed the hash, or equal objects could hash
        // differently.
        val properties = listOf(
            drawableLeftRes, drawableRightRes, drawableBottomRes, drawableTopRes,
            drawableLeft, drawableRight, drawableBottom, drawableTop,
            compoundDrawablePadding, iconSize, compoundDrawablePaddingRes,
            tintColorRes, widthRes, heightRes
        )

        // Each step multiplies by 31 and adds the field's hash, with null counting as 0; Int
        // overflow wraps silently.
        val firstIntResult = properties.fold(0) { acc, item ->
            acc * 31 + (item?.hashCode() ?: 0)
        }

        // Adding squareSizeRes last gives the same result as folding it into the list. For
        // example, if every field is null except squareSizeRes = 5, the result is 0 * 31 + 5 = 5.
        return firstIntResult * 31 + (squareSizeRes?.hashCode() ?: 0)
    }

    /**
     * Lists all fifteen fields in the same order as equals, including the resolved drawables.
     */
    override fun toString(): String {
        return "VeldaToViewParams(" +
                "drawableLeftRes=$drawableLeftRes, " +
                "drawableRightRes=$drawableRightRes, " +
                "drawableBottomRes=$drawableBottomRes, " +
                "drawableTopRes=$drawableTopRes, " +
                "drawableLeft=$drawableLeft, " +
                "drawableRight=$drawableRight, " +
                "drawableBottom=$drawableBottom, " +
                "drawableTop=$drawableTop, " +
                "compoundDrawablePadding=$compoundDrawablePadding, " +
                "iconSize=$iconSize, " +
                "compoundDrawablePaddingRes=$compoundDrawablePaddingRes, " +
                "tintColorRes=$tintColorRes, " +
                "widthRes=$widthRes, " +
                "heightRes=$heightRes, " +
                "squareSizeRes=$squareSizeRes" +
                ")"
    }

}
