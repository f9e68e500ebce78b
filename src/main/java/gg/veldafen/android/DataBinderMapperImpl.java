/*
 * Picks the data-binding class for a view inflated from one of twelve layouts, given the view and
 * its R.layout resource id. getDataBinder first turns the resource id into a local constant
 * through layoutIds. It then checks the root view's tag against the exact string for that layout
 * and constructs the paired binding class. Ids absent from the table return null. getLayoutId runs
 * the other way, from a root tag through TAG_LAYOUT_IDS back to the resource id.
 * collectDependencies lists five further mappers. Both static tables are filled once during class
 * initialization and must name the same twelve layouts.
 */
package gg.veldafen.android;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.ContactInviteItemBinding;
import app.binding.ContactPermissionDeniedBinding;
import app.binding.DoggieGiftCompactBinding;
import app.binding.DoggieGiftItemBinding;
import app.binding.EmptyStateBinding;
import app.binding.ShowMoreUserListViewItemBinding;
import app.binding.FollowUserListViewItemBinding;
import app.binding.InviteContactItemBinding;
import app.binding.OtpErrorBinding;
import app.binding.OtpErrorBindingImpl;
import app.binding.ProfileUsernameBinding;
import app.binding.TitleBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The LAYOUT_ constants are local switch labels numbered 1 to 12. Zero is left unused because
   * SparseIntArray.get returns 0 for an absent key, and getDataBinder reads 0 as "not one of these
   * layouts". Each value must be unique, or two layouts would land in the same case.
   */
  private static final int LAYOUT_ADDBESTFROMCONTACTHEADERLISTITEM = 1;

  private static final int LAYOUT_ADDBESTIELISTROWITEM = 2;

  private static final int LAYOUT_ADDEDBESTIELISTROWITEM = 3;

  private static final int LAYOUT_ALLRESULTSHEADER = 4;

  private static final int LAYOUT_CONTACTPERMISSIONDENIEDDIALOGBOX = 5;

  private static final int LAYOUT_FOLLOWUSERLISTVIEWITEM = 6;

  private static final int LAYOUT_FOLLOWUSERVIEW = 7;

  private static final int LAYOUT_NOACCOUNTFOUNDDIALOGFRAGMENT = 8;

  private static final int LAYOUT_OTPERRORSTATEDIALOGFRAGMENT = 9;

  private static final int LAYOUT_SHOWMOREUSERLISTVIEWITEM = 10;

  private static final int LAYOUT_SHOWMOREUSERVIEW = 11;

  private static final int LAYOUT_YOURBFFHEADERLISTITEM = 12;

  /**
   * Keys are R.layout resource ids and values are the LAYOUT_ constants above. Only the static
   * block below writes to it.
   */
  public static final SparseIntArray layoutIds;

  static {
    // The capacity of 12 matches the twelve puts; it only sizes the array. Adding a layout takes
    // four matching edits: a constant, a put here, a switch case and a TAG_LAYOUT_IDS entry.
    layoutIds = new SparseIntArray(12);
    layoutIds.put(R.layout.add_best_from_contact_header_list_item, LAYOUT_ADDBESTFROMCONTACTHEADERLISTITEM);
    layoutIds.put(R.layout.add_bestie_list_row_item, LAYOUT_ADDBESTIELISTROWITEM);
    layoutIds.put(R.layout.added_bestie_list_row_item, LAYOUT_ADDEDBESTIELISTROWITEM);
    layoutIds.put(R.layout.all_results_header, LAYOUT_ALLRESULTSHEADER);
    layoutIds.put(R.layout.contact_permission_denied_dialog_box, LAYOUT_CONTACTPERMISSIONDENIEDDIALOGBOX);
    layoutIds.put(R.layout.follow_user_list_view_item, LAYOUT_FOLLOWUSERLISTVIEWITEM);
    layoutIds.put(R.layout.follow_user_view, LAYOUT_FOLLOWUSERVIEW);
    layoutIds.put(R.layout.no_account_found_dialog_fragment, LAYOUT_NOACCOUNTFOUNDDIALOGFRAGMENT);
    layoutIds.put(R.layout.otp_error_state_dialog_fragment, LAYOUT_OTPERRORSTATEDIALOGFRAGMENT);
    layoutIds.put(R.layout.show_more_user_list_view_item, LAYOUT_SHOWMOREUSERLISTVIEWITEM);
    layoutIds.put(R.layout.show_more_user_view, LAYOUT_SHOWMOREUSERVIEW);
    layoutIds.put(R.layout.your_bff_header_list_item, LAYOUT_YOURBFFHEADERLISTITEM);
  }

  @Override
  public final List<DataBinderMapper> collectDependencies(
      ) {
    // A new list is built on every call; its capacity of 5 equals the number of mappers added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.example.rooms_ui.DataBinderMapperImpl());
    result.add(new com.example.turnip_app_style.DataBinderMapperImpl());
    result.add(new com.example.turnip_media_creator.DataBinderMapperImpl());
    result.add(new gg.veldafen.streamer.DataBinderMapperImpl());
    return result;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id that was never put gets 0 from SparseIntArray.get, skips the whole block and returns
    // null. For example, R.layout.all_results_header gives 4 and reaches the TitleBinding case.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // A null tag is rejected here, before the switch, with a RuntimeException. A non-null but
      // wrong tag is instead rejected inside its case with an IllegalArgumentException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ADDBESTFROMCONTACTHEADERLISTITEM: {
          // Calling equals on the literal means a tag that is not a String simply fails to match.
          // Any other value, such as another layout's tag or a suffix other than "_0", ends in the
          // throw below.
          if("layout/add_best_from_contact_header_list_item_0".equals(tag)) {
            return new ContactInviteItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for add_best_from_contact_header_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDBESTIELISTROWITEM: {
          if("layout/add_bestie_list_row_item_0".equals(tag)) {
            return new DoggieGiftItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for add_bestie_list_row_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDEDBESTIELISTROWITEM: {
          if("layout/added_bestie_list_row_item_0".equals(tag)) {
            return new DoggieGiftCompactBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for added_bestie_list_row_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ALLRESULTSHEADER: {
          if("layout/all_results_header_0".equals(tag)) {
            return new TitleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for all_results_header is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTACTPERMISSIONDENIEDDIALOGBOX: {
          if("layout/contact_permission_denied_dialog_box_0".equals(tag)) {
            return new ContactPermissionDeniedBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for contact_permission_denied_dialog_box is invalid. Received: " + tag);
        }
        case  LAYOUT_FOLLOWUSERLISTVIEWITEM: {
          if("layout/follow_user_list_view_item_0".equals(tag)) {
            return new FollowUserListViewItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for follow_user_list_view_item is invalid. Received: " + tag);
        }
        // The binding class names do not follow the layout names, so each case is the only place
        // that records the pairing. Here follow_user_view yields EmptyStateBinding.
        case  LAYOUT_FOLLOWUSERVIEW: {
          if("layout/follow_user_view_0".equals(tag)) {
            return new EmptyStateBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for follow_user_view is invalid. Received: " + tag);
        }
        // The two layouts in this case and the next yield different classes: OtpErrorBinding here
        // and OtpErrorBindingImpl for otp_error_state_dialog_fragment.
        case  LAYOUT_NOACCOUNTFOUNDDIALOGFRAGMENT: {
          if("layout/no_account_found_dialog_fragment_0".equals(tag)) {
            return new OtpErrorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for no_account_found_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_OTPERRORSTATEDIALOGFRAGMENT: {
          if("layout/otp_error_state_dialog_fragment_0".equals(tag)) {
            return new OtpErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for otp_error_state_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOWMOREUSERLISTVIEWITEM: {
          if("layout/show_more_user_list_view_item_0".equals(tag)) {
            return new ShowMoreUserListViewItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for show_more_user_list_view_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOWMOREUSERVIEW: {
          if("layout/show_more_user_view_0".equals(tag)) {
            return new ProfileUsernameBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for show_more_user_view is invalid. Received: " + tag);
        }
        case  LAYOUT_YOURBFFHEADERLISTITEM: {
          if("layout/your_bff_header_list_item_0".equals(tag)) {
            return new InviteContactItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for your_bff_header_list_item is invalid. Received: " + tag);
        }
      }
    }
    // This line is reached only for ids absent from layoutIds, because every case ends in a return
    // or a throw.
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returning early on an empty array keeps views[0] below in range.
    if(views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    // For a mapped id, only the first view's tag is checked for null. No binding is built in this
    // method, so every call that does not throw returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A root tag has the form "layout/<name>_0"; a tag of a layout this module does not map gives 0.
    Integer layoutId = tag == null ? null : TAG_LAYOUT_IDS.get(tag);
    // The result is an R.layout id, the same key type layoutIds uses, so it can be passed straight
    // to getDataBinder. For example, "layout/all_results_header_0" gives
    // R.layout.all_results_header, while an unknown or null tag gives 0.
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The generated BR names are not kept, so no variable id has a name here.
    return null;
  }

  /**
   * The static block that fills this map must stay below this declaration, because Java rejects
   * reading a static field in an initializer written above it.
   */
  private static final java.util.Map<String, Integer> TAG_LAYOUT_IDS = new java.util.HashMap<String, Integer>();

  static {
    // The keys are exactly the tag strings the switch cases compare against, so renaming a layout
    // means changing both places.
    TAG_LAYOUT_IDS.put("layout/add_best_from_contact_header_list_item_0", R.layout.add_best_from_contact_header_list_item);
    TAG_LAYOUT_IDS.put("layout/add_bestie_list_row_item_0", R.layout.add_bestie_list_row_item);
    TAG_LAYOUT_IDS.put("layout/added_bestie_list_row_item_0", R.layout.added_bestie_list_row_item);
    TAG_LAYOUT_IDS.put("layout/all_results_header_0", R.layout.all_results_header);
    TAG_LAYOUT_IDS.put("layout/contact_permission_denied_dialog_box_0", R.layout.contact_permission_denied_dialog_box);
    TAG_LAYOUT_IDS.put("layout/follow_user_list_view_item_0", R.layout.follow_user_list_view_item);
    TAG_LAYOUT_IDS.put("layout/follow_user_view_0", R.layout.follow_user_view);
    TAG_LAYOUT_IDS.put("layout/no_account_found_dialog_fragment_0", R.layout.no_account_found_dialog_fragment);
    TAG_LAYOUT_IDS.put("layout/otp_error_state_dialog_fragment_0", R.layout.otp_error_state_dialog_fragment);
    TAG_LAYOUT_IDS.put("layout/show_more_user_list_view_item_0", R.layout.show_more_user_list_view_item);
    TAG_LAYOUT_IDS.put("layout/show_more_user_view_0", R.layout.show_more_user_view);
    TAG_LAYOUT_IDS.put("layout/your_bff_header_list_item_0", R.layout.your_bff_header_list_item);
  }
}
