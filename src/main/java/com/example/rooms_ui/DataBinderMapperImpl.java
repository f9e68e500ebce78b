/*
 * Maps this module's layout resources to their data-binding classes, so the data-binding runtime
 * can build a binding for an inflated view. A layout resource id is first turned into a small
 * number from 1 to 31 through layoutIds. That number picks a switch case, and the root view's tag
 * is checked against the one string that case accepts before the matching binding is built.
 * getLayoutId runs the other way, from a tag string through TAG_LAYOUT_IDS back to a resource id.
 * collectDependencies hands over five more mappers for layouts this one does not know. The two
 * tables and the switch cover the same 31 layouts and must stay in step, since a layout added to
 * one but not the others is either never found or rejected.
 */
package com.example.rooms_ui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import app.zap.binding.ActionRowBinding;
import app.zap.binding.CarouselBindingImpl;
import app.zap.binding.CarouselImageBinding;
import app.zap.binding.CollegeHeaderBindingImpl;
import app.zap.binding.EmojiCountBinding;
import app.zap.binding.EmojiIconBinding;
import app.zap.binding.ExploreWidgetBindingImpl;
import app.zap.binding.ExploreWidgetInFeedListItemBinding;
import app.zap.binding.ExploreWidgetVideoBindingImpl;
import app.zap.binding.FriendsFeedFooterListItemBinding;
import app.zap.binding.GrandParentZapItemBinding;
import app.zap.binding.HeaderZapBinding;
import app.zap.binding.InviteAllBinding;
import app.zap.binding.InviteUserBinding;
import app.zap.binding.ParentZapBinding;
import app.zap.binding.RecommendedProfileListItemViewBinding;
import app.zap.binding.RecommendedProfilesBinding;
import app.zap.binding.RecyclerBindingImpl;
import app.zap.binding.RoomContentBindingImpl;
import app.zap.binding.SimpleLayoutBinding;
import app.zap.binding.ThreadTitleBinding;
import app.zap.binding.TopZapReactionBindingImpl;
import app.zap.binding.ZapEmojiReactionBindingImpl;
import app.zap.binding.UserInterestBinding;
import app.zap.binding.UserInterestSectionBindingImpl;
import app.zap.binding.UserInterestWidgetListItemViewBinding;
import app.zap.binding.ZapDetailBinding;
import app.zap.binding.ZapEmojiUserBinding;
import app.zap.binding.ZapItemBinding;
import app.zap.binding.ZapBackViewBindingImpl;
import app.zap.binding.ZapBackListItemBindingImpl;

import gg.veldafen.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance fields; both tables are static and filled once when the class loads, so every
 * instance reads the same data.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are R.layout ids and values are the case numbers of the switch in getDataBinder.
     * SparseIntArray.get returns 0 for a missing key, which is why numbering starts at 1 and
     * callers test for a value above 0. The 31 passed to the constructor is only the starting
     * capacity, not a limit.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(31);

    static {
        // Unique identifiers for each of our layouts
        layoutIds.put(R.layout.add_bestie_back, 1);
        layoutIds.put(R.layout.all_interest_list_dialog_fragment, 2);
        layoutIds.put(R.layout.explore_widget_in_feed_list_item, 3);
        layoutIds.put(R.layout.explore_widget_view, 4);
        layoutIds.put(R.layout.feed_banners_list_item, 5);
        layoutIds.put(R.layout.fragment_college_page, 6);
        layoutIds.put(R.layout.fragment_room_audio_lobby, 7);
        layoutIds.put(R.layout.friends_feed_footer_list_item, 8);
        layoutIds.put(R.layout.friends_feed_footer_view, 9);
        layoutIds.put(R.layout.grand_parent_list_item_view, 10);
        layoutIds.put(R.layout.invite_all_confirmation_dialog, 11);
        layoutIds.put(R.layout.invite_contact_list_row_item, 12);
        layoutIds.put(R.layout.item_simple_image, 13);
        layoutIds.put(R.layout.loading_more_zaps_list_view_item, 14);
        layoutIds.put(R.layout.recommended_profile_list_item_view, 15);
        layoutIds.put(R.layout.turnip_grand_parent_zap_view, 16);
        layoutIds.put(R.layout.turnip_parent_zap_view, 17);
        layoutIds.put(R.layout.turnip_recommended_profile_in_feed_view, 18);
        layoutIds.put(R.layout.turnip_zap_back_view, 19);
        layoutIds.put(R.layout.user_interest_widget_list_item_view, 20);
        layoutIds.put(R.layout.user_interest_widget_view, 21);
        layoutIds.put(R.layout.view_zap_emoji_reaction_list, 22);
        layoutIds.put(R.layout.zap_all_emoji_reaction_view, 23);
        layoutIds.put(R.layout.zap_all_emoji_reaction_view_component, 24);
        layoutIds.put(R.layout.zap_back_list_item_view, 25);
        layoutIds.put(R.layout.zap_emoji_reaction_count_view, 26);
        layoutIds.put(R.layout.zap_emoji_reaction_view, 27);
        layoutIds.put(R.layout.zap_emoji_reaction_view_component, 28);
        layoutIds.put(R.layout.zap_header_list_item_view, 29);
        layoutIds.put(R.layout.zap_header_view, 30);
        // The numbers follow the alphabetical order of the layout names and end at 31, the entry
        // count. A new layout needs an unused positive number and a switch case with that same
        // number.
        layoutIds.put(R.layout.zap_list_view_item, 31);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // Builds a fresh list of five mappers on each call: one for the data-binding library's
        // base adapters and four for other modules. Returning them lets layouts from those modules
        // be bound without any entry in this class.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.example.turnip_app_style.DataBinderMapperImpl());
        result.add(new com.example.turnip_media_creator.DataBinderMapperImpl());
        result.add(new gg.veldafen.chat.ui.DataBinderMapperImpl());
        result.add(new gg.veldafen.streamer.DataBinderMapperImpl());
        return result;
    }

    /**
     * Turns a layout id and the root view inflated from it into a binding. Example:
     * R.layout.explore_widget_view gives 4 from layoutIds, case 4 accepts only the tag
     * "layout/explore_widget_view_0", and the result is an ExploreWidgetVideoBindingImpl wrapping
     * the view. A layout id not in layoutIds gives null without touching the view.
     */
    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId) {
        // A missing key yields 0, so layouts from other modules go straight to the final null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag is read only once the layout is known to belong here, so views of other
            // layouts may carry no tag at all.
            final Object tag = view.getTag();
            if(tag == null) {
                // A mapped layout whose root has no tag cannot match any case, so this fails
                // loudly instead of returning null and hiding the error.
                throw new RuntimeException("view must have a tag");
            }
            // Each case compares the tag with exactly one string. A tag that differs in any way,
            // including a folder prefix other than layout/ or an index other than _0, throws an
            // IllegalArgumentException that names the layout and the tag received. The binding
            // class is fixed by the case and need not follow the layout name: in case 1,
            // add_bestie_back gives ActionRowBinding.
            switch(localizedLayoutId) {
                case  1: {
                    if ("layout/add_bestie_back_0".equals(tag)) {
                        return new app.zap.binding.ActionRowBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for add_bestie_back is invalid. Received: " + tag);
                }
                case  2: {
                    if ("layout/all_interest_list_dialog_fragment_0".equals(tag)) {
                        return new app.zap.binding.UserInterestBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for all_interest_list_dialog_fragment is invalid. Received: " + tag);
                }
                case  3: {
                    if ("layout/explore_widget_in_feed_list_item_0".equals(tag)) {
                        return new app.zap.binding.ExploreWidgetInFeedListItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for explore_widget_in_feed_list_item is invalid. Received: " + tag);
                }
                case  4: {
                    if ("layout/explore_widget_view_0".equals(tag)) {
                        return new app.zap.binding.ExploreWidgetVideoBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for explore_widget_view is invalid. Received: " + tag);
                }
                case  5: {
                    if ("layout/feed_banners_list_item_0".equals(tag)) {
                        return new app.zap.binding.CarouselBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for feed_banners_list_item is invalid. Received: " + tag);
                }
                case  6: {
                    if ("layout/fragment_college_page_0".equals(tag)) {
                        return new app.zap.binding.CollegeHeaderBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_college_page is invalid. Received: " + tag);
                }
                case  7: {
                    if ("layout/fragment_room_audio_lobby_0".equals(tag)) {
                        // This binding is in the same package as the others and is reached through
                        // its import rather than a fully qualified name.
                        return new RoomContentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_room_audio_lobby is invalid. Received: " + tag);
                }
                case  8: {
                    if ("layout/friends_feed_footer_list_item_0".equals(tag)) {
                        return new app.zap.binding.FriendsFeedFooterListItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for friends_feed_footer_list_item is invalid. Received: " + tag);
                }
                case  9: {
                    if ("layout/friends_feed_footer_view_0".equals(tag)) {
                        // friends_feed_footer_view builds ExploreWidgetBindingImpl, not a footer
                        // binding, so changing that layout means checking this class too.
                        return new app.zap.binding.ExploreWidgetBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for friends_feed_footer_view is invalid. Received: " + tag);
                }
                case  10: {
                    if ("layout/grand_parent_list_item_view_0".equals(tag)) {
                        return new app.zap.binding.GrandParentZapItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for grand_parent_list_item_view is invalid. Received: " + tag);
                }
                case  11: {
                    if ("layout/invite_all_confirmation_dialog_0".equals(tag)) {
                        return new app.zap.binding.InviteAllBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for invite_all_confirmation_dialog is invalid. Received: " + tag);
                }
                case  12: {
                    if ("layout/invite_contact_list_row_item_0".equals(tag)) {
                        return new app.zap.binding.InviteUserBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for invite_contact_list_row_item is invalid. Received: " + tag);
                }
                case  13: {
                    if ("layout/item_simple_image_0".equals(tag)) {
                        return new app.zap.binding.CarouselImageBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_simple_image is invalid. Received: " + tag);
                }
                case  14: {
                    if ("layout/loading_more_zaps_list_view_item_0".equals(tag)) {
                        return new app.zap.binding.SimpleLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for loading_more_zaps_list_view_item is invalid. Received: " + tag);
                }
                case  15: {
                    if ("layout/recommended_profile_list_item_view_0".equals(tag)) {
                        return new app.zap.binding.RecommendedProfileListItemViewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for recommended_profile_list_item_view is invalid. Received: " + tag);
                }
                case  16: {
                    if ("layout/turnip_grand_parent_zap_view_0".equals(tag)) {
                        // turnip_grand_parent_zap_view builds ZapItemBinding, while
                        // grand_parent_list_item_view in case 10 builds GrandParentZapItemBinding.
                        // The two layouts are not interchangeable.
                        return new app.zap.binding.ZapItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for turnip_grand_parent_zap_view is invalid. Received: " + tag);
                }
                case  17: {
                    if ("layout/turnip_parent_zap_view_0".equals(tag)) {
                        return new app.zap.binding.ZapDetailBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for turnip_parent_zap_view is invalid. Received: " + tag);
                }
                case  18: {
                    if ("layout/turnip_recommended_profile_in_feed_view_0".equals(tag)) {
                        return new app.zap.binding.RecommendedProfilesBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for turnip_recommended_profile_in_feed_view is invalid. Received: " + tag);
                }
                case  19: {
                    if ("layout/turnip_zap_back_view_0".equals(tag)) {
                        return new app.zap.binding.ZapBackViewBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for turnip_zap_back_view is invalid. Received: " + tag);
                }
                case  20: {
                    if ("layout/user_interest_widget_list_item_view_0".equals(tag)) {
                        return new app.zap.binding.UserInterestWidgetListItemViewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for user_interest_widget_list_item_view is invalid. Received: " + tag);
                }
                case  21: {
                    if ("layout/user_interest_widget_view_0".equals(tag)) {
                        return new app.zap.binding.UserInterestSectionBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for user_interest_widget_view is invalid. Received: " + tag);
                }
                case  22: {
                    if ("layout/view_zap_emoji_reaction_list_0".equals(tag)) {
                        return new app.zap.binding.RecyclerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_zap_emoji_reaction_list is invalid. Received: " + tag);
                }
                case  23: {
                    if ("layout/zap_all_emoji_reaction_view_0".equals(tag)) {
                        return new app.zap.binding.TopZapReactionBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for zap_all_emoji_reaction_view is invalid. Received: " + tag);
                }
                case  24: {
                    if ("layout/zap_all_emoji_reaction_view_component_0".equals(tag)) {
                        return new app.zap.binding.EmojiIconBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for zap_all_emoji_reaction_view_component is invalid. Received: " + tag);
                }
                case  25: {
                    if ("layout/zap_back_list_item_view_0".equals(tag)) {
                        return new app.zap.binding.ZapBackListItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for zap_back_list_item_view is invalid. Received: " + tag);
                }
                case  26: {
                    if ("layout/zap_emoji_reaction_count_view_0".equals(tag)) {
                        return new app.zap.binding.EmojiCountBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for zap_emoji_reaction_count_view is invalid. Received: " + tag);
                }
                case  27: {
                    if ("layout/zap_emoji_reaction_view_0".equals(tag)) {
                        return new app.zap.binding.ZapEmojiReactionBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for zap_emoji_reaction_view is invalid. Received: " + tag);
                }
                case  28: {
                    // zap_emoji_reaction_view_component builds ZapEmojiUserBinding, while
                    // zap_all_emoji_reaction_view_component in case 24 builds EmojiIconBinding,
                    // though their names differ only by all_.
                    if ("layout/zap_emoji_reaction_view_component_0".equals(tag)) {
                        return new app.zap.binding.ZapEmojiUserBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for zap_emoji_reaction_view_component is invalid. Received: " + tag);
                }
                case  29: {
                    if ("layout/zap_header_list_item_view_0".equals(tag)) {
                        return new app.zap.binding.HeaderZapBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for zap_header_list_item_view is invalid. Received: " + tag);
                }
                case  30: {
                    if ("layout/zap_header_view_0".equals(tag)) {
                        return new app.zap.binding.ThreadTitleBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for zap_header_view is invalid. Received: " + tag);
                }
                case  31: {
                    if ("layout/zap_list_view_item_0".equals(tag)) {
                        // This is the last case. The switch has no default, so a number in
                        // layoutIds with no case would fall through to the null below.
                        return new app.zap.binding.ParentZapBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for zap_list_view_item is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layout ids not in layoutIds, since every case either returns or throws.
        return null;
    }

    /**
     * Handles layouts whose root is several views, but no layout here is bound from a view array.
     * An empty array returns null at once, and a mapped layout whose first view has no tag throws.
     * Every other call returns null.
     */
    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
            int layoutId) {
        // Checked before views[0] is read, which would otherwise throw
        // ArrayIndexOutOfBoundsException on an empty array.
        if(views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is looked at; the remaining views are never read.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // Both unmapped layouts and mapped ones with a tagged first view reach this null.
        return null;
    }

    /**
     * The result is an R.layout id, not a switch number, so it can be passed straight back to
     * getDataBinder. For example, "layout/zap_header_view_0" gives R.layout.zap_header_view, which
     * layoutIds turns into 30, and case 30 builds a ThreadTitleBinding.
     */
    @Override
    public int getLayoutId(String tag) {
        // A root tag has the form "layout/<name>_0"; a tag of a layout this module does not map gives 0.
        Integer layoutId = tag == null ? null : TAG_LAYOUT_IDS.get(tag);
        // The null check stops the unboxing of a missing entry from throwing NullPointerException,
        // and a null tag gets 0 the same way.
        return layoutId == null ? 0 : layoutId;
    }

    /**
     * Every id, known or not, gives null, so callers get no readable variable name from this
     * mapper.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // The generated BR names are not kept, so no variable id has a name here.
        return null;
    }

    /**
     * Keys are the same tag strings the switch cases accept, and values are the matching R.layout
     * ids. The map is filled once in the static block below and only read afterwards.
     */
    private static final java.util.Map<String, Integer> TAG_LAYOUT_IDS = new java.util.HashMap<String, Integer>();

    static {
        // There is one entry per layout in layoutIds, 31 in all. A tag listed here whose layout
        // has no layoutIds entry would give an id that getDataBinder answers with null.
        TAG_LAYOUT_IDS.put("layout/add_bestie_back_0", R.layout.add_bestie_back);
        TAG_LAYOUT_IDS.put("layout/all_interest_list_dialog_fragment_0", R.layout.all_interest_list_dialog_fragment);
        TAG_LAYOUT_IDS.put("layout/explore_widget_in_feed_list_item_0", R.layout.explore_widget_in_feed_list_item);
        TAG_LAYOUT_IDS.put("layout/explore_widget_view_0", R.layout.explore_widget_view);
        TAG_LAYOUT_IDS.put("layout/feed_banners_list_item_0", R.layout.feed_banners_list_item);
        TAG_LAYOUT_IDS.put("layout/fragment_college_page_0", R.layout.fragment_college_page);
        TAG_LAYOUT_IDS.put("layout/fragment_room_audio_lobby_0", R.layout.fragment_room_audio_lobby);
        TAG_LAYOUT_IDS.put("layout/friends_feed_footer_list_item_0", R.layout.friends_feed_footer_list_item);
        TAG_LAYOUT_IDS.put("layout/friends_feed_footer_view_0", R.layout.friends_feed_footer_view);
        TAG_LAYOUT_IDS.put("layout/grand_parent_list_item_view_0", R.layout.grand_parent_list_item_view);
        TAG_LAYOUT_IDS.put("layout/invite_all_confirmation_dialog_0", R.layout.invite_all_confirmation_dialog);
        TAG_LAYOUT_IDS.put("layout/invite_contact_list_row_item_0", R.layout.invite_contact_list_row_item);
        TAG_LAYOUT_IDS.put("layout/item_simple_image_0", R.layout.item_simple_image);
        TAG_LAYOUT_IDS.put("layout/loading_more_zaps_list_view_item_0", R.layout.loading_more_zaps_list_view_item);
        TAG_LAYOUT_IDS.put("layout/recommended_profile_list_item_view_0", R.layout.recommended_profile_list_item_view);
        TAG_LAYOUT_IDS.put("layout/turnip_grand_parent_zap_view_0", R.layout.turnip_grand_parent_zap_view);
        TAG_LAYOUT_IDS.put("layout/turnip_parent_zap_view_0", R.layout.turnip_parent_zap_view);
        TAG_LAYOUT_IDS.put("layout/turnip_recommended_profile_in_feed_view_0", R.layout.turnip_recommended_profile_in_feed_view);
        TAG_LAYOUT_IDS.put("layout/turnip_zap_back_view_0", R.layout.turnip_zap_back_view);
        TAG_LAYOUT_IDS.put("layout/user_interest_widget_list_item_view_0", R.layout.user_interest_widget_list_item_view);
        TAG_LAYOUT_IDS.put("layout/user_interest_widget_view_0", R.layout.user_interest_widget_view);
        TAG_LAYOUT_IDS.put("layout/view_zap_emoji_reaction_list_0", R.layout.view_zap_emoji_reaction_list);
        TAG_LAYOUT_IDS.put("layout/zap_all_emoji_reaction_view_0", R.layout.zap_all_emoji_reaction_view);
        TAG_LAYOUT_IDS.put("layout/zap_all_emoji_reaction_view_component_0", R.layout.zap_all_emoji_reaction_view_component);
        TAG_LAYOUT_IDS.put("layout/zap_back_list_item_view_0", R.layout.zap_back_list_item_view);
        TAG_LAYOUT_IDS.put("layout/zap_emoji_reaction_count_view_0", R.layout.zap_emoji_reaction_count_view);
        TAG_LAYOUT_IDS.put("layout/zap_emoji_reaction_view_0", R.layout.zap_emoji_reaction_view);
        TAG_LAYOUT_IDS.put("layout/zap_emoji_reaction_view_component_0", R.layout.zap_emoji_reaction_view_component);
        TAG_LAYOUT_IDS.put("layout/zap_header_list_item_view_0", R.layout.zap_header_list_item_view);
        TAG_LAYOUT_IDS.put("layout/zap_header_view_0", R.layout.zap_header_view);
        // getLayoutId can only run once the class has loaded, so this block has completed before
        // any lookup reaches the map.
        TAG_LAYOUT_IDS.put("layout/zap_list_view_item_0", R.layout.zap_list_view_item);
    }
}
