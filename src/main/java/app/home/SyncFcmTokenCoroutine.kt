/*
 * Sends a SyncFCMTokenRequest through the notification client's API service on the background
 * scope; StatefulResponseHandler handles the reply and is given introVideoResult.
 */
package app.home

import android.app.Activity

import app.util2.CoroutineErrorHandling

import gg.veldafen.android.network.data.SyncFCMTokenRequest
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

import kotlinx.coroutines.launch

fun HomeViewModel.syncFCMToken(activity: Activity, request: SyncFCMTokenRequest) {
    grVViewModelScope.launch(CoroutineErrorHandling.loggingContext) {

        StatefulResponseHandler(introVideoResult) {
             return@StatefulResponseHandler notificationRepository.apiService.syncFcmToken(request)
        }
            .handleResponse(activity)
    }
}
