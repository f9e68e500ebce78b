package app.dispatch3

/**
 * Runnable whose action is chosen by [opcode]; the three arguments are cast per action.
 */
class DispatchRunnable(val opcode: Int,
                       val arg1: Any?,
                       val arg2: Any?,
                       val arg3: Any?)
    : Runnable
{
    // Every opcode's action was R8-merged library code (Facebook gatekeepers, ExoPlayer analytics,
    // Firebase internals, Retrofit): the served libraries run their own copies, so none is left here.
    override fun run()
    {
        when (opcode)
        {
            0 -> { }
            1 -> { }
            2 -> { }
            3 -> { }
            4 -> { }
            5 -> { }
            else -> { }
        }
    }
}
