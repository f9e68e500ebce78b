/*
 * Clears the settings DAO's stored rows, then inserts the given room icons.
 */
package app.rooms.adapter

import app.room.data.RoomIcons

suspend fun saveRoomIconsListJob(viewModel:RoomsViewModel, roomIcons : List<RoomIcons>)
{
    viewModel.database.getSettingsDao().deleteAll()
    viewModel.database.getSettingsDao().insertRoomIcons(roomIcons)
}
