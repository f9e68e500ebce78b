/*
 * Holds the sixteen typed views of the add-or-pick-friend screen, assigned once by a concrete
 * subclass in the order of the constructor's parameters. Only searchInput and contactsRecyclerView
 * have specific widget types. All the others are plain View, so callers can toggle their
 * visibility or clicks but must cast for anything more.
 */
package com.example.turnip_media_creator.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of fragment_add_pick_friend: the upload options, the contact search, the
 * contact list with its loading and error views, and the loader.
 */
public abstract class AddOrPickFriendBinding extends ViewDataBinding {

    @NonNull
    public final View cancelButton;
    @NonNull
    public final View contactListLayout;
    @NonNull
    public final View loaderView;
    @NonNull
    public final View pickFriendButton;
    @NonNull
    public final EditText searchInput;
    @NonNull
    public final View searchLayout;
    @NonNull
    public final View uploadHint;
    @NonNull
    public final View uploadOptions;
    @NonNull
    public final View defaultLayout;
    @NonNull
    public final View searchTitle;
    @NonNull
    public final RecyclerView contactsRecyclerView;
    @NonNull
    public final View resultsList;
    @NonNull
    public final View emptyResultsView;
    @NonNull
    public final View resultsFooter;
    @NonNull
    public final View loadingView;
    @NonNull
    public final View errorView;

    /**
     * The parameters arrive by position, so a subclass must pass the views in exactly this order.
     * Swapping two plain View arguments still compiles but wires the wrong view to a field.
     */
    public AddOrPickFriendBinding(Object _bindingComponent, View _root, View cancelButton,
        View contactListLayout, View loaderView, View pickFriendButton, EditText searchInput,
        View searchLayout, View uploadHint, View uploadOptions, View defaultLayout,
        View searchTitle, RecyclerView contactsRecyclerView, View resultsList,
        View emptyResultsView, View resultsFooter, View loadingView, View errorView) {
        // 0 observable local fields: the layout declares no variables, so no change listener is
        // registered.
        super(_bindingComponent, _root, 0);
        this.cancelButton = cancelButton;
        this.contactListLayout = contactListLayout;
        this.loaderView = loaderView;
        this.pickFriendButton = pickFriendButton;
        this.searchInput = searchInput;
        this.searchLayout = searchLayout;
        this.uploadHint = uploadHint;
        this.uploadOptions = uploadOptions;
        this.defaultLayout = defaultLayout;
        this.searchTitle = searchTitle;
        // Nothing here gives contactsRecyclerView a layout manager or adapter, and a RecyclerView
        // shows no rows until both are set.
        this.contactsRecyclerView = contactsRecyclerView;
        this.resultsList = resultsList;
        this.emptyResultsView = emptyResultsView;
        this.resultsFooter = resultsFooter;
        this.loadingView = loadingView;
        this.errorView = errorView;
    }
}
