/*
 * Lazily supplies an owner's nullability defaults by applying its annotations over the captured
 * context's defaults.
 */
package annotations.resolve

import descriptors.DeclarationDescriptor
import loading.NullabilityAnnotations

class LazyOwnerAnnotations(private val context: ResolveContext, private val owner: DeclarationDescriptor): () -> NullabilityAnnotations? {
    override fun invoke() = context.applyAdditionalAnnotations(owner.annotations)
}
