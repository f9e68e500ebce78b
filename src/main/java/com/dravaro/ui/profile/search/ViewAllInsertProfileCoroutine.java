/*
 * Coroutine body run when a profile icon is tapped in the "view all" search list. It inserts the
 * captured profile into the draft DAO of the shared database. invoke makes a fresh instance
 * through create and runs invokeSuspend with Unit. The body never suspends, so the insert
 * completes on the calling thread before Unit is returned.
 */
package com.dravaro.ui.profile.search;

import com.dravaro.database.TurnipRoomDatabase;
import com.dravaro.network.data.profile.Profile;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

import database.StreamerDatabaseClient;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.dravaro.ui.profile.search.ViewAllProfileSearchFragment$onProfileIconClickListener$1$onItemClick$1", f = "ViewAllProfileSearchFragment.kt", l = {}, m = "invokeSuspend")
public final class ViewAllInsertProfileCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Profile profile;

    public ViewAllInsertProfileCoroutine(Profile profile, Continuation<? super ViewAllInsertProfileCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.profile = profile;
    }


    @Override
    public final Object invokeSuspend(@NotNull Object result) {
        // Rethrows if a failure result was passed at resume, so the insert is skipped.
        ResultKt.throwOnFailure(result);
        TurnipRoomDatabase database = StreamerDatabaseClient.streamerDatabase;
        // The static database must be set up at startup. If not, this throws a RuntimeException
        // that tells how to set it up.
        if (database == null) {
            throw new RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.");
        }

        // Stores the full profile object. No fragment is captured, so no list refresh follows.
        database.getDraftDao().insertProfile(this.profile);
        return Unit.INSTANCE;
    }

    @Override
    @NotNull
    public final Continuation<Unit> create(Object value, @NotNull Continuation<?> continuation) {
        // Builds a new instance with the same profile for the given continuation.
        return (Continuation<Unit>) (Continuation) new ViewAllInsertProfileCoroutine(this.profile, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Ignores the scope after casting it, and runs the body with Unit, which passes
        // throwOnFailure.
        return ((ViewAllInsertProfileCoroutine) (Object) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
