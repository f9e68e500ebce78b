package com.dravaro.ui.profile.search;

import com.dravaro.database.TurnipRoomDatabase;
import com.dravaro.network.data.profile.Profile;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

import database.StreamerDatabaseClient;
import app.profile.search.ShowLastSearchedResultsState;
import vq.d_2;
import xq.f;
import xq.j_2;
import xt.h0_2;

/**
 * Suspend block run when a profile's remove button is clicked in ProfileSearchFragment. It deletes
 * the stored profile and then reloads the last searched results.
 */
@f(c = "com.dravaro.ui.profile.search.ProfileSearchFragment$onRemoveProfileClickListener$1$onItemClick$1", f = "ProfileSearchFragment.kt", l = {}, m = "invokeSuspend")
public final class DeleteProfileCoroutine extends j_2 implements Function2 {

    public final Profile profile;
    public final ProfileSearchFragment fragment;

    public DeleteProfileCoroutine(Profile profile, ProfileSearchFragment fragment, d_2<? super DeleteProfileCoroutine> continuation) {
        super(2, (d_2) continuation);
        this.profile = profile;
        this.fragment = fragment;
    }


    @Override
    public final Object f(@NotNull Object result) {
        wq.a_2 suspended = wq.a_2.COROUTINE_SUSPENDED;
        qq.j_2.b(result);
        TurnipRoomDatabase database = StreamerDatabaseClient.streamerDatabase;
        // Fails fast with setup instructions if the database client was never initialized.
        if(database == null) {
            throw new RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.");
        }

        // The delete runs before the reload is launched, so the reloaded list no longer contains
        // this profile.
        database.getDraftDao().deleteProfile(this.profile.getProfileId());
        // Reload the last searched results on the fragment's scope
        ShowLastSearchedResultsState showResults = new ShowLastSearchedResultsState(this.fragment, null);
        xt.f.f(this.fragment.coroutineScope, null, null, showResults, 3);
        return Unit.INSTANCE;
    }

    @Override
    @NotNull
    public final d_2<Unit> a(Object value, @NotNull d_2<?> continuation) {
        // Returns a fresh instance that keeps the same profile and fragment.
        return (d_2<Unit>) (d_2) new DeleteProfileCoroutine(this.profile, this.fragment, (d_2) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((DeleteProfileCoroutine) (Object) this.a((h0_2) scope, (d_2) continuation)).f(Unit.INSTANCE);
    }
}
