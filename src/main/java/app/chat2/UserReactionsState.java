package app.chat2;

import gg.veldafen.chat.ui.data.UserReaction;

import java.util.HashMap;

import pc.ValueHolderBase;

/**
 * Holds a HashMap of UserReaction values keyed by string and adds nothing else.
 */
public final class UserReactionsState extends ValueHolderBase<HashMap<String, UserReaction>> {}
