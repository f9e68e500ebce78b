/*
 * Abstract flow source that builds a MemberScopeKind from a ProducerScope, either in a default way
 * or tied to a given FlowCoroutine.
 */
package app.flow;

import app.flow.contract.FlowSource;
import app.flow.core.FlowCoroutine;
import app.flow.producer.ProducerScope;
import app.scope.MemberScopeKind;

import org.jetbrains.annotations.NotNull;

public abstract class FlowBuilder implements FlowSource {
    @NotNull
    public abstract MemberScopeKind buildDefaultFlow(@NotNull ProducerScope producer);

    @NotNull
    public abstract MemberScopeKind buildFlow(@NotNull FlowCoroutine flow, @NotNull ProducerScope producer);
}
