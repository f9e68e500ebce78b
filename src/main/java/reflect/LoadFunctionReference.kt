/*
 * A singleton two-argument function reference named loadFunction with y_2 as its owner and a fixed
 * JVM signature string. Invoking it passes the argument to receiver.e.
 */
package reflect

import ft.y_2
import kr.f
import kotlin.jvm.internal.i_2
import ns.h_2

internal object LoadFunctionReference: i_2(2), Function2<y_2, h_2, Any?> {
    override fun getOwner(): f = y_2::class

    override val name: String
        get() = "loadFunction"

    override fun getSignature(): String =
        "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;"

    override fun invoke(receiver: y_2, function: h_2) = receiver.e(function)
}
