/*
 * Defines a nine-table SQLite schema at version 12 for the Room runtime, checks an existing file
 * against it, and hands out one DAO object per interface. createOpenHelper wraps a delegate that
 * creates, drops, validates and opens the tables, then lets the configured factory build the real
 * helper. createInvalidationTracker and clearAllTables name the same nine tables, so a table added
 * or renamed must change in createAllTables, dropAllTables, onValidateSchema, the tracker and
 * clearAllTables together. Each getter builds its DAO on first use with double-checked locking on
 * this and caches it in a volatile field, so later calls return that same instance.
 */
package com.dravaro.database;

import android.content.Context;

import app.room.data.ChatFilesDao;
import app.room.data.ChatFilesDaoImpl;
import app.room.data.ChatMessageDao;
import app.room.data.ChatMessageDaoImpl;
import app.room.data.ClubIconDao;
import app.room.data.ClubIconDaoImpl;
import app.room.data.MeDao;
import app.room.data.MeResponseDaoImpl;
import app.room.data.ProfileDao;
import app.room.data.RoomIconDao;
import app.room.data.RoomIconDaoImpl;
import app.room.data.SearchedProfileDaoImpl;
import app.zap.data.ExploreZapRepository;
import zaplist.ExploreZapRepositoryImpl;
import app.zap.data.HomeZapRepository;
import zaplist.HomeZapRepositoryImpl;
import app.zap4.ZapDao;
import zapreaction.ZapDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Answers every DAO getter of TurnipRoomDatabase with a concrete class from the imports and
 * supplies the open helper and invalidation tracker the runtime asks for.
 */
public final class TurnipRoomDatabase_Impl extends TurnipRoomDatabase {
    /**
     * Field names do not follow the types they hold (chatDao holds a ChatFilesDaoImpl, iconsDao a
     * ChatMessageDaoImpl), so trace each one through the getter that fills it. Each is written
     * once under the lock in that getter; volatile lets the getter's unlocked first read see a
     * fully built object.
     */
    public volatile ChatFilesDaoImpl chatDao;
    public volatile ChatMessageDaoImpl iconsDao;
    public volatile ClubIconDaoImpl dataDao;
    public volatile MeResponseDaoImpl meDao;
    public volatile RoomIconDaoImpl dao;
    public volatile SearchedProfileDaoImpl zapDao;
    public volatile ExploreZapRepositoryImpl friendsDao;
    public volatile HomeZapRepositoryImpl searchDao;
    public volatile ZapDaoImpl profileDao;

    /**
     * RoomOpenHelper compares the hash stored in room_master_table with the first string passed
     * after the delegate, and accepts the second as a fallback. A stored hash equal to neither
     * makes the open fail.
     */
    @Override
    protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
                // 12 is the schema version. A file with a lower version goes through the migration
                // path, where onPreMigrate runs before the migrations and onValidateSchema checks
                // the result. A file with no tables goes through createAllTables and onCreate.
                final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(12) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `room_icons_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `activeDrawable` TEXT NOT NULL, `inactiveDrawable` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `club_icons_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `activeDrawable` TEXT NOT NULL, `inactiveDrawable` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `chat_messages_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `roomId` TEXT, `message` TEXT, `time` INTEGER, `profile_pic` TEXT, `user_name` TEXT, `push_key` TEXT, `deleted` INTEGER)");
                // The key is the TEXT pushKey with no AUTOINCREMENT, so a second row with the same
                // pushKey collides with the first. roomId is the only nullable column.
                db.execSQL("CREATE TABLE IF NOT EXISTS `chat_files_saved_table` (`pushKey` TEXT NOT NULL, `roomId` TEXT, `downloadState` TEXT NOT NULL, `localUri` TEXT NOT NULL, PRIMARY KEY(`pushKey`))");
                // Keyed by `_id`, while `profileId` is a separate NOT NULL column with no
                // uniqueness, so several rows may share one profileId.
                db.execSQL("CREATE TABLE IF NOT EXISTS `searched_profile_table` (`_id` TEXT NOT NULL, `profileId` TEXT NOT NULL, `username` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnailUrl` TEXT NOT NULL, PRIMARY KEY(`_id`))");
                // Keyed by a TEXT id; score and downloaded are the INTEGER columns, the rest are
                // TEXT, and all eight are NOT NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `zap_reactions` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `tag` TEXT NOT NULL, `thumbnail_url` TEXT NOT NULL, `score` INTEGER NOT NULL, `url` TEXT NOT NULL, `file_path` TEXT NOT NULL, `downloaded` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Unlike the AUTOINCREMENT tables, id here has no AUTOINCREMENT, so SQLite may
                // give the id of a deleted highest row to the next row inserted without an id.
                db.execSQL("CREATE TABLE IF NOT EXISTS `me_response_table` (`id` INTEGER NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // This table and the explore table below have the same shape: an AUTOINCREMENT id
                // plus a single NOT NULL TEXT `data` column.
                db.execSQL("CREATE TABLE IF NOT EXISTS `friends_zap_list_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `explore_zap_list_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL)");
                // room_master_table is left out of dropAllTables, the invalidation tracker and
                // clearAllTables, so its stored hash survives both dropping and clearing the
                // entity tables.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps a single row however often this runs.
                // The hash is the same literal as the first hash passed to RoomOpenHelper below; the two are
                // kept identical.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '28540cfba637abe31677edf621238e07')");
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `room_icons_table`");
                db.execSQL("DROP TABLE IF EXISTS `club_icons_table`");
                db.execSQL("DROP TABLE IF EXISTS `chat_messages_table`");
                db.execSQL("DROP TABLE IF EXISTS `chat_files_saved_table`");
                db.execSQL("DROP TABLE IF EXISTS `searched_profile_table`");
                db.execSQL("DROP TABLE IF EXISTS `zap_reactions`");
                db.execSQL("DROP TABLE IF EXISTS `me_response_table`");
                db.execSQL("DROP TABLE IF EXISTS `friends_zap_list_table`");
                db.execSQL("DROP TABLE IF EXISTS `explore_zap_list_table`");
                if (TurnipRoomDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = TurnipRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        TurnipRoomDatabase_Impl.this.mCallbacks.get(_i).getClass();
                    }
                }
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase db) {
                if (TurnipRoomDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = TurnipRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        TurnipRoomDatabase_Impl.this.mCallbacks.get(_i).getClass();
                    }
                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase db) {
                // The db is stored before internalInitInvalidationTracker(db) and the callbacks run, so they all see it
                // already assigned.
                TurnipRoomDatabase_Impl.this.mDatabase = db;
                // Hooks the tracker built by createInvalidationTracker to this connection, so that
                // writes to the nine tables can be reported to observers.
                TurnipRoomDatabase_Impl.this.internalInitInvalidationTracker(db);
                // Each registered callback then gets onOpen with the same db, in list order.
                if (TurnipRoomDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = TurnipRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        TurnipRoomDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public final void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public final void onPostMigrate(SupportSQLiteDatabase db) {
            }

            // Checks the tables one at a time in createAllTables order and returns at the first
            // mismatch, so a report names only that table even if later ones differ too. The
            // message gives the table, the entity class in parentheses, then the expected and
            // found TableInfo. RoomOpenHelper turns an invalid result into an
            // IllegalStateException that carries this text.
            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Expected schema per table; capacity 3 matches the three columns. The primary key
                // position is 1 only on the PRIMARY KEY column, and the boolean is true only on
                // NOT NULL columns, mirroring the CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsRoomIconsTable = new HashMap<String, TableInfo.Column>(3);
                // The null argument is the expected default value, which must match the absence of
                // a DEFAULT clause in the CREATE statement.
                _columnsRoomIconsTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRoomIconsTable.put("activeDrawable", new TableInfo.Column("activeDrawable", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRoomIconsTable.put("inactiveDrawable", new TableInfo.Column("inactiveDrawable", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // No table declares foreign keys or indices, so both expected sets are empty. An
                // index added to the file by other means would make the found TableInfo differ.
                final HashSet _foreignKeysRoomIconsTable = new HashSet<>(0);
                final HashSet _indicesRoomIconsTable = new HashSet<>(0);
                final TableInfo _infoRoomIconsTable = new TableInfo("room_icons_table", _columnsRoomIconsTable, _foreignKeysRoomIconsTable, _indicesRoomIconsTable);
                final TableInfo _existingRoomIconsTable = TableInfo.read(db, "room_icons_table");
                if (!_infoRoomIconsTable.equals(_existingRoomIconsTable)) {
                    // The class name in parentheses only labels the message; the check itself
                    // compares the TableInfo values.
                    return new RoomOpenHelper.ValidationResult(false, "room_icons_table(com.dravaro.database.RoomIcons).\n"
                            + " Expected:\n" + _infoRoomIconsTable + "\n"
                            + " Found:\n" + _existingRoomIconsTable);
                }
                final HashMap<String, TableInfo.Column> _columnsClubIconsTable = new HashMap<String, TableInfo.Column>(3);
                _columnsClubIconsTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsClubIconsTable.put("activeDrawable", new TableInfo.Column("activeDrawable", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsClubIconsTable.put("inactiveDrawable", new TableInfo.Column("inactiveDrawable", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysClubIconsTable = new HashSet<>(0);
                final HashSet _indicesClubIconsTable = new HashSet<>(0);
                final TableInfo _infoClubIconsTable = new TableInfo("club_icons_table", _columnsClubIconsTable, _foreignKeysClubIconsTable, _indicesClubIconsTable);
                final TableInfo _existingClubIconsTable = TableInfo.read(db, "club_icons_table");
                if (!_infoClubIconsTable.equals(_existingClubIconsTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "club_icons_table(com.dravaro.database.ClubIcons).\n"
                            + " Expected:\n" + _infoClubIconsTable + "\n"
                            + " Found:\n" + _existingClubIconsTable);
                }
                // Columns compare by affinity derived from the declared type, so `time` and
                // `deleted` must stay INTEGER. Declaring either as TEXT in createAllTables would
                // fail this check. Every column but id passes false for notNull.
                final HashMap<String, TableInfo.Column> _columnsChatMessagesTable = new HashMap<String, TableInfo.Column>(8);
                _columnsChatMessagesTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatMessagesTable.put("roomId", new TableInfo.Column("roomId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatMessagesTable.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatMessagesTable.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatMessagesTable.put("profile_pic", new TableInfo.Column("profile_pic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatMessagesTable.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatMessagesTable.put("push_key", new TableInfo.Column("push_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatMessagesTable.put("deleted", new TableInfo.Column("deleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysChatMessagesTable = new HashSet<>(0);
                final HashSet _indicesChatMessagesTable = new HashSet<>(0);
                final TableInfo _infoChatMessagesTable = new TableInfo("chat_messages_table", _columnsChatMessagesTable, _foreignKeysChatMessagesTable, _indicesChatMessagesTable);
                final TableInfo _existingChatMessagesTable = TableInfo.read(db, "chat_messages_table");
                if (!_infoChatMessagesTable.equals(_existingChatMessagesTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "chat_messages_table(com.dravaro.database.ChatMessages).\n"
                            + " Expected:\n" + _infoChatMessagesTable + "\n"
                            + " Found:\n" + _existingChatMessagesTable);
                }
                final HashMap<String, TableInfo.Column> _columnsChatFilesSavedTable = new HashMap<String, TableInfo.Column>(4);
                // pushKey carries position 1 because it is the table's only primary key column. A
                // composite key would number its columns 1, 2 and so on.
                _columnsChatFilesSavedTable.put("pushKey", new TableInfo.Column("pushKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatFilesSavedTable.put("roomId", new TableInfo.Column("roomId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatFilesSavedTable.put("downloadState", new TableInfo.Column("downloadState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatFilesSavedTable.put("localUri", new TableInfo.Column("localUri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysChatFilesSavedTable = new HashSet<>(0);
                final HashSet _indicesChatFilesSavedTable = new HashSet<>(0);
                final TableInfo _infoChatFilesSavedTable = new TableInfo("chat_files_saved_table", _columnsChatFilesSavedTable, _foreignKeysChatFilesSavedTable, _indicesChatFilesSavedTable);
                final TableInfo _existingChatFilesSavedTable = TableInfo.read(db, "chat_files_saved_table");
                if (!_infoChatFilesSavedTable.equals(_existingChatFilesSavedTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "chat_files_saved_table(com.dravaro.database.ChatFilesSaved).\n"
                            + " Expected:\n" + _infoChatFilesSavedTable + "\n"
                            + " Found:\n" + _existingChatFilesSavedTable);
                }
                final HashMap<String, TableInfo.Column> _columnsSearchedProfileTable = new HashMap<String, TableInfo.Column>(5);
                _columnsSearchedProfileTable.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSearchedProfileTable.put("profileId", new TableInfo.Column("profileId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSearchedProfileTable.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSearchedProfileTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSearchedProfileTable.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysSearchedProfileTable = new HashSet<>(0);
                final HashSet _indicesSearchedProfileTable = new HashSet<>(0);
                final TableInfo _infoSearchedProfileTable = new TableInfo("searched_profile_table", _columnsSearchedProfileTable, _foreignKeysSearchedProfileTable, _indicesSearchedProfileTable);
                final TableInfo _existingSearchedProfileTable = TableInfo.read(db, "searched_profile_table");
                if (!_infoSearchedProfileTable.equals(_existingSearchedProfileTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "searched_profile_table(com.dravaro.network.data.profile.Profile).\n"
                            + " Expected:\n" + _infoSearchedProfileTable + "\n"
                            + " Found:\n" + _existingSearchedProfileTable);
                }
                final HashMap<String, TableInfo.Column> _columnsZapReactions = new HashMap<String, TableInfo.Column>(8);
                // The key here is TEXT, so id is declared with type TEXT as well as position 1.
                _columnsZapReactions.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsZapReactions.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsZapReactions.put("tag", new TableInfo.Column("tag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsZapReactions.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsZapReactions.put("score", new TableInfo.Column("score", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsZapReactions.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsZapReactions.put("file_path", new TableInfo.Column("file_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsZapReactions.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysZapReactions = new HashSet<>(0);
                final HashSet _indicesZapReactions = new HashSet<>(0);
                final TableInfo _infoZapReactions = new TableInfo("zap_reactions", _columnsZapReactions, _foreignKeysZapReactions, _indicesZapReactions);
                final TableInfo _existingZapReactions = TableInfo.read(db, "zap_reactions");
                if (!_infoZapReactions.equals(_existingZapReactions)) {
                    return new RoomOpenHelper.ValidationResult(false, "zap_reactions(com.dravaro.database.zapReaction.ZapReactionItem).\n"
                            + " Expected:\n" + _infoZapReactions + "\n"
                            + " Found:\n" + _existingZapReactions);
                }
                final HashMap<String, TableInfo.Column> _columnsMeResponseTable = new HashMap<String, TableInfo.Column>(2);
                _columnsMeResponseTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMeResponseTable.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysMeResponseTable = new HashSet<>(0);
                final HashSet _indicesMeResponseTable = new HashSet<>(0);
                final TableInfo _infoMeResponseTable = new TableInfo("me_response_table", _columnsMeResponseTable, _foreignKeysMeResponseTable, _indicesMeResponseTable);
                final TableInfo _existingMeResponseTable = TableInfo.read(db, "me_response_table");
                if (!_infoMeResponseTable.equals(_existingMeResponseTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "me_response_table(com.dravaro.network.remote.data.MeResponse).\n"
                            + " Expected:\n" + _infoMeResponseTable + "\n"
                            + " Found:\n" + _existingMeResponseTable);
                }
                final HashMap<String, TableInfo.Column> _columnsFriendsZapListTable = new HashMap<String, TableInfo.Column>(2);
                _columnsFriendsZapListTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFriendsZapListTable.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysFriendsZapListTable = new HashSet<>(0);
                final HashSet _indicesFriendsZapListTable = new HashSet<>(0);
                final TableInfo _infoFriendsZapListTable = new TableInfo("friends_zap_list_table", _columnsFriendsZapListTable, _foreignKeysFriendsZapListTable, _indicesFriendsZapListTable);
                final TableInfo _existingFriendsZapListTable = TableInfo.read(db, "friends_zap_list_table");
                if (!_infoFriendsZapListTable.equals(_existingFriendsZapListTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "friends_zap_list_table(com.dravaro.network.data.zap.ZapListForHome).\n"
                            + " Expected:\n" + _infoFriendsZapListTable + "\n"
                            + " Found:\n" + _existingFriendsZapListTable);
                }
                final HashMap<String, TableInfo.Column> _columnsExploreZapListTable = new HashMap<String, TableInfo.Column>(2);
                _columnsExploreZapListTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExploreZapListTable.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysExploreZapListTable = new HashSet<>(0);
                final HashSet _indicesExploreZapListTable = new HashSet<>(0);
                final TableInfo _infoExploreZapListTable = new TableInfo("explore_zap_list_table", _columnsExploreZapListTable, _foreignKeysExploreZapListTable, _indicesExploreZapListTable);
                final TableInfo _existingExploreZapListTable = TableInfo.read(db, "explore_zap_list_table");
                if (!_infoExploreZapListTable.equals(_existingExploreZapListTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "explore_zap_list_table(com.dravaro.network.data.zap.ZapListForExplore).\n"
                            + " Expected:\n" + _infoExploreZapListTable + "\n"
                            + " Found:\n" + _existingExploreZapListTable);
                }
                // Reached only when all nine tables matched; a valid result carries no message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "28540cfba637abe31677edf621238e07", "03afaa45a36d32445b5e8ceb58edc720");
        // The context check comes after the helper is built but before any file is touched. A
        // configuration without a context throws IllegalArgumentException.
        final Context _context = configuration.context;
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // configuration.name selects the file, and with a null name the framework helper keeps the
        // database in memory. The two false flags leave useNoBackupDirectory and
        // allowDataLossOnRecovery off.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, configuration.name, _openHelper, false, false);
        // The factory comes from the builder configuration, so a custom
        // SupportSQLiteOpenHelper.Factory set there is what builds the real helper around
        // _openHelper.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected final InvalidationTracker createInvalidationTracker() {
        final HashMap _shadowTablesMap = new HashMap<>(0);
        final HashMap _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "room_icons_table","club_icons_table","chat_messages_table","chat_files_saved_table","searched_profile_table","zap_reactions","me_response_table","friends_zap_list_table","explore_zap_list_table");
    }

    /**
     * Empties the rows of the nine entity tables in one transaction, then reclaims file space.
     * room_master_table is not touched, so the schema hash survives.
     */
    @Override
    public final void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries.
        assertNotMainThread();
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        try {
            // setTransactionSuccessful() is reached only if all nine DELETEs succeed; endTransaction() in finally runs either way.
            beginTransaction();
            _db.execSQL("DELETE FROM `room_icons_table`");
            _db.execSQL("DELETE FROM `club_icons_table`");
            _db.execSQL("DELETE FROM `chat_messages_table`");
            _db.execSQL("DELETE FROM `chat_files_saved_table`");
            _db.execSQL("DELETE FROM `searched_profile_table`");
            _db.execSQL("DELETE FROM `zap_reactions`");
            _db.execSQL("DELETE FROM `me_response_table`");
            _db.execSQL("DELETE FROM `friends_zap_list_table`");
            _db.execSQL("DELETE FROM `explore_zap_list_table`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM runs only when no transaction is open.
            if (!_db.inTransaction()) {
                // Example: if a caller runs this inside its own transaction, inTransaction() is
                // still true after endTransaction, so VACUUM, which SQLite rejects inside a
                // transaction, is skipped.
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(RoomIconDao.class, Collections.emptyList());
        _typeConvertersMap.put(ClubIconDao.class, Collections.emptyList());
        _typeConvertersMap.put(ChatMessageDao.class, Collections.emptyList());
        _typeConvertersMap.put(ChatFilesDao.class, Collections.emptyList());
        _typeConvertersMap.put(ProfileDao.class, Collections.emptyList());
        _typeConvertersMap.put(ZapDao.class, Collections.emptyList());
        _typeConvertersMap.put(MeDao.class, Collections.emptyList());
        _typeConvertersMap.put(HomeZapRepository.class, Collections.emptyList());
        _typeConvertersMap.put(ExploreZapRepository.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }

    /**
     * The unlocked read returns the cached ChatFilesDaoImpl once it is set. When it is null, a
     * second check inside synchronized(this) stops two threads that both saw null from building
     * two instances. Every getter below repeats this pattern with its own field.
     */
    @Override
    public final ChatFilesDao getRoomDao() {
        if (chatDao != null) {
            return chatDao;
        } else {
            synchronized(this) {
                if(chatDao == null) {
                    chatDao = new ChatFilesDaoImpl(this);
                }
                return chatDao;
            }
        }
    }

    /**
     * Returns the ChatMessageDaoImpl cached in iconsDao. All getters lock on this, so first calls
     * to different getters wait for one another.
     */
    @Override
    public final ChatMessageDao getMemberDao() {
        if (iconsDao != null) {
            return iconsDao;
        } else {
            synchronized(this) {
                if(iconsDao == null) {
                    iconsDao = new ChatMessageDaoImpl(this);
                }
                return iconsDao;
            }
        }
    }

    /**
     * Returns the ClubIconDaoImpl cached in dataDao.
     */
    @Override
    public final ClubIconDao getMessageDao() {
        if (dataDao != null) {
            return dataDao;
        } else {
            synchronized(this) {
                if(dataDao == null) {
                    dataDao = new ClubIconDaoImpl(this);
                }
                return dataDao;
            }
        }
    }

    /**
     * Returns the MeResponseDaoImpl cached in meDao.
     */
    @Override
    public final MeDao getUserDao() {
        if (meDao != null) {
            return meDao;
        } else {
            synchronized(this) {
                if(meDao == null) {
                    meDao = new MeResponseDaoImpl(this);
                }
                return meDao;
            }
        }
    }

    /**
     * Returns the RoomIconDaoImpl cached in dao.
     */
    @Override
    public final RoomIconDao getSettingsDao() {
        if (dao != null) {
            return dao;
        } else {
            synchronized(this) {
                if(dao == null) {
                    dao = new RoomIconDaoImpl(this);
                }
                return dao;
            }
        }
    }

    /**
     * Returns the SearchedProfileDaoImpl cached in zapDao, typed as ProfileDao.
     */
    @Override
    public final ProfileDao getDraftDao() {
        if (zapDao != null) {
            return zapDao;
        } else {
            synchronized(this) {
                if(zapDao == null) {
                    zapDao = new SearchedProfileDaoImpl(this);
                }
                return zapDao;
            }
        }
    }

    /**
     * Returns the ExploreZapRepositoryImpl cached in friendsDao.
     */
    @Override
    public final ExploreZapRepository getMessageReactionDao() {
        if (friendsDao != null) {
            return friendsDao;
        } else {
            synchronized(this) {
                if(friendsDao == null) {
                    friendsDao = new ExploreZapRepositoryImpl(this);
                }
                return friendsDao;
            }
        }
    }

    /**
     * Returns the HomeZapRepositoryImpl cached in searchDao.
     */
    @Override
    public final HomeZapRepository getEmojiDao() {
        if (searchDao != null) {
            return searchDao;
        } else {
            synchronized(this) {
                if(searchDao == null) {
                    searchDao = new HomeZapRepositoryImpl(this);
                }
                return searchDao;
            }
        }
    }

    /**
     * Returns the ZapDaoImpl cached in profileDao.
     */
    @Override
    public final ZapDao getSyncStateDao() {
        if (profileDao != null) {
            return profileDao;
        } else {
            synchronized(this) {
                if(profileDao == null) {
                    profileDao = new ZapDaoImpl(this);
                }
                return profileDao;
            }
        }
    }
}
