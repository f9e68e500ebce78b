/*
 * Repository with Kotlin suspend-style signatures: each method takes a Continuation and returns
 * Object, and the continuation carries the String label for an account or Unit once the bars are
 * saved.
 */
package app.data;

import paymentdetails.AccountId;
import kotlin.coroutines.Continuation;

import gg.veldafen.streamer.db.InfoBar;

import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public interface InfoBarRepository {

    Object resolveLabel(@NotNull AccountId owner, @NotNull Continuation<? super String> continuation);

    Object saveInfoBars(@NotNull List<InfoBar> bars, @NotNull Continuation<? super Unit> continuation);
}
