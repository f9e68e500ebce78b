// The request states ObserverDispatcher 1 reads, under the names it gives them: they are the
// app.network2 states (SuccessState's data is a DataWrapper holding the body).
package results

import app.network2.DataWrapper
import app.network2.FailedState
import app.network2.LoadingState
import app.network2.RequestState
import app.network2.SuccessState

typealias Resource = RequestState<*>
typealias ResourceSuccess = SuccessState<*>
typealias ResourceLoading = LoadingState
typealias ResourceError = FailedState
typealias ApiResponse = DataWrapper<*>
