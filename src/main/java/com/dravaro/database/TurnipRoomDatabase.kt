/*
 * Declares the app's Room database as abstract DAO getters for a RoomDatabase subclass to
 * implement, plus alias methods that forward to them. Rely on the return types, not the names:
 * getRoomDao gives ChatFilesDao, getUserDao gives MeDao and getSyncStateDao gives ZapDao. Some
 * aliases come in pairs over one getter, so messageReactionDao and exploreZapRepository both
 * return getMessageReactionDao's result.
 */
package com.dravaro.database

import app.room.data.ChatFilesDao
import app.room.data.ChatMessageDao
import app.room.data.ClubIconDao
import app.room.data.MeDao
import app.room.data.ProfileDao
import app.room.data.RoomIconDao
import app.zap.data.ExploreZapRepository
import app.zap.data.HomeZapRepository
import app.zap4.ZapDao
import androidx.room.RoomDatabase

abstract class TurnipRoomDatabase : RoomDatabase() {
    abstract fun getRoomDao(): ChatFilesDao

    abstract fun getMemberDao(): ChatMessageDao

    abstract fun getMessageDao(): ClubIconDao

    abstract fun getUserDao(): MeDao

    abstract fun getSettingsDao(): RoomIconDao

    abstract fun getDraftDao(): ProfileDao

    abstract fun getMessageReactionDao(): ExploreZapRepository

    abstract fun getEmojiDao(): HomeZapRepository

    abstract fun getSyncStateDao(): ZapDao

    // The other names callers use for the same DAOs.
    fun chatFileDao() = getRoomDao()
    fun settingsDao() = getSettingsDao()
    fun userDao() = getUserDao()
    fun messageReactionDao() = getMessageReactionDao()
    fun exploreZapRepository() = getMessageReactionDao()
    fun emojiDao() = getEmojiDao()
    fun homeZapRepository() = getEmojiDao()
    fun syncStateDao() = getSyncStateDao()
    fun zapDao() = getSyncStateDao()
}
