/*
 * Maps reaction emoji shortcodes to drawable resource ids and holds a single entry.
 */
package app.emoji;

import gg.veldafen.android.R;

import java.util.HashMap;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

import kotlin.collections.MapsKt;

public final class ReactionEmojiMap {

    public static final @NotNull
    HashMap<String, Integer> emojiShortcodes = MapsKt.hashMapOf(new Pair<>(":turnip_heart:", R.drawable.ic_emoji_like));

}
