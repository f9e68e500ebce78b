/*
 * Wraps the fragment's selectedBesties in an AddBestiesRequest and passes it, with the host
 * activity, to the fragment's view model.
 */
package besties

import gg.veldafen.android.network.data.AddBestiesRequest

class AddBestiesSubmitAction(private val fragment: AddBestiesFragment) : () -> Unit {
	override fun invoke() {
		val request = AddBestiesRequest(
			besties = fragment.selectedBesties
		)
		fragment.viewModel.value.addBesties(request, fragment.requireActivity())
	}
}
