package app.emoji;

import gg.veldafen.android.R;

import java.util.HashMap;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

import app.collections.MapUtils;

/**
 * Maps reaction shortcodes to drawable resource ids.
 */
public final class ReactionEmojiMap {

    public static final @NotNull
    HashMap<String, Integer> emojiShortcodes = MapUtils.hashMapOf(new Pair(":turnip_heart:", R.drawable.ic_chat_reaction_like));

}
