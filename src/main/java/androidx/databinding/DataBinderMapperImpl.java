package androidx.databinding;

/**
 * The root mapper that DataBindingUtil instantiates (normally generated for the app). It merges the
 * app module's mapper (named by its package), which in turn names the mappers of the modules it
 * depends on; a mapper class that is not in the build is logged and skipped when it is loaded.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("gg.veldafen.android");
    }
}
