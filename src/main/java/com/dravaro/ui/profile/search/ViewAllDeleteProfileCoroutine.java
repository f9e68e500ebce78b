package com.dravaro.ui.profile.search;

import com.dravaro.database.TurnipRoomDatabase;
import com.dravaro.network.data.profile.Profile;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

import database.StreamerDatabaseClient;
import vq.d_2;
import xq.f;
import xq.j_2;
import xt.h0_2;

/**
 * Suspend block run when a profile's remove button is clicked in ViewAllProfileSearchFragment. It
 * deletes the profile and then refreshes the list.
 */
@f(c = "com.dravaro.ui.profile.search.ViewAllProfileSearchFragment$onRemoveProfileClickListener$1$onItemClick$1", f = "ViewAllProfileSearchFragment.kt", l = {}, m = "invokeSuspend")
public final class ViewAllDeleteProfileCoroutine extends j_2 implements Function2 {

    public final Profile profile;
    public final ViewAllProfileSearchFragment fragment;

    public ViewAllDeleteProfileCoroutine(Profile profile, ViewAllProfileSearchFragment fragment, d_2<? super ViewAllDeleteProfileCoroutine> continuation) {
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

        database.getDraftDao().deleteProfile(this.profile.getProfileId());
        // Called directly on the thread running this body, after the delete has finished. No
        // separate coroutine is launched on the fragment's scope.
        this.fragment.showLastSearchedResults();
        return Unit.INSTANCE;
    }

    @Override
    @NotNull
    public final d_2<Unit> a(Object value, @NotNull d_2<?> continuation) {
        return (d_2<Unit>) (d_2) new ViewAllDeleteProfileCoroutine(this.profile, this.fragment, (d_2) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ViewAllDeleteProfileCoroutine) (Object) this.a((h0_2) scope, (d_2) continuation)).f(Unit.INSTANCE);
    }
}
