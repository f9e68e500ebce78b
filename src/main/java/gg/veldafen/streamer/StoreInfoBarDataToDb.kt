/*
 * Turns the optional payment and social handles in a SocialInfo into InfoBar rows and saves them
 * through the database DAO in one call. Each key in the fixed list is checked once. A null handle
 * yields no row, so the saved list holds between zero and five entries. The database client must
 * already be initialised, otherwise a RuntimeException is thrown before any work is done.
 */
package gg.veldafen.streamer

import database.StreamerDatabaseClient
import gg.veldafen.streamer.db.InfoBar
import gg.veldafen.streamer.db.dao
import gg.veldafen.streamer.ui.elveRel.gameSelect.SocialInfo
import paymentdetails.AccountId

suspend fun storeInfoBarDataToDb(socialInfo: SocialInfo) {
    val streamerDatabaseClient =
        StreamerDatabaseClient.streamerDatabase
            ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")

    val streamerRepository = streamerDatabaseClient
        .dao

    // This order sets the order of rows in the saved list; Instagram comes before Facebook here
    // even though the when branches list them the other way round.
    val keys = listOf(
        AccountId.PAYTM,
        AccountId.UPI_HANDLE,
        AccountId.TWITTER_HANDLE,
        AccountId.INSTAGRAM_HANDLER,
        AccountId.FACEBOOK_HANDLE,
    )

    val infoBarList = mutableListOf<InfoBar>()
    keys.forEach {
        when (it) {
            AccountId.PAYTM -> {
                // The first let builds a row only for a non-null handle and the second adds it, so
                // a null handle is simply skipped.
                socialInfo.paytm?.let { paytm ->
                    InfoBar(
                        infoType = AccountId.PAYTM,
                        value = paytm
                    )
                }?.let { infoBar ->
                    infoBarList.add(
                        infoBar
                    )
                }
            }
            AccountId.UPI_HANDLE -> {
                socialInfo.upiHandle?.let { upiHandle ->
                    InfoBar(
                        infoType = AccountId.UPI_HANDLE,
                        value = upiHandle
                    )
                }?.let { infoBar ->
                    infoBarList.add(
                        infoBar
                    )
                }
            }
            AccountId.TWITTER_HANDLE -> {
                socialInfo.twitterHandle?.let { twitterHandle ->
                    InfoBar(
                        infoType = AccountId.TWITTER_HANDLE,
                        value = twitterHandle
                    )
                }?.let { infoBar ->
                    infoBarList.add(
                        infoBar
                    )
                }
            }
            AccountId.FACEBOOK_HANDLE -> {
                socialInfo.facebookHandle?.let { facebookHandle ->
                    InfoBar(
                        infoType = AccountId.FACEBOOK_HANDLE,
                        value = facebookHandle
                    )
                }?.let { infoBar ->
                    infoBarList.add(
                        infoBar
                    )
                }
            }
            AccountId.INSTAGRAM_HANDLER -> {
                socialInfo.instagramHandle?.let { instagramHandle ->
                    InfoBar(
                        infoType = AccountId.INSTAGRAM_HANDLER,
                        value = instagramHandle
                    )
                }?.let { infoBar ->
                    infoBarList.add(
                        infoBar
                    )
                }
            }
            else -> {}
        }
    }
    // With only paytm and twitterHandle set, saveInfoBars receives two rows, PAYTM then
    // TWITTER_HANDLE; with every handle null it receives an empty list.
    streamerRepository.saveInfoBars(infoBarList)
}
