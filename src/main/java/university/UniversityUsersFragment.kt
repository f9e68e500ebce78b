package university

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.observers.ResultObserver
import app.util2.CoroutineErrorHandling
import app.viewmodel.SyncContactListViewModel
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import kotlinx.coroutines.launch

/**
 * The people of the user's institute who are already on the app: GET onboarded users, shown by
 * ResultObserver 24 (up to five pictures and the two headings the server sends).
 */
class UniversityUsersFragment : Fragment() {
    var binding: UniversityUsersBinding? = null
    private val viewModel: SyncContactListViewModel by viewModels(ownerProducer = { requireActivity() })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = UniversityUsersBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.onboardedUsers.observe(viewLifecycleOwner, ResultObserver(this, 24))
        val context: Context = requireContext()
        viewModel.scope.launch(CoroutineErrorHandling.loggingContext) {
            StatefulResponseHandler(viewModel.onboardedUsers) {
                viewModel.repository.apiService.getOnboardedUsers()
            }.handleResponse(context)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
