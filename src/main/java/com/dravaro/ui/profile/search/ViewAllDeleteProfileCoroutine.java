/*
 * Coroutine body run when a profile is removed from the "view all" search list. It deletes the
 * profile by id through the draft DAO of the shared database. It then calls the fragment's
 * showLastSearchedResultsState directly, so the refresh runs in the same step, right after the
 * delete. invoke creates a fresh instance through create and runs invokeSuspend with Unit.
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

@DebugMetadata(c = "com.dravaro.ui.profile.search.ViewAllProfileSearchFragment$onRemoveProfileClickListener$1$onItemClick$1", f = "ViewAllProfileSearchFragment.kt", l = {}, m = "invokeSuspend")
public final class ViewAllDeleteProfileCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Profile profile;
    public final ViewAllProfileSearchFragment fragment;

    // Takes the fragment as well as the profile, because the body refreshes that fragment after
    // the delete.
    public ViewAllDeleteProfileCoroutine(Profile profile, ViewAllProfileSearchFragment fragment, Continuation<? super ViewAllDeleteProfileCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.profile = profile;
        this.fragment = fragment;
    }


    @Override
    public final Object invokeSuspend(@NotNull Object result) {
        // A failure result passed at resume is rethrown here, so neither the delete nor the
        // refresh runs.
        ResultKt.throwOnFailure(result);
        TurnipRoomDatabase database = StreamerDatabaseClient.streamerDatabase;
        // Fails early with a RuntimeException if the static database is null, which happens when
        // it was not set up at startup.
        if(database == null) {
            throw new RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.");
        }

        // Deletes the row by profile id before the refresh, so the reloaded results no longer
        // include it.
        database.getDraftDao().deleteProfile(this.profile.getProfileId());
        // A plain call rather than a launched coroutine. It runs in this body, on the same thread
        // as the delete, and finishes before Unit is returned.
        this.fragment.showLastSearchedResultsState();
        return Unit.INSTANCE;
    }

    @Override
    @NotNull
    public final Continuation<Unit> create(Object value, @NotNull Continuation<?> continuation) {
        // Copies both captured values into the new instance bound to the given continuation.
        return (Continuation<Unit>) (Continuation) new ViewAllDeleteProfileCoroutine(this.profile, this.fragment, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // The scope is cast but not used. Running with Unit as the result lets throwOnFailure
        // pass.
        return ((ViewAllDeleteProfileCoroutine) (Object) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
