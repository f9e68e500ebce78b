/*
 * Function1 adapter that is called with a ProducerScope: it emits the supplier's this$0 object
 * into that scope, then runs that object's block and returns the block's result as a
 * SuspendResult.
 */
package app.flow;

import app.flow.core.SuspendResult;
import app.flow.producer.ProducerScope;

import kotlin.jvm.functions.Function1;

public final class ReceiverInvoker implements Function1 {
    public final FlowProducer.ScopeSupplier $producer;

    public ReceiverInvoker(FlowProducer.ScopeSupplier scopeSupplier) {
        this.$producer = scopeSupplier;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p1) {
        // An argument that is not a ProducerScope fails this cast with a ClassCastException,
        // before anything is emitted.
        ProducerScope create = (ProducerScope) p1;
        FlowProducer.ScopeSupplier scopeSupplier = this.$producer;
        create.emit(scopeSupplier.this$0);
        return (SuspendResult) scopeSupplier.this$0.block.invoke();
    }
}
