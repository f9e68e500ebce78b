package app.room.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import app.dispatch3.a0_2;
import app.dispatch3.y_2;

public final class ClubIconDaoImpl implements ClubIconDao {

    public final y_2 database;
    public final ClubIconInsertAdapter insertionAdapter;
    public final ClubIconDeleteAdapter deleteAdapter;

    public ClubIconDaoImpl(y_2 __db) {
        this.database = __db;
        this.insertionAdapter = new ClubIconInsertAdapter(__db);
        this.deleteAdapter = new ClubIconDeleteAdapter( __db);
    }

    @Override
    public Object getClubIcons(vq.d_2<? super List<ClubIcons>> $completion) {
        // The query takes no arguments; the statement is released after its single run in call().
        final a0_2 statement = a0_2.d(0, "Select * FROM club_icons_table");
        final CancellationSignal cancellationSignal = new CancellationSignal();
        final Callable<List<ClubIcons>> callableImpl = new Callable<List<ClubIcons>>() {
            @Override
            public List<ClubIcons> call() throws Exception {
                // The cursor is opened on whatever thread w1.h_2.a runs the callable.
                final Cursor cursor = y1.c_2.b(database, statement, false);
                try {
                    // The variable names differ from the columns: in order they hold id,
                    // activeDrawable and inactiveDrawable.
                    final int videoIdColumnIndex = y1.b_2.b(cursor, "id");
                    final int titleColumnIndex = y1.b_2.b(cursor, "activeDrawable");
                    final int descriptionColumnIndex = y1.b_2.b(cursor, "inactiveDrawable");
                    // An empty table gives an empty list, never null.
                    final List<ClubIcons> result = new ArrayList<ClubIcons>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final ClubIcons _item;
                        final int album;
                        // id is read without a NULL check, unlike the two string columns.
                        album = cursor.getInt(videoIdColumnIndex);
                        final String activeDrawable;
                        if (cursor.isNull(titleColumnIndex)) {
                            activeDrawable = null;
                        } else {
                            activeDrawable = cursor.getString(titleColumnIndex);
                        }
                        final String inactiveDrawable;
                        if (cursor.isNull(descriptionColumnIndex)) {
                            inactiveDrawable = null;
                        } else {
                            inactiveDrawable = cursor.getString(descriptionColumnIndex);
                        }
                        _item = new ClubIcons(album, activeDrawable, inactiveDrawable);
                        result.add(_item);
                    }
                    return result;
                } finally {
                    // Both are freed on every path, including when reading a row throws.
                    cursor.close();
                    statement.release();
                }
            }
        };
        return w1.h_2.a(database, cancellationSignal, callableImpl, $completion);
    }

    @Override
    public Object insertClubIcons(List<ClubIcons> icons, vq.d_2<? super Unit> $completion) {
        // The whole list is written inside one c()/k() pair. o() runs only after every icon is
        // inserted, so a failure partway through never reaches it.
        final Callable<Unit> callableImpl = new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.c();
                try {
                    insertionAdapter.f(icons);
                    database.o();
                    return Unit.INSTANCE;
                } finally {
                    database.k();
                }
            }
        };
        // Writes go through w1.h_2.b with no cancellation signal; the read above uses w1.h_2.a.
        return w1.h_2.b(database, callableImpl, $completion);
    }

    @Override
    public Object deleteAll(vq.d_2<? super Unit> $completion) {
        final Callable<Unit> callableImpl = new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The delete statement is taken inside call() and returned to the adapter in
                // finally on every path.
                final a2.f stmt = deleteAdapter.a();
                database.c();
                try {
                    stmt.B();
                    // Reached only if B() returns normally.
                    database.o();
                    return Unit.INSTANCE;
                } finally {
                    database.k();
                    deleteAdapter.c(stmt);
                }
            }
        };
        return w1.h_2.b(database, callableImpl, $completion);
    }
}
