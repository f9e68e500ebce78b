/*
 * Builds and runs a chain of GL operations for a fixed stage size. Each operation is created
 * reflectively, bound to the state handler, sized, given this operator as its callback and
 * registered for settings events. render feeds each operation's output texture into the next, and
 * a dirty flag from any operation is forwarded to the one registered Callback. release undoes the
 * GL and listener setup for every operation and empties the chain.
 */
package ly.img.android.pesdk.backend.operator.preview

import android.util.Log
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.CallSet

class GlOperator(val stateHandler: StateHandler,
                 private val stageWidth: Int,
                 private val stageHeight: Int
) : GlOperation.Callback {
    private var callback: Callback? = null
    private val operations: CallSet<GlOperation> = object : CallSet<GlOperation>() {}

    /**
     * Configures an operation fully before adding it, so it is sized and bound by the time it is
     * first rendered.
     */
    private fun add(glOperation: GlOperation) {
        glOperation.run {

            bindStateHandler(this@GlOperator.stateHandler)
            setSize(stageWidth, stageHeight)
            setCallback(this@GlOperator)
            this@GlOperator.stateHandler.registerSettingsEventListener(this)
            operations.add(this)
        }
    }

    /**
     * Dropped silently while no callback is set.
     */
    override fun onDirtyFlag(operation: GlOperation) {
        callback?.onResultDirty()
    }

    fun release() {
        for (operation in operations) {
            // Each operation releases its GL context and stops receiving settings events before
            // the set is cleared.
            operation.releaseGlContext()
            stateHandler.unregisterSettingsEventListener(operation)
        }
        operations.clear()
    }

    /**
     * Renders all OpenGL operations
     */
    fun render(
            inputTexture: GlTexture?,
            renderToScreen: Boolean
    ): GlTexture? {
        // Starts from the possibly null input and passes each result to the next operation; screen
        // operations also get renderToScreen. With no operations the input comes back unchanged.
        var res = inputTexture
        operations.forEach {
            res = when (it) {
                is GlScreenOperation -> it.render(res, renderToScreen)
                else -> it.render(res)
            }
        }

        return res
    }

    /**
     * Does not call release, so operations are appended to existing ones. Unknown names are logged
     * and skipped, access or instantiation failures print a stack trace and are skipped, and a
     * loaded class that is not a GlOperation throws a RuntimeException.
     */
    fun setGlOperation(vararg glOperations: String) = glOperations.forEach { className ->
        val operation: GlOperation? = try {
            Class.forName(className, true, GlOperation::class.java.classLoader).newInstance() as? GlOperation
                    ?: throw RuntimeException("GlOperation: \"$className\" do not extend ly.img.android.pesdk.backend.operator.preview")
        } catch (e: ClassNotFoundException) {
            Log.i("PESDK", "Info: \"$className\" not found")
            null
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            null
        } catch (e: InstantiationException) {
            e.printStackTrace()
            null
        }
        operation?.let { add(it) }
    }

    @Suppress("DuplicatedCode")
    fun setGlOperation(vararg glOperations: Class<out GlOperation>) {
        // Replaces the whole chain; instantiation failures are rethrown as RuntimeException.
        release()
        glOperations.forEach { `class` ->
            val operation = try {
                `class`.newInstance()
            } catch (e: InstantiationException) {
                throw RuntimeException(e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException(e)
            }
            add(operation)
        }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * Callback class for render events
     */
    interface Callback {
        /**
         * Called if the result is dirty
         */
        fun onResultDirty()
    }
}
