/*
 * Bundles the shared services that Java resolution reads through a ResolveContext. They are passed
 * in once at construction and held as read-only properties. The annotation resolve functions use
 * only annotationTypeQualifierResolver, javaTypeEnhancementState, settings and
 * signatureEnhancement from this bundle. The cache and the synthetic parts provider are fixed to
 * their empty and default instances instead of being injected.
 */
package annotations.resolve

import checker.KotlinTypeChecker
import descriptors.ModuleDescriptor
import descriptors.SupertypeLoopChecker
import enhancement.SignatureEnhancement
import errors.LoadErrorReporter
import kotlinclass.DeserializedDescriptorResolver
import kotlinclass.KotlinClassFinder
import kotlinclass.PackagePartProvider
import loading.AnnotationTypeQualifierResolver
import loading.JavaClassesTracker
import loading.JavaTypeEnhancementState
import loading.PackageFinder
import reflection.ReflectionTypes
import sam.SamConversionResolver
import sources.SourceElementFactory
import storage.StorageManager
import support.JavaPropertyInitializerEvaluator
import support.JavaResolverCache
import support.SignaturePropagator
import synthetic.SyntheticPartsProvider
import tracking.LookupTracker

class ResolverComponents(
    val storageManager: StorageManager,
    val finder: PackageFinder,
    val kotlinClassFinder: KotlinClassFinder,
    val deserializedDescriptorResolver: DeserializedDescriptorResolver,
    val signaturePropagator: SignaturePropagator,
    val errorReporter: LoadErrorReporter,
    val javaPropertyInitializerEvaluator: JavaPropertyInitializerEvaluator,
    val samConversionResolver: SamConversionResolver,
    val sourceElementFactory: SourceElementFactory,
    val moduleClassResolver: ModuleClassResolver,
    val packagePartProvider: PackagePartProvider,
    val supertypeLoopChecker: SupertypeLoopChecker,
    val lookupTracker: LookupTracker,
    val module: ModuleDescriptor,
    val reflectionTypes: ReflectionTypes,
    val annotationTypeQualifierResolver: AnnotationTypeQualifierResolver,
    val signatureEnhancement: SignatureEnhancement,
    val javaClassesTracker: JavaClassesTracker,
    val settings: JavaSettings,
    val kotlinTypeChecker: KotlinTypeChecker,
    val javaTypeEnhancementState: JavaTypeEnhancementState,
    val javaModuleResolver: JavaModuleResolver,
) {

    /**
     * Fixed here rather than taken as a constructor parameter, so every instance uses the same
     * empty cache; using a different cache requires changing this line.
     */
    val javaResolverCache = JavaResolverCache.EMPTY
    /**
     * Likewise fixed to the default provider for every instance.
     */
    val syntheticPartsProvider: SyntheticPartsProvider = SyntheticPartsProvider.DEFAULT
}
