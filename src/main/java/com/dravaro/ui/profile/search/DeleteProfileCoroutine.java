/*
 * Coroutine body run when a profile is removed from the search list. It deletes that profile by id
 * through the draft DAO of the shared database. It then launches a separate coroutine in the
 * fragment's scope to reload the last searched results. invoke builds a fresh instance through
 * create with the given continuation and runs invokeSuspend on it, so every call works on its own
 * copy of the captured profile and fragment.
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
import app.profile.search.ShowLastSearchedResultsStateKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

@DebugMetadata(c = "com.dravaro.ui.profile.search.ProfileSearchFragment$onRemoveProfileClickListener$1$onItemClick$1", f = "ProfileSearchFragment.kt", l = {}, m = "invokeSuspend")
public final class DeleteProfileCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Profile profile;
    public final ProfileSearchFragment fragment;

    // The arity is 2 because the lambda takes a scope and a continuation.
    public DeleteProfileCoroutine(Profile profile, ProfileSearchFragment fragment, Continuation<? super DeleteProfileCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.profile = profile;
        this.fragment = fragment;
    }


    @Override
    public final Object invokeSuspend(@NotNull Object result) {
        // Rethrows if the coroutine was resumed with a failure result, before any database work.
        ResultKt.throwOnFailure(result);
        TurnipRoomDatabase database = StreamerDatabaseClient.streamerDatabase;
        // The database is a static reference that must be set up at startup. If it is still null,
        // the step fails with a RuntimeException instead of a NullPointerException.
        if(database == null) {
            throw new RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.");
        }

        // Deletes by profile id only, so other fields of the profile object do not matter here.
        database.getDraftDao().deleteProfile(this.profile.getProfileId());
        // Reload the last searched results on the fragment's scope
        ProfileSearchFragment fragment = this.fragment;
        // The reload is a suspend function, so it runs in a new coroutine on the fragment's scope.
        // The launch does not wait, so this body returns before the results are shown again.
        BuildersKt.launch(fragment.getCoroutineScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> ShowLastSearchedResultsStateKt.showLastSearchedResultsState(fragment, continuation));
        return Unit.INSTANCE;
    }

    @Override
    @NotNull
    public final Continuation<Unit> create(Object value, @NotNull Continuation<?> continuation) {
        // Copies the captured profile and fragment into the new instance bound to the given
        // continuation.
        return (Continuation<Unit>) (Continuation) new DeleteProfileCoroutine(this.profile, this.fragment, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // The scope argument is cast but not passed on. invokeSuspend starts with Unit as a
        // success result, so throwOnFailure lets it through.
        return ((DeleteProfileCoroutine) (Object) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
