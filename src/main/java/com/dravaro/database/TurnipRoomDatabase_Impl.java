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

import app.dispatch3.q_2;
import app.dispatch3.z_2;

/**
 * Database with nine tables. Each DAO field is volatile and is filled lazily by its getter under a
 * lock on this instance, so all callers share one instance per DAO.
 */
public final class TurnipRoomDatabase_Impl extends TurnipRoomDatabase {
    public volatile ChatFilesDaoImpl chatDao;
    public volatile ChatMessageDaoImpl iconsDao;
    public volatile ClubIconDaoImpl dataDao;
    public volatile MeResponseDaoImpl meDao;
    public volatile RoomIconDaoImpl dao;
    public volatile SearchedProfileDaoImpl zapDao;
    public volatile ExploreZapRepositoryImpl friendsDao;
    public volatile HomeZapRepositoryImpl searchDao;
    public volatile ZapDaoImpl profileDao;

    @Override
    public final a2.c_2 f(w1.j_2 configuration) {
        // In this helper, a creates the tables, b drops them, d runs on the opened db and g
        // compares the schema.
        final z_2 _openHelper = new z_2(configuration, new z_2.a_2(12) {
            @Override
            public final void a(b2.a_2 db) {
                // IF NOT EXISTS lets these statements run against a file that already has the
                // tables without failing.
                db.v("CREATE TABLE IF NOT EXISTS `room_icons_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `activeDrawable` TEXT NOT NULL, `inactiveDrawable` TEXT NOT NULL)");
                db.v("CREATE TABLE IF NOT EXISTS `club_icons_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `activeDrawable` TEXT NOT NULL, `inactiveDrawable` TEXT NOT NULL)");
                db.v("CREATE TABLE IF NOT EXISTS `chat_messages_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `roomId` TEXT, `message` TEXT, `time` INTEGER, `profile_pic` TEXT, `user_name` TEXT, `push_key` TEXT, `deleted` INTEGER)");
                db.v("CREATE TABLE IF NOT EXISTS `chat_files_saved_table` (`pushKey` TEXT NOT NULL, `roomId` TEXT, `downloadState` TEXT NOT NULL, `localUri` TEXT NOT NULL, PRIMARY KEY(`pushKey`))");
                db.v("CREATE TABLE IF NOT EXISTS `searched_profile_table` (`_id` TEXT NOT NULL, `profileId` TEXT NOT NULL, `username` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnailUrl` TEXT NOT NULL, PRIMARY KEY(`_id`))");
                db.v("CREATE TABLE IF NOT EXISTS `zap_reactions` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `tag` TEXT NOT NULL, `thumbnail_url` TEXT NOT NULL, `score` INTEGER NOT NULL, `url` TEXT NOT NULL, `file_path` TEXT NOT NULL, `downloaded` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.v("CREATE TABLE IF NOT EXISTS `me_response_table` (`id` INTEGER NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`id`))");
                db.v("CREATE TABLE IF NOT EXISTS `friends_zap_list_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL)");
                db.v("CREATE TABLE IF NOT EXISTS `explore_zap_list_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL)");
                db.v("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps a single row however often this runs.
                // The hash is the same literal as the first hash passed to z_2 below; the two are
                // kept identical.
                db.v("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '28540cfba637abe31677edf621238e07')");
            }

            @Override
            public final void b(b2.a_2 db) {
                // IF EXISTS keeps a drop from failing when a table was never created.
                db.v("DROP TABLE IF EXISTS `room_icons_table`");
                db.v("DROP TABLE IF EXISTS `club_icons_table`");
                db.v("DROP TABLE IF EXISTS `chat_messages_table`");
                db.v("DROP TABLE IF EXISTS `chat_files_saved_table`");
                db.v("DROP TABLE IF EXISTS `searched_profile_table`");
                db.v("DROP TABLE IF EXISTS `zap_reactions`");
                db.v("DROP TABLE IF EXISTS `me_response_table`");
                db.v("DROP TABLE IF EXISTS `friends_zap_list_table`");
                db.v("DROP TABLE IF EXISTS `explore_zap_list_table`");
                if (TurnipRoomDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = TurnipRoomDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        TurnipRoomDatabase_Impl.this.g.get(_i).getClass();
                    }
                }
            }

            @Override
            public final void c() {
                if (TurnipRoomDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = TurnipRoomDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        TurnipRoomDatabase_Impl.this.g.get(_i).getClass();
                    }
                }
            }

            @Override
            public final void d(b2.a_2 db) {
                // The db is stored before l(db) and the listeners in g run, so they all see it
                // already assigned.
                TurnipRoomDatabase_Impl.this.a = db;
                TurnipRoomDatabase_Impl.this.l(db);
                if (TurnipRoomDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = TurnipRoomDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        TurnipRoomDatabase_Impl.this.g.get(_i).a(db);
                    }
                }
            }

            @Override
            public final void f(b2.a_2 db) {
                y1.c_2.a(db);
            }

            @Override
            public final void e() {
            }

            @Override
            public final z_2.b_2 g(b2.a_2 db) {
                // Expected schema per table; capacity 3 matches the three columns. The first
                // argument is 1 only on the PRIMARY KEY column, and the boolean is true only on
                // NOT NULL columns, mirroring the CREATE statement.
                final HashMap<String, y1.d_2.a_2> _columnsRoomIconsTable = new HashMap<String, y1.d_2.a_2>(3);
                _columnsRoomIconsTable.put("id", new y1.d_2.a_2(1, 1, "id", "INTEGER", null, true));
                _columnsRoomIconsTable.put("activeDrawable", new y1.d_2.a_2(0, 1, "activeDrawable", "TEXT", null, true));
                _columnsRoomIconsTable.put("inactiveDrawable", new y1.d_2.a_2(0, 1, "inactiveDrawable", "TEXT", null, true));
                // No table declares foreign keys or indices, so these sets stay empty for all
                // nine.
                final HashSet _foreignKeysRoomIconsTable = new HashSet<>(0);
                final HashSet _indicesRoomIconsTable = new HashSet<>(0);
                final y1.d_2 _infoRoomIconsTable = new y1.d_2("room_icons_table", _columnsRoomIconsTable, _foreignKeysRoomIconsTable, _indicesRoomIconsTable);
                final y1.d_2 _existingRoomIconsTable = y1.d_2.a(db, "room_icons_table");
                // The first table that does not match ends the check with false and a message
                // showing expected and found. Later tables are not compared.
                if (!_infoRoomIconsTable.equals(_existingRoomIconsTable)) {
                    return new z_2.b_2(false, "room_icons_table(com.dravaro.database.RoomIcons).\n"
                            + " Expected:\n" + _infoRoomIconsTable + "\n"
                            + " Found:\n" + _existingRoomIconsTable);
                }
                final HashMap<String, y1.d_2.a_2> _columnsClubIconsTable = new HashMap<String, y1.d_2.a_2>(3);
                _columnsClubIconsTable.put("id", new y1.d_2.a_2(1, 1, "id", "INTEGER", null, true));
                _columnsClubIconsTable.put("activeDrawable", new y1.d_2.a_2(0, 1, "activeDrawable", "TEXT", null, true));
                _columnsClubIconsTable.put("inactiveDrawable", new y1.d_2.a_2(0, 1, "inactiveDrawable", "TEXT", null, true));
                final HashSet _foreignKeysClubIconsTable = new HashSet<>(0);
                final HashSet _indicesClubIconsTable = new HashSet<>(0);
                final y1.d_2 _infoClubIconsTable = new y1.d_2("club_icons_table", _columnsClubIconsTable, _foreignKeysClubIconsTable, _indicesClubIconsTable);
                final y1.d_2 _existingClubIconsTable = y1.d_2.a(db, "club_icons_table");
                if (!_infoClubIconsTable.equals(_existingClubIconsTable)) {
                    return new z_2.b_2(false, "club_icons_table(com.dravaro.database.ClubIcons).\n"
                            + " Expected:\n" + _infoClubIconsTable + "\n"
                            + " Found:\n" + _existingClubIconsTable);
                }
                // Eight columns; only id is NOT NULL, so every other entry passes false.
                final HashMap<String, y1.d_2.a_2> _columnsChatMessagesTable = new HashMap<String, y1.d_2.a_2>(8);
                _columnsChatMessagesTable.put("id", new y1.d_2.a_2(1, 1, "id", "INTEGER", null, true));
                _columnsChatMessagesTable.put("roomId", new y1.d_2.a_2(0, 1, "roomId", "TEXT", null, false));
                _columnsChatMessagesTable.put("message", new y1.d_2.a_2(0, 1, "message", "TEXT", null, false));
                _columnsChatMessagesTable.put("time", new y1.d_2.a_2(0, 1, "time", "INTEGER", null, false));
                _columnsChatMessagesTable.put("profile_pic", new y1.d_2.a_2(0, 1, "profile_pic", "TEXT", null, false));
                _columnsChatMessagesTable.put("user_name", new y1.d_2.a_2(0, 1, "user_name", "TEXT", null, false));
                _columnsChatMessagesTable.put("push_key", new y1.d_2.a_2(0, 1, "push_key", "TEXT", null, false));
                _columnsChatMessagesTable.put("deleted", new y1.d_2.a_2(0, 1, "deleted", "INTEGER", null, false));
                final HashSet _foreignKeysChatMessagesTable = new HashSet<>(0);
                final HashSet _indicesChatMessagesTable = new HashSet<>(0);
                final y1.d_2 _infoChatMessagesTable = new y1.d_2("chat_messages_table", _columnsChatMessagesTable, _foreignKeysChatMessagesTable, _indicesChatMessagesTable);
                final y1.d_2 _existingChatMessagesTable = y1.d_2.a(db, "chat_messages_table");
                if (!_infoChatMessagesTable.equals(_existingChatMessagesTable)) {
                    return new z_2.b_2(false, "chat_messages_table(com.dravaro.database.ChatMessages).\n"
                            + " Expected:\n" + _infoChatMessagesTable + "\n"
                            + " Found:\n" + _existingChatMessagesTable);
                }
                // The primary key here is the TEXT column pushKey, not an autoincrement id.
                final HashMap<String, y1.d_2.a_2> _columnsChatFilesSavedTable = new HashMap<String, y1.d_2.a_2>(4);
                _columnsChatFilesSavedTable.put("pushKey", new y1.d_2.a_2(1, 1, "pushKey", "TEXT", null, true));
                _columnsChatFilesSavedTable.put("roomId", new y1.d_2.a_2(0, 1, "roomId", "TEXT", null, false));
                _columnsChatFilesSavedTable.put("downloadState", new y1.d_2.a_2(0, 1, "downloadState", "TEXT", null, true));
                _columnsChatFilesSavedTable.put("localUri", new y1.d_2.a_2(0, 1, "localUri", "TEXT", null, true));
                final HashSet _foreignKeysChatFilesSavedTable = new HashSet<>(0);
                final HashSet _indicesChatFilesSavedTable = new HashSet<>(0);
                final y1.d_2 _infoChatFilesSavedTable = new y1.d_2("chat_files_saved_table", _columnsChatFilesSavedTable, _foreignKeysChatFilesSavedTable, _indicesChatFilesSavedTable);
                final y1.d_2 _existingChatFilesSavedTable = y1.d_2.a(db, "chat_files_saved_table");
                if (!_infoChatFilesSavedTable.equals(_existingChatFilesSavedTable)) {
                    return new z_2.b_2(false, "chat_files_saved_table(com.dravaro.database.ChatFilesSaved).\n"
                            + " Expected:\n" + _infoChatFilesSavedTable + "\n"
                            + " Found:\n" + _existingChatFilesSavedTable);
                }
                final HashMap<String, y1.d_2.a_2> _columnsSearchedProfileTable = new HashMap<String, y1.d_2.a_2>(5);
                // The primary key is the TEXT column _id; profileId is an ordinary column.
                _columnsSearchedProfileTable.put("_id", new y1.d_2.a_2(1, 1, "_id", "TEXT", null, true));
                _columnsSearchedProfileTable.put("profileId", new y1.d_2.a_2(0, 1, "profileId", "TEXT", null, true));
                _columnsSearchedProfileTable.put("username", new y1.d_2.a_2(0, 1, "username", "TEXT", null, true));
                _columnsSearchedProfileTable.put("name", new y1.d_2.a_2(0, 1, "name", "TEXT", null, true));
                _columnsSearchedProfileTable.put("thumbnailUrl", new y1.d_2.a_2(0, 1, "thumbnailUrl", "TEXT", null, true));
                final HashSet _foreignKeysSearchedProfileTable = new HashSet<>(0);
                final HashSet _indicesSearchedProfileTable = new HashSet<>(0);
                final y1.d_2 _infoSearchedProfileTable = new y1.d_2("searched_profile_table", _columnsSearchedProfileTable, _foreignKeysSearchedProfileTable, _indicesSearchedProfileTable);
                final y1.d_2 _existingSearchedProfileTable = y1.d_2.a(db, "searched_profile_table");
                if (!_infoSearchedProfileTable.equals(_existingSearchedProfileTable)) {
                    return new z_2.b_2(false, "searched_profile_table(com.dravaro.network.data.profile.Profile).\n"
                            + " Expected:\n" + _infoSearchedProfileTable + "\n"
                            + " Found:\n" + _existingSearchedProfileTable);
                }
                final HashMap<String, y1.d_2.a_2> _columnsWelsaNia = new HashMap<String, y1.d_2.a_2>(8);
                _columnsWelsaNia.put("id", new y1.d_2.a_2(1, 1, "id", "TEXT", null, true));
                _columnsWelsaNia.put("name", new y1.d_2.a_2(0, 1, "name", "TEXT", null, true));
                _columnsWelsaNia.put("tag", new y1.d_2.a_2(0, 1, "tag", "TEXT", null, true));
                _columnsWelsaNia.put("thumbnail_url", new y1.d_2.a_2(0, 1, "thumbnail_url", "TEXT", null, true));
                _columnsWelsaNia.put("score", new y1.d_2.a_2(0, 1, "score", "INTEGER", null, true));
                _columnsWelsaNia.put("url", new y1.d_2.a_2(0, 1, "url", "TEXT", null, true));
                _columnsWelsaNia.put("file_path", new y1.d_2.a_2(0, 1, "file_path", "TEXT", null, true));
                _columnsWelsaNia.put("downloaded", new y1.d_2.a_2(0, 1, "downloaded", "INTEGER", null, true));
                final HashSet _foreignKeysWelsaNia = new HashSet<>(0);
                final HashSet _indicesWelsaNia = new HashSet<>(0);
                final y1.d_2 _infoWelsaNia = new y1.d_2("zap_reactions", _columnsWelsaNia, _foreignKeysWelsaNia, _indicesWelsaNia);
                final y1.d_2 _existingWelsaNia = y1.d_2.a(db, "zap_reactions");
                if (!_infoWelsaNia.equals(_existingWelsaNia)) {
                    return new z_2.b_2(false, "zap_reactions(com.dravaro.database.zapReaction.ZapReactionItem).\n"
                            + " Expected:\n" + _infoWelsaNia + "\n"
                            + " Found:\n" + _existingWelsaNia);
                }
                final HashMap<String, y1.d_2.a_2> _columnsMeResponseTable = new HashMap<String, y1.d_2.a_2>(2);
                // id is a plain INTEGER primary key without AUTOINCREMENT, so rows keep whatever
                // id they are written with.
                _columnsMeResponseTable.put("id", new y1.d_2.a_2(1, 1, "id", "INTEGER", null, true));
                _columnsMeResponseTable.put("data", new y1.d_2.a_2(0, 1, "data", "TEXT", null, true));
                final HashSet _foreignKeysMeResponseTable = new HashSet<>(0);
                final HashSet _indicesMeResponseTable = new HashSet<>(0);
                final y1.d_2 _infoMeResponseTable = new y1.d_2("me_response_table", _columnsMeResponseTable, _foreignKeysMeResponseTable, _indicesMeResponseTable);
                final y1.d_2 _existingMeResponseTable = y1.d_2.a(db, "me_response_table");
                if (!_infoMeResponseTable.equals(_existingMeResponseTable)) {
                    return new z_2.b_2(false, "me_response_table(com.dravaro.network.remote.data.MeResponse).\n"
                            + " Expected:\n" + _infoMeResponseTable + "\n"
                            + " Found:\n" + _existingMeResponseTable);
                }
                final HashMap<String, y1.d_2.a_2> _columnsFriendsZapListTable = new HashMap<String, y1.d_2.a_2>(2);
                _columnsFriendsZapListTable.put("id", new y1.d_2.a_2(1, 1, "id", "INTEGER", null, true));
                _columnsFriendsZapListTable.put("data", new y1.d_2.a_2(0, 1, "data", "TEXT", null, true));
                final HashSet _foreignKeysFriendsZapListTable = new HashSet<>(0);
                final HashSet _indicesFriendsZapListTable = new HashSet<>(0);
                final y1.d_2 _infoFriendsZapListTable = new y1.d_2("friends_zap_list_table", _columnsFriendsZapListTable, _foreignKeysFriendsZapListTable, _indicesFriendsZapListTable);
                final y1.d_2 _existingFriendsZapListTable = y1.d_2.a(db, "friends_zap_list_table");
                if (!_infoFriendsZapListTable.equals(_existingFriendsZapListTable)) {
                    return new z_2.b_2(false, "friends_zap_list_table(com.dravaro.network.data.zap.ZapListForHome).\n"
                            + " Expected:\n" + _infoFriendsZapListTable + "\n"
                            + " Found:\n" + _existingFriendsZapListTable);
                }
                final HashMap<String, y1.d_2.a_2> _columnsExploreZapListTable = new HashMap<String, y1.d_2.a_2>(2);
                _columnsExploreZapListTable.put("id", new y1.d_2.a_2(1, 1, "id", "INTEGER", null, true));
                _columnsExploreZapListTable.put("data", new y1.d_2.a_2(0, 1, "data", "TEXT", null, true));
                final HashSet _foreignKeysExploreZapListTable = new HashSet<>(0);
                final HashSet _indicesExploreZapListTable = new HashSet<>(0);
                final y1.d_2 _infoExploreZapListTable = new y1.d_2("explore_zap_list_table", _columnsExploreZapListTable, _foreignKeysExploreZapListTable, _indicesExploreZapListTable);
                final y1.d_2 _existingExploreZapListTable = y1.d_2.a(db, "explore_zap_list_table");
                if (!_infoExploreZapListTable.equals(_existingExploreZapListTable)) {
                    return new z_2.b_2(false, "explore_zap_list_table(com.dravaro.network.data.zap.ZapListForExplore).\n"
                            + " Expected:\n" + _infoExploreZapListTable + "\n"
                            + " Found:\n" + _existingExploreZapListTable);
                }
                // Reached only when all nine tables matched.
                return new z_2.b_2(true, null);
            }
        }, "28540cfba637abe31677edf621238e07", "03afaa45a36d32445b5e8ceb58edc720");
        // Checked before the config is built, so a missing context fails here with this message.
        final Context _context = configuration.b;
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final a2.c_2.b_2 _sqliteConfig = new a2.c_2.b_2(_context, configuration.c, _openHelper, false);
        return configuration.a.a(_sqliteConfig);
    }

    @Override
    public final q_2 e() {
        final HashMap _shadowTablesMap = new HashMap<>(0);
        final HashMap _viewTables = new HashMap<>(0);
        // The same nine tables as the CREATE statements, in the same order, with no shadow tables
        // or views.
        return new q_2(this, _shadowTablesMap, _viewTables, "room_icons_table","club_icons_table","chat_messages_table","chat_files_saved_table","searched_profile_table","zap_reactions","me_response_table","friends_zap_list_table","explore_zap_list_table");
    }

    @Override
    public final void d() {
        // Empties every table but keeps the schema and room_master_table.
        a();
        final a2.b_2 _db = d.h0();
        try {
            // o() is reached only if all nine DELETEs succeed; k() in finally runs either way.
            c();
            _db.v("DELETE FROM `room_icons_table`");
            _db.v("DELETE FROM `club_icons_table`");
            _db.v("DELETE FROM `chat_messages_table`");
            _db.v("DELETE FROM `chat_files_saved_table`");
            _db.v("DELETE FROM `searched_profile_table`");
            _db.v("DELETE FROM `zap_reactions`");
            _db.v("DELETE FROM `me_response_table`");
            _db.v("DELETE FROM `friends_zap_list_table`");
            _db.v("DELETE FROM `explore_zap_list_table`");
            o();
        } finally {
            k();
            _db.j0("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM runs only when K0() returns false.
            if (!_db.K0()) {
                _db.v("VACUUM");
            }
        }
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> i() {
        // Nine entries, one per DAO interface, each mapped to an empty list.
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
    public final Set<Class<? extends x1.a_2>> h() {
        // A new empty set is returned on every call.
        final HashSet<Class<? extends x1.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends x1.a_2>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final List g() {
        // Arrays.asList over an empty array gives a fixed-size empty list; add() on it throws
        // UnsupportedOperationException.
        final List<x1.b_2> _autoMigrations = Arrays.asList(new x1.b_2[0]);
        return _autoMigrations;
    }

    @Override
    public final ChatFilesDao getRoomDao() {
        // Double-checked: the unlocked read serves the common case. The second check under the
        // lock stops two threads from both constructing ChatFilesDaoImpl. volatile makes the
        // published instance fully visible to other threads.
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

    @Override
    public final ChatMessageDao getMemberDao() {
        // Same double-checked pattern, holding the single ChatMessageDaoImpl.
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

    @Override
    public final ClubIconDao getMessageDao() {
        // Same double-checked pattern, holding the single ClubIconDaoImpl.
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

    @Override
    public final MeDao getUserDao() {
        // Same double-checked pattern, holding the single MeResponseDaoImpl.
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

    @Override
    public final RoomIconDao getSettingsDao() {
        // Same double-checked pattern, holding the single RoomIconDaoImpl.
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

    @Override
    public final ProfileDao getDraftDao() {
        // Same double-checked pattern, holding the single SearchedProfileDaoImpl.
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

    @Override
    public final ExploreZapRepository getMessageReactionDao() {
        // Same double-checked pattern, holding the single ExploreZapRepositoryImpl.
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

    @Override
    public final HomeZapRepository getEmojiDao() {
        // Same double-checked pattern, holding the single HomeZapRepositoryImpl.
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

    @Override
    public final ZapDao getSyncStateDao() {
        // Same double-checked pattern, holding the single ZapDaoImpl.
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
