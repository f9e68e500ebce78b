/*
 * Holds direct references to the views of a camera-screen layout as typed final fields, so callers
 * use them instead of looking views up by id. The class is an abstract ViewDataBinding.
 * CameraLayoutBindingImpl maps the inflated view tree into an array and passes each entry to this
 * constructor, and the fields never change after that. Fourteen views are exposed this way: one
 * Button, nine ImageViews, three TextViews and one AutoFitTextureView.
 */
package com.example.turnip_media_creator.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanvora.customview.AutoFitTextureView;

public abstract class CameraLayoutBinding extends ViewDataBinding {

    @NonNull
    public final Button captureButton;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final ImageView coverSelected;
    @NonNull
    public final ImageView flashIcon;
    @NonNull
    public final ImageView galleryIcon;
    @NonNull
    public final ImageView galleryStroke;
    @NonNull
    public final ImageView imageSearch;
    @NonNull
    public final ImageView rotateCamera;
    @NonNull
    public final AutoFitTextureView textureView;
    @NonNull
    public final TextView zapActionVerb;
    @NonNull
    public final ImageView zapperProfileMine;
    @NonNull
    public final ImageView zapperProfileOthers;
    @NonNull
    public final TextView zapperProfileOthersName;
    @NonNull
    public final TextView zappingSecretly;

    /**
     * The subclass calls this with views it has already located and cast. Each argument goes into
     * its same-named final field, so the argument order here must match the order of the
     * subclass's casts. The 0 passed up tells ViewDataBinding that no observable fields are
     * tracked, so no field-change listeners are created.
     */
    public CameraLayoutBinding(Object _bindingComponent, View _root, Button captureButton,
        ImageView closeButton, ImageView coverSelected, ImageView flashIcon, ImageView galleryIcon,
        ImageView galleryStroke, ImageView imageSearch, ImageView rotateCamera,
        AutoFitTextureView textureView, TextView zapActionVerb, ImageView zapperProfileMine,
        ImageView zapperProfileOthers, TextView zapperProfileOthersName, TextView zappingSecretly) {
        super(_bindingComponent, _root, 0);
        this.captureButton = captureButton;
        this.closeButton = closeButton;
        this.coverSelected = coverSelected;
        this.flashIcon = flashIcon;
        this.galleryIcon = galleryIcon;
        this.galleryStroke = galleryStroke;
        this.imageSearch = imageSearch;
        this.rotateCamera = rotateCamera;
        this.textureView = textureView;
        this.zapActionVerb = zapActionVerb;
        this.zapperProfileMine = zapperProfileMine;
        this.zapperProfileOthers = zapperProfileOthers;
        this.zapperProfileOthersName = zapperProfileOthersName;
        this.zappingSecretly = zappingSecretly;
    }
}
