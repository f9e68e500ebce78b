/*
 * Exposes the three views of a category-tab layout (a TabLayout, an ImageView and a RecyclerView)
 * as final fields, which CategoryTabsBindingImpl fills from its mapped view array.
 */
package com.example.turnip_media_creator.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

public abstract class CategoryTabsBinding extends ViewDataBinding {

    @NonNull
    public final TabLayout categoryTabs;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final RecyclerView textBgSelectionRv;

    /**
     * Each argument goes into its same-named field; the 0 tells ViewDataBinding that no observable
     * fields are tracked.
     */
    public CategoryTabsBinding(Object _bindingComponent, View _root, TabLayout categoryTabs,
        ImageView closeButton, RecyclerView textBgSelectionRv) {
        super(_bindingComponent, _root, 0);
        this.categoryTabs = categoryTabs;
        this.closeButton = closeButton;
        this.textBgSelectionRv = textBgSelectionRv;
    }
}
