package splashscreen

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.network.ApiClient
import gg.veldafen.android.network.data.onboarding.OnboardingVersionResponse
import gg.veldafen.streamer.network.remote.StatefulResult

class SplashScreenViewModel(app: Application) : AndroidViewModel(app) {
    val apiService = ApiClient(app)
    val scope = xt.n_2.a(xt.f.b() + xt.u0_2.a)
    /**
     * Holds the latest onboarding-version result; OnboardingVersionFetcher hands this same
     * LiveData to its handler.
     */
    val responseData = MutableLiveData<StatefulResult<OnboardingVersionResponse>>()
}
