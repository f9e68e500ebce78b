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
 * Suspend block run when a profile icon is clicked in ViewAllProfileSearchFragment. It stores the
 * clicked profile through the draft DAO.
 */
@f(c = "com.dravaro.ui.profile.search.ViewAllProfileSearchFragment$onProfileIconClickListener$1$onItemClick$1", f = "ViewAllProfileSearchFragment.kt", l = {}, m = "invokeSuspend")
public final class ViewAllInsertProfileCoroutine extends j_2 implements Function2 {
    public final Profile profile;

    public ViewAllInsertProfileCoroutine(Profile profile, d_2<? super ViewAllInsertProfileCoroutine> continuation) {
        super(2, (d_2) continuation);
        this.profile = profile;
    }


    @Override
    public final Object f(@NotNull Object result) {
        wq.a_2 suspended = wq.a_2.COROUTINE_SUSPENDED;
        qq.j_2.b(result);
        TurnipRoomDatabase database = StreamerDatabaseClient.streamerDatabase;
        // Fails fast with setup instructions if the database client was never initialized.
        if (database == null) {
            throw new RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.");
        }

        database.getDraftDao().insertProfile(this.profile);
        return Unit.INSTANCE;
    }

    @Override
    @NotNull
    public final d_2<Unit> a(Object value, @NotNull d_2<?> continuation) {
        // Returns a fresh instance on each call, so every launch carries its own continuation.
        return (d_2<Unit>) (d_2) new ViewAllInsertProfileCoroutine(this.profile, (d_2) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Builds a new instance for this scope and runs its body at once.
        return ((ViewAllInsertProfileCoroutine) (Object) this.a((h0_2) scope, (d_2) continuation)).f(Unit.INSTANCE);
    }
}
