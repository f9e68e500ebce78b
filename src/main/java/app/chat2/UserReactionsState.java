/*
 * Captures the generic type HashMap<String, UserReaction> so that Firebase can deserialize
 * reactions despite type erasure.
 */
package app.chat2;

import gg.veldafen.chat.ui.data.UserReaction;

import java.util.HashMap;

import com.google.firebase.database.GenericTypeIndicator;

public final class UserReactionsState extends GenericTypeIndicator<HashMap<String, UserReaction>> {}
