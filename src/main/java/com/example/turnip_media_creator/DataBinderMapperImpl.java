/*
 * Maps the media creator's layout ids to their binding classes. Only the single-view getDataBinder
 * maps anything: it checks layoutId against each layout in turn, builds the matching binding on
 * the given view, and returns null for any other id. The multi-view overload, the tag lookup and
 * the BR-id naming return null or 0, so those lookups find nothing here.
 */
package com.example.turnip_media_creator;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

/**
 * The data-binding mapper of the turnip_media_creator module, which the app module's mapper lists
 * among its dependencies: the media creator's layouts and their bindings (databinding/*BindingImpl
 * and the plain ones beside them). Its layouts carry no binding tags, so none is checked.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Checks run in order and the first match returns. Binding class names do not follow the
    // layout names, e.g. fragment_cover_background builds CategoryTabsBindingImpl, so adding a
    // layout needs its own line naming its binding.
    if (layoutId == R.layout.activity_media_creator) return new databinding.ActivityMediaCreatorBindingImpl(component, view);
    if (layoutId == R.layout.activity_ai_cover) return new com.example.turnip_media_creator.databinding.ActivityAiCoverBindingImpl(component, view);
    if (layoutId == R.layout.fragment_cover_background) return new com.example.turnip_media_creator.databinding.CategoryTabsBindingImpl(component, view);
    if (layoutId == R.layout.select_contact_list_row_item) return new com.example.turnip_media_creator.databinding.UserItemBindingImpl(component, view);
    if (layoutId == R.layout.select_contact_list_row_item_self) return new com.example.turnip_media_creator.databinding.UserAvatarBindingImpl(component, view);
    if (layoutId == R.layout.fragment_dialog_no_face_detected) return new com.example.turnip_media_creator.databinding.ImageUploadBindingImpl(component, view);
    if (layoutId == R.layout.fragment_text_background) return new com.example.turnip_media_creator.databinding.TextEditorBindingImpl(component, view);
    if (layoutId == R.layout.fragment_add_pick_friend) return new com.example.turnip_media_creator.databinding.AddOrPickFriendBindingImpl(component, view);
    if (layoutId == R.layout.fragment_identify_user) return new com.example.turnip_media_creator.databinding.FaceHintBindingImpl(component, view);
    if (layoutId == R.layout.dialog_no_tags_warning) return new com.example.turnip_media_creator.databinding.DialogNoTagsWarningBindingImpl(component, view);
    if (layoutId == R.layout.fragment_camera_capture) return new com.example.turnip_media_creator.databinding.CameraLayoutBindingImpl(component, view);
    if (layoutId == R.layout.fragmnet_creating_fantasy) return new com.example.turnip_media_creator.databinding.FaceSelectionBindingImpl(component, view);
    // This layout's binding class comes from the app.bottomsheet package, not from the module's
    // databinding package.
    if (layoutId == R.layout.bottomsheet_select_remove_option) return new app.bottomsheet.SelectRemoveOptionBindingImpl(component, view);
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout is bound from several root views, so this overload maps none.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Every tag maps to 0, so looking up a layout by tag finds none in this mapper.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
