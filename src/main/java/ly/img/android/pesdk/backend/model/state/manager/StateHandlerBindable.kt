package ly.img.android.pesdk.backend.model.state.manager

/**
 * A StateHandlerBindable is an object which could be bounded to a StateHandler.
 * This StateHandler is responsible to all [StateObservable] object. So you can get objects from it.
 *
 * If you want the [StateObservable] you can use [StateObservable.getStateModel] on every StateObservable.
 * If you want to get a param as declared class, you can use [StateHandler.getStateModel] which is
 * bounded to every [StateHandler].
 *
 * @see stateHandlerResolve
 */
interface StateHandlerBindable {
  /**
   * The default only stores the handler in the property; implementers needing more work on binding
   * override this.
   */
  fun bindStateHandler(stateHandler: StateHandler) {
    @Suppress("LeakingThis")
    this.stateHandler = stateHandler
  }

  /**
   * Must be set before any stateHandlerResolve delegate is first read, since those resolve through
   * it.
   */
  var stateHandler: StateHandler
}
