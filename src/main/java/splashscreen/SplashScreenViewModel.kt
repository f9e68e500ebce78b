/*
 * Holds the splash screen's API client, an IO coroutine scope and the LiveData that takes the
 * onboarding version result. fetchOnboardingVersion launches an OnboardingVersionFetcher in that
 * scope, and the fetcher reads apiService and responseData back from this view model.
 */
package splashscreen

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.network.ApiClient
import gg.veldafen.android.network.data.onboarding.OnboardingVersionResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class SplashScreenViewModel(app: Application) : AndroidViewModel(app) {
    val apiService = ApiClient(app)
    /**
     * SupervisorJob stops one failed fetch from cancelling the scope, so later launches still run.
     * onCleared cancels the scope, which stops any fetch in flight.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val responseData = MutableLiveData<StatefulResult<OnboardingVersionResponse>>()

    fun fetchOnboardingVersion(activity: Activity) {
        scope.launch { OnboardingVersionFetcher(this@SplashScreenViewModel, activity).getOnboardingVersionForUser() }
    }

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }
}
