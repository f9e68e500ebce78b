/*
 * Picks the data-binding class for a view inflated from one of twenty-two message, reaction, poll
 * and reply layouts. getDataBinder translates the resource id through layoutIds into a local
 * constant from 1 to 22. It then requires the root view's tag to equal that layout's
 * "layout/<name>_0" string before constructing the paired binding class. getLayoutId reverses the
 * lookup from tag to resource id through TAG_LAYOUT_IDS. collectDependencies supplies three other
 * mappers. The two static tables, the constants and the switch cases must all list the same
 * twenty-two layouts, since each is edited by hand alongside the others.
 */
package gg.veldafen.chat.ui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.chat.databinding.FileAttachmentBindingImpl;
import app.chat.databinding.SbViewOtherFileMessageComponentBinding;
import app.chat.databinding.FileMessageBindingImpl;
import app.chat.databinding.ImageMessageBindingImpl;
import app.chat.databinding.OtherFileMessageBinding;
import app.chat.databinding.OtherImageFileMessageBinding;
import app.chat.databinding.OtherVideoFileMessageBinding;
import app.chat.databinding.PollMessageBindingImpl;
import app.chat.databinding.ReplyPreviewBindingImpl;
import app.chat.databinding.SbViewEmojiReactionBinding;
import app.chat.databinding.SbViewEmojiReactionComponentBinding;
import app.chat.databinding.SbViewEmojiReactionListBinding;
import app.chat.databinding.SbViewOtherFileVideoMessageComponentBinding;
import app.chat.databinding.SbViewOtherUserMessageBinding;
import app.chat.databinding.SbViewOtherUserMessageComponentBinding;
import app.chat.databinding.SbViewPollSummaryMessageBinding;
import app.chat.databinding.SentImageMessageBindingImpl;
import app.chat.databinding.SbViewOtherFileImageMessageComponentBinding;
import app.chat.databinding.TextMessageBindingImpl;
import app.chat.databinding.UnknownTypeMessageBindingImpl;
import app.chat.databinding.VideoMessageBindingImpl;
import app.chat.databinding.SbViewMyFileVideoMessageComponentBinding;

import gg.veldafen.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the chat module's layout ids to binding classes. The keys come from gg.veldafen.android.R, so
 * they are the same resource ids callers pass in as layoutId. Ids outside this table return null
 * so that the dependency mappers can handle them.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * These constants are switch labels from 1 to 22. Zero stays unused because SparseIntArray.get
   * returns 0 for a missing key, which marks an id as not handled here. Each name is the layout
   * name upper-cased with the underscores removed. Two constants sharing a value would send both
   * layouts to one case.
   */
  private static final int LAYOUT_SBVIEWEMOJIREACTION = 1;

  private static final int LAYOUT_SBVIEWEMOJIREACTIONCOMPONENT = 2;

  private static final int LAYOUT_SBVIEWEMOJIREACTIONLIST = 3;

  private static final int LAYOUT_SBVIEWMYFILEIMAGEMESSAGE = 4;

  private static final int LAYOUT_SBVIEWMYFILEIMAGEMESSAGECOMPONENT = 5;

  private static final int LAYOUT_SBVIEWMYFILEMESSAGE = 6;

  private static final int LAYOUT_SBVIEWMYFILEMESSAGECOMPONENT = 7;

  private static final int LAYOUT_SBVIEWMYFILEVIDEOMESSAGE = 8;

  private static final int LAYOUT_SBVIEWMYFILEVIDEOMESSAGECOMPONENT = 9;

  private static final int LAYOUT_SBVIEWOTHERFILEIMAGEMESSAGE = 10;

  private static final int LAYOUT_SBVIEWOTHERFILEIMAGEMESSAGECOMPONENT = 11;

  private static final int LAYOUT_SBVIEWOTHERFILEMESSAGE = 12;

  private static final int LAYOUT_SBVIEWOTHERFILEMESSAGECOMPONENT = 13;

  private static final int LAYOUT_SBVIEWOTHERFILEVIDEOMESSAGE = 14;

  private static final int LAYOUT_SBVIEWOTHERFILEVIDEOMESSAGECOMPONENT = 15;

  private static final int LAYOUT_SBVIEWOTHERUSERMESSAGE = 16;

  private static final int LAYOUT_SBVIEWOTHERUSERMESSAGECOMPONENT = 17;

  private static final int LAYOUT_SBVIEWPOLLSUMMARYMESSAGE = 18;

  private static final int LAYOUT_SBVIEWPOLLSUMMARYMESSAGECOMPONENT = 19;

  private static final int LAYOUT_SBVIEWREPLYTOCHATPREVIEWMESSAGE = 20;

  private static final int LAYOUT_SBVIEWUNKNOWMESSAGECOMPONENT = 21;

  private static final int LAYOUT_SBVIEWUNKNOWNMESSAGETYPE = 22;

  /**
   * SparseIntArray keeps its keys sorted and finds them by binary search. The put order below
   * therefore has no effect on lookups, and putting the same resource id twice would keep only the
   * later value.
   */
  public static final SparseIntArray layoutIds;

  static {
    // The capacity of 22 equals the number of puts below; it is a sizing hint, not a limit. A new
    // layout needs a constant, a put here, a case in getDataBinder and a TAG_LAYOUT_IDS entry. If
    // the put is left out, getDataBinder returns null for that layout even when its case exists.
    layoutIds = new SparseIntArray(22);
    layoutIds.put(R.layout.sb_view_emoji_reaction, LAYOUT_SBVIEWEMOJIREACTION);
    layoutIds.put(R.layout.sb_view_emoji_reaction_component, LAYOUT_SBVIEWEMOJIREACTIONCOMPONENT);
    layoutIds.put(R.layout.sb_view_emoji_reaction_list, LAYOUT_SBVIEWEMOJIREACTIONLIST);
    layoutIds.put(R.layout.sb_view_my_file_image_message, LAYOUT_SBVIEWMYFILEIMAGEMESSAGE);
    layoutIds.put(R.layout.sb_view_my_file_image_message_component, LAYOUT_SBVIEWMYFILEIMAGEMESSAGECOMPONENT);
    layoutIds.put(R.layout.sb_view_my_file_message, LAYOUT_SBVIEWMYFILEMESSAGE);
    layoutIds.put(R.layout.sb_view_my_file_message_component, LAYOUT_SBVIEWMYFILEMESSAGECOMPONENT);
    layoutIds.put(R.layout.sb_view_my_file_video_message, LAYOUT_SBVIEWMYFILEVIDEOMESSAGE);
    layoutIds.put(R.layout.sb_view_my_file_video_message_component, LAYOUT_SBVIEWMYFILEVIDEOMESSAGECOMPONENT);
    layoutIds.put(R.layout.sb_view_other_file_image_message, LAYOUT_SBVIEWOTHERFILEIMAGEMESSAGE);
    layoutIds.put(R.layout.sb_view_other_file_image_message_component, LAYOUT_SBVIEWOTHERFILEIMAGEMESSAGECOMPONENT);
    layoutIds.put(R.layout.sb_view_other_file_message, LAYOUT_SBVIEWOTHERFILEMESSAGE);
    layoutIds.put(R.layout.sb_view_other_file_message_component, LAYOUT_SBVIEWOTHERFILEMESSAGECOMPONENT);
    layoutIds.put(R.layout.sb_view_other_file_video_message, LAYOUT_SBVIEWOTHERFILEVIDEOMESSAGE);
    layoutIds.put(R.layout.sb_view_other_file_video_message_component, LAYOUT_SBVIEWOTHERFILEVIDEOMESSAGECOMPONENT);
    layoutIds.put(R.layout.sb_view_other_user_message, LAYOUT_SBVIEWOTHERUSERMESSAGE);
    layoutIds.put(R.layout.sb_view_other_user_message_component, LAYOUT_SBVIEWOTHERUSERMESSAGECOMPONENT);
    layoutIds.put(R.layout.sb_view_poll_summary_message, LAYOUT_SBVIEWPOLLSUMMARYMESSAGE);
    layoutIds.put(R.layout.sb_view_poll_summary_message_component, LAYOUT_SBVIEWPOLLSUMMARYMESSAGECOMPONENT);
    layoutIds.put(R.layout.sb_view_reply_to_chat_preview_message, LAYOUT_SBVIEWREPLYTOCHATPREVIEWMESSAGE);
    // sb_view_unknow_message_component and sb_view_unknown_message_type differ by one letter and
    // are separate layouts with constants 21 and 22. Each spelling must match its R.layout field
    // and its tag string exactly.
    layoutIds.put(R.layout.sb_view_unknow_message_component, LAYOUT_SBVIEWUNKNOWMESSAGECOMPONENT);
    layoutIds.put(R.layout.sb_view_unknown_message_type, LAYOUT_SBVIEWUNKNOWNMESSAGETYPE);
  }

  @Override
  public final List<DataBinderMapper> collectDependencies(
      ) {
    // A fresh list of three mappers is built on each call. The capacity of 3 equals the number of
    // adds, and this list is shorter than the one the gg.veldafen.android mapper returns.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.example.turnip_app_style.DataBinderMapperImpl());
    result.add(new gg.veldafen.streamer.DataBinderMapperImpl());
    return result;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.sb_view_poll_summary_message gives 18 and reaches the case that builds
    // SbViewPollSummaryMessageBinding. An id absent from layoutIds gives 0, bypasses the tag check
    // entirely, and falls through to return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only once the id is known to be mapped. A null tag then fails with a
      // RuntimeException before any case runs, while a wrong tag fails later inside its case.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_SBVIEWEMOJIREACTION: {
          // Comparing from the literal side means a tag of another type is just a mismatch rather
          // than a cast failure. Only the exact "_0" string for this layout gets through.
          if("layout/sb_view_emoji_reaction_0".equals(tag)) {
            return new SbViewEmojiReactionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for sb_view_emoji_reaction is invalid. Received: " + tag);
        }
        case  LAYOUT_SBVIEWEMOJIREACTIONCOMPONENT: {
          if("layout/sb_view_emoji_reaction_component_0".equals(tag)) {
            return new SbViewEmojiReactionComponentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for sb_view_emoji_reaction_component is invalid. Received: " + tag);
        }
        case  LAYOUT_SBVIEWEMOJIREACTIONLIST: {
          if("layout/sb_view_emoji_reaction_list_0".equals(tag)) {
            return new SbViewEmojiReactionListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for sb_view_emoji_reaction_list is invalid. Received: " + tag);
        }
        // Several bindings here carry names unrelated to their layouts. This layout yields
        // ImageMessageBindingImpl, and the component variant below yields
        // SentImageMessageBindingImpl. Changing a class means changing the case, not the layout
        // name.
        case  LAYOUT_SBVIEWMYFILEIMAGEMESSAGE: {
          if("layout/sb_view_my_file_image_message_0".equals(tag)) {
            return new ImageMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sb_view_my_file_image_message is invalid. Received: " + tag);
        }
        case  LAYOUT_SBVIEWMYFILEIMAGEMESSAGECOMPONENT: {
          if("layout/sb_view_my_file_image_message_component_0".equals(tag)) {
            return new SentImageMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sb_view_my_file_image_message_component is invalid. Received: " + tag);
        }
        // The plain file message yields FileMessageBindingImpl. Its component layout in the next
        // case yields FileAttachmentBindingImpl, so each of the pair has its own binding.
        case  LAYOUT_SBVIEWMYFILEMESSAGE: {
          if("layout/sb_view_my_file_message_0".equals(tag)) {
            return new FileMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sb_view_my_file_message is invalid. Received: " + tag);
        }
        case  LAYOUT_SBVIEWMYFILEMESSAGECOMPONENT: {
          if("layout/sb_view_my_file_message_component_0".equals(tag)) {
            return new FileAttachmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sb_view_my_file_message_component is invalid. Received: " + tag);
        }
        // The video message layout yields VideoMessageBindingImpl, while its component layout in
        // the next case yields SbViewMyFileVideoMessageComponentBinding.
        case  LAYOUT_SBVIEWMYFILEVIDEOMESSAGE: {
          if("layout/sb_view_my_file_video_message_0".equals(tag)) {
            return new VideoMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sb_view_my_file_video_message is invalid. Received: " + tag);
        }
        case  LAYOUT_SBVIEWMYFILEVIDEOMESSAGECOMPONENT: {
          if("layout/sb_view_my_file_video_message_component_0".equals(tag)) {
            return new SbViewMyFileVideoMessageComponentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for sb_view_my_file_video_message_component is invalid. Received: " + tag);
        }
        // The four "other file" layouts that follow each pair a message layout with a component
        // layout. Each of them constructs its own binding class, and none shares a class with the
        // "my file" cases above.
        case  LAYOUT_SBVIEWOTHERFILEIMAGEMESSAGE: {
          if("layout/sb_view_other_file_image_message_0".equals(tag)) {
            return new OtherImageFileMessageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for sb_view_other_file_image_message is invalid. Received: " + tag);
        }
        case  LAYOUT_SBVIEWOTHERFILEIMAGEMESSAGECOMPONENT: {
          if("layout/sb_view_other_file_image_message_component_0".equals(tag)) {
            return new SbViewOtherFileImageMessageComponentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for sb_view_other_file_image_message_component is invalid. Received: " + tag);
        }
        case  LAYOUT_SBVIEWOTHERFILEMESSAGE: {
          if("layout/sb_view_other_file_message_0".equals(tag)) {
            return new OtherFileMessageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for sb_view_other_file_message is invalid. Received: " + tag);
        }
        case  LAYOUT_SBVIEWOTHERFILEMESSAGECOMPONENT: {
          if("layout/sb_view_other_file_message_component_0".equals(tag)) {
            return new SbViewOtherFileMessageComponentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for sb_view_other_file_message_component is invalid. Received: " + tag);
        }
        case  LAYOUT_SBVIEWOTHERFILEVIDEOMESSAGE: {
          if("layout/sb_view_other_file_video_message_0".equals(tag)) {
            return new OtherVideoFileMessageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for sb_view_other_file_video_message is invalid. Received: " + tag);
        }
        case  LAYOUT_SBVIEWOTHERFILEVIDEOMESSAGECOMPONENT: {
          if("layout/sb_view_other_file_video_message_component_0".equals(tag)) {
            return new SbViewOtherFileVideoMessageComponentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for sb_view_other_file_video_message_component is invalid. Received: " + tag);
        }
        case  LAYOUT_SBVIEWOTHERUSERMESSAGE: {
          if("layout/sb_view_other_user_message_0".equals(tag)) {
            return new SbViewOtherUserMessageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for sb_view_other_user_message is invalid. Received: " + tag);
        }
        case  LAYOUT_SBVIEWOTHERUSERMESSAGECOMPONENT: {
          if("layout/sb_view_other_user_message_component_0".equals(tag)) {
            return new SbViewOtherUserMessageComponentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for sb_view_other_user_message_component is invalid. Received: " + tag);
        }
        case  LAYOUT_SBVIEWPOLLSUMMARYMESSAGE: {
          if("layout/sb_view_poll_summary_message_0".equals(tag)) {
            return new SbViewPollSummaryMessageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for sb_view_poll_summary_message is invalid. Received: " + tag);
        }
        // The poll summary component layout yields PollMessageBindingImpl, unlike the poll summary
        // message case above, which uses a class named after its layout.
        case  LAYOUT_SBVIEWPOLLSUMMARYMESSAGECOMPONENT: {
          if("layout/sb_view_poll_summary_message_component_0".equals(tag)) {
            return new PollMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sb_view_poll_summary_message_component is invalid. Received: " + tag);
        }
        // The reply preview layout has no component counterpart, so this is the only case that
        // builds ReplyPreviewBindingImpl.
        case  LAYOUT_SBVIEWREPLYTOCHATPREVIEWMESSAGE: {
          if("layout/sb_view_reply_to_chat_preview_message_0".equals(tag)) {
            return new ReplyPreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sb_view_reply_to_chat_preview_message is invalid. Received: " + tag);
        }
        // This case builds TextMessageBindingImpl for sb_view_unknow_message_component. The
        // following case, for sb_view_unknown_message_type, builds UnknownTypeMessageBindingImpl;
        // the two must not be swapped when either is edited.
        case  LAYOUT_SBVIEWUNKNOWMESSAGECOMPONENT: {
          if("layout/sb_view_unknow_message_component_0".equals(tag)) {
            return new TextMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sb_view_unknow_message_component is invalid. Received: " + tag);
        }
        case  LAYOUT_SBVIEWUNKNOWNMESSAGETYPE: {
          if("layout/sb_view_unknown_message_type_0".equals(tag)) {
            return new UnknownTypeMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sb_view_unknown_message_type is invalid. Received: " + tag);
        }
      }
    }
    // This line is reached only for ids absent from layoutIds. The switch needs no default because
    // layoutIds yields only 1 to 22, and each case returns or throws.
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The empty-array guard runs before the lookup, so views[0] below cannot go out of range.
    if(views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    // Only views[0] has its tag checked, and only for null. Whether the id is mapped or not, every
    // call that does not throw ends by returning null.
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
    // The Integer is unboxed only when it is present. For example,
    // "layout/sb_view_emoji_reaction_0" gives R.layout.sb_view_emoji_reaction, a key layoutIds
    // accepts, while a null or unknown tag gives 0.
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The generated BR names are not kept, so no variable id has a name here.
    return null;
  }

  /**
   * The block that fills this map must come after this declaration, since Java forbids an
   * initializer from reading a static field declared further down.
   */
  private static final java.util.Map<String, Integer> TAG_LAYOUT_IDS = new java.util.HashMap<String, Integer>();

  static {
    // There are twenty-two keys, one per layoutIds entry, and each is character for character the
    // literal its switch case compares with. A tag that differs here from the one in the case
    // would resolve in getLayoutId yet be rejected by getDataBinder.
    TAG_LAYOUT_IDS.put("layout/sb_view_emoji_reaction_0", R.layout.sb_view_emoji_reaction);
    TAG_LAYOUT_IDS.put("layout/sb_view_emoji_reaction_component_0", R.layout.sb_view_emoji_reaction_component);
    TAG_LAYOUT_IDS.put("layout/sb_view_emoji_reaction_list_0", R.layout.sb_view_emoji_reaction_list);
    TAG_LAYOUT_IDS.put("layout/sb_view_my_file_image_message_0", R.layout.sb_view_my_file_image_message);
    TAG_LAYOUT_IDS.put("layout/sb_view_my_file_image_message_component_0", R.layout.sb_view_my_file_image_message_component);
    TAG_LAYOUT_IDS.put("layout/sb_view_my_file_message_0", R.layout.sb_view_my_file_message);
    TAG_LAYOUT_IDS.put("layout/sb_view_my_file_message_component_0", R.layout.sb_view_my_file_message_component);
    TAG_LAYOUT_IDS.put("layout/sb_view_my_file_video_message_0", R.layout.sb_view_my_file_video_message);
    TAG_LAYOUT_IDS.put("layout/sb_view_my_file_video_message_component_0", R.layout.sb_view_my_file_video_message_component);
    TAG_LAYOUT_IDS.put("layout/sb_view_other_file_image_message_0", R.layout.sb_view_other_file_image_message);
    TAG_LAYOUT_IDS.put("layout/sb_view_other_file_image_message_component_0", R.layout.sb_view_other_file_image_message_component);
    TAG_LAYOUT_IDS.put("layout/sb_view_other_file_message_0", R.layout.sb_view_other_file_message);
    TAG_LAYOUT_IDS.put("layout/sb_view_other_file_message_component_0", R.layout.sb_view_other_file_message_component);
    TAG_LAYOUT_IDS.put("layout/sb_view_other_file_video_message_0", R.layout.sb_view_other_file_video_message);
    TAG_LAYOUT_IDS.put("layout/sb_view_other_file_video_message_component_0", R.layout.sb_view_other_file_video_message_component);
    TAG_LAYOUT_IDS.put("layout/sb_view_other_user_message_0", R.layout.sb_view_other_user_message);
    TAG_LAYOUT_IDS.put("layout/sb_view_other_user_message_component_0", R.layout.sb_view_other_user_message_component);
    TAG_LAYOUT_IDS.put("layout/sb_view_poll_summary_message_0", R.layout.sb_view_poll_summary_message);
    TAG_LAYOUT_IDS.put("layout/sb_view_poll_summary_message_component_0", R.layout.sb_view_poll_summary_message_component);
    TAG_LAYOUT_IDS.put("layout/sb_view_reply_to_chat_preview_message_0", R.layout.sb_view_reply_to_chat_preview_message);
    TAG_LAYOUT_IDS.put("layout/sb_view_unknow_message_component_0", R.layout.sb_view_unknow_message_component);
    TAG_LAYOUT_IDS.put("layout/sb_view_unknown_message_type_0", R.layout.sb_view_unknown_message_type);
  }
}
