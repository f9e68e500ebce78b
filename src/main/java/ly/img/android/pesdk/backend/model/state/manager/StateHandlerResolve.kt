package ly.img.android.pesdk.backend.model.state.manager

/**
 * A several ways to declared a [Lazy] object
 * which will do all the work to get you the relevant object.
 */

inline fun <reified T : StateObservable<*>> StateHandlerBindable.stateHandlerResolve() =
    lazy {
        // Resolved on first access, not at declaration, so the handler only has to be bound by
        // then.
        stateHandler.getStateModel(T::class.java)
    }

inline fun <reified T : StateObservable<*>> StateHandlerBindable.stateHandlerResolve(default: T?) =
    lazy {
        // A non-null default wins and the handler is never consulted.
        default ?: stateHandler.getStateModel(T::class.java)
    }

inline fun <reified T : StateObservable<*>> StateHandlerContext.stateHandlerResolve() =
    lazy {
        stateHandler.getStateModel(T::class.java)
    }

inline fun <reified T : StateObservable<*>> StateObservable<*>.stateHandlerResolve() =
    lazy {
        // Goes through getStateModel, which throws StateUnboundedException if this object was
        // never bound.
        getStateModel(T::class.java)
    }

inline fun <reified T : StateObservable<*>> StateObservable<*>.stateHandlerResolve(default: T?) =
    lazy {
        default ?: getStateModel(T::class.java)
    }
