/*
 * Holds the media creator screen's five bound views, each set once by a subclass in constructor
 * order. tabLayout and viewPager keep their widget types, so callers can link tabs to pages, while
 * the two control groups are plain View.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * Binding of activity_media_creator: the tab strip, the pages under it, the action button and the
 * capture and cover controls.
 */
public abstract class ActivityMediaCreatorBinding extends ViewDataBinding {

    @NonNull
    public final ImageView actionButton;
    @NonNull
    public final View captureControls;
    @NonNull
    public final View overlayControls;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager2 viewPager;

    public ActivityMediaCreatorBinding(Object _bindingComponent, View _root, ImageView actionButton,
        View captureControls, View overlayControls, TabLayout tabLayout, ViewPager2 viewPager) {
        // 0 tracked observable fields, because the layout declares no variables.
        super(_bindingComponent, _root, 0);
        this.actionButton = actionButton;
        this.captureControls = captureControls;
        this.overlayControls = overlayControls;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }
}
