/*
 * Builds resolve contexts whose nullability annotation defaults are computed lazily, and computes
 * those defaults from a declaration's annotations. withTypeParameterResolver and
 * withAdditionalAnnotations each put applyAdditionalAnnotations inside a lazy value on a new
 * ResolveContext, so the work runs only when that context's annotations are first read.
 * applyAdditionalAnnotations turns each annotation into a qualifier, found either in a built-in
 * table by name or through a type-qualifier-default meta-annotation, and layers the results per
 * qualifier kind over the enclosing context's map.
 */
@file:JvmName("AnnotationResolver")

package annotations.resolve

import annotated.Annotations
import descriptors.DeclarationDescriptor
import java.util.EnumMap
import annotations.resolve.AdditionalAnnotationsLazy
import loading.AnnotationQualifierKind
import loading.AnnotationQualifiers
import loading.AnnotationTypeQualifierResolver
import loading.ArgumentNames
import loading.ConstantToKindMapper
import loading.NullabilityAnnotations
import loading.ReportLevel
import structure.TypeParameterOwner
import util.AnnotationUtils

fun ResolveContext.withTypeParameterResolver(containingDeclaration: DeclarationDescriptor, typeParamsOwner: TypeParameterOwner? = null): ResolveContext {

    // Only a non-null owner gets a new type parameter resolver; with null, the enclosing context's
    // resolver is reused.
    val typeParameterResolver = typeParamsOwner?.let {
        LazyTypeParameterResolver(this, containingDeclaration, it, 0)
    } ?: this.typeParameterResolver

    // LazyOwnerAnnotations captures this enclosing context, so the owner's annotations are layered
    // over the parent's defaults; NONE mode does no locking, so the new context should be read
    // from one thread at a time.
    return ResolveContext(components, typeParameterResolver, lazy(LazyThreadSafetyMode.NONE, LazyOwnerAnnotations(this, containingDeclaration)))
}

fun ResolveContext.applyAdditionalAnnotations(additionalAnnotations: Annotations): NullabilityAnnotations? {

    // With enhancement disabled, the enclosing defaults pass through untouched even when
    // annotations are given.
    if (components.javaTypeEnhancementState.disabled) {
        return annotations
    }

    val qualifierApplicabilitiesMap = mutableListOf<AdditionalAnnotationsLazy>()

    for (annotation in additionalAnnotations) {
        val resolver = components.annotationTypeQualifierResolver
        val enhancementState = resolver.javaTypeEnhancementState

        // Nullability annotations that are known by their name
        val builtInQualifier: AdditionalAnnotationsLazy? = if (!enhancementState.disabled) {
            // Built-in path: a qualifier known by qualified name; names listed in
            // reportLevelAnnotations take their level from the enhancement state, others from the
            // resolver, and an IGNORE level drops the annotation.
            val defaultQualifier = AnnotationQualifiers.builtInQualifiersByName[annotation.qualifiedName]
            if (defaultQualifier != null) {
                val name = annotation.qualifiedName
                val reportLevel = (if (name != null && AnnotationQualifiers.reportLevelAnnotations.containsKey(name)) {
                    enhancementState.reportLevelForAnnotation(name)
                } else {
                    resolver.resolveReportLevel(annotation)
                }).takeIf { it != ReportLevel.IGNORE }
                if (reportLevel != null) {
                    // Copying the qualifier lets a warning-level annotation mark its nullability
                    // as warning only instead of enforcing it.
                    AdditionalAnnotationsLazy(
                        defaultQualifier.nullabilityQualifier.copy(isForWarningOnly = reportLevel.isWarning),
                        defaultQualifier.qualifierApplicabilityTypes,
                        defaultQualifier.affectsTypeParameters
                    )
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            null
        }

        // Only annotations that miss the built-in table reach the meta-annotation path, so this
        // path never overrides a built-in match.
        val qualifierApplicabilities: AdditionalAnnotationsLazy? = if (builtInQualifier == null) {
            // Annotations whose class is itself marked as a type qualifier default
            val qualifierWithApplicability: AnnotationTypeQualifierResolver.QualifierWithApplicability? =
                if (!enhancementState.qualifierSettings.disabled) {
                    val annotationClass = AnnotationUtils.annotationClass(annotation)
                        ?.takeIf { it.annotations.hasAnnotation(AnnotationQualifiers.typeQualifierDefaultName) }
                    if (annotationClass != null) {
                        val defaultAnnotation = AnnotationUtils.annotationClass(annotation)!!
                            .annotations.findAnnotation(AnnotationQualifiers.typeQualifierDefaultName)!!
                        val kinds = ArrayList<AnnotationQualifierKind>()
                        // Only the applicability argument contributes kinds; every other argument
                        // adds an empty list.
                        for ((key, value) in defaultAnnotation.arguments) {
                            kinds.addAll(
                                if (key == ArgumentNames.applicabilityArgument) AnnotationTypeQualifierResolver.toKinds(value, ConstantToKindMapper.INSTANCE)
                                else emptyList()
                            )
                        }
                        // Bit set of the applicable kinds, indexed by ordinal
                        var applicability = 0
                        for (kind in kinds) {
                            // The OR makes duplicate kinds harmless; for example, ordinals 0 and 2
                            // give 1 or 4 = 5. Ordinals must stay below 32 to fit in the Int.
                            applicability = applicability or (1 shl kind.ordinal)
                        }
                        // The first annotation on the annotation class that the resolver
                        // recognises as a type qualifier supplies the nullability; if there is
                        // none, the annotation is skipped.
                        val typeQualifier = annotationClass.annotations.firstOrNull { resolver.resolveTypeQualifier(it) != null }
                        if (typeQualifier != null) {
                            AnnotationTypeQualifierResolver.QualifierWithApplicability(typeQualifier, applicability)
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                } else {
                    null
                }

            var found: AdditionalAnnotationsLazy? = null
            if (qualifierWithApplicability != null) {
                val kinds = qualifierWithApplicability.applicabilityKinds()
                // A report level set on the annotation itself takes precedence over the one
                // resolved from its type qualifier.
                val reportLevel = resolver.customReportLevel(annotation)
                    ?: resolver.resolveReportLevel(qualifierWithApplicability.typeQualifier)
                if (!reportLevel.isIgnore) {
                    val strictMode = components.settings.strictMode()
                    // A null nullability means the qualifier yields none, and nothing is added for
                    // this annotation.
                    val nullability = components.signatureEnhancement.extractNullability(qualifierWithApplicability.typeQualifier, strictMode, false)
                    if (nullability != null) {
                        found = AdditionalAnnotationsLazy(nullability.copy(isForWarningOnly = reportLevel.isWarning), kinds)
                    }
                }
            }
            found
        } else {
            builtInQualifier
        }

        qualifierApplicabilities?.let {
            qualifierApplicabilitiesMap.add(it)
        }
    }

    if (qualifierApplicabilitiesMap.isEmpty()) {
        return annotations
    }

    val currentAnnotations = annotations
    val newAnnotations: EnumMap<AnnotationQualifierKind, AdditionalAnnotationsLazy> =
        if (currentAnnotations == null) EnumMap(AnnotationQualifierKind::class.java) else EnumMap(currentAnnotations.map)

    var anyAnnotationsAdded = false
    qualifierApplicabilitiesMap.forEach { additionalAnnotationsLazy ->
        additionalAnnotationsLazy.qualifierApplicabilityTypes.forEach {
            anyAnnotationsAdded = true
            // Later annotations overwrite earlier ones per kind: when two annotations apply to the
            // same kind, the one listed last in additionalAnnotations wins, and kinds neither
            // covers keep the parent's entry.
            newAnnotations[it] = additionalAnnotationsLazy
        }
    }

    // Nothing is added when every qualifier found has an empty applicability list; the enclosing
    // defaults are then returned as they are.
    return if (anyAnnotationsAdded) NullabilityAnnotations(newAnnotations) else annotations
}

fun ResolveContext.withAdditionalAnnotations(additionalAnnotations: Annotations): ResolveContext {

    // An empty set returns this context itself, so no lazy value or new context is created.
    if (additionalAnnotations.isEmpty()) {
        return this
    }

    return ResolveContext(components, typeParameterResolver, lazy(LazyThreadSafetyMode.NONE) { applyAdditionalAnnotations(additionalAnnotations) })
}
