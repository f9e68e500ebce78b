/*
 * Abstract base with a static EnumMap keyed by the af.a_2 enum and a static helper that builds a
 * prefix string from it. equals, hashCode and toString are final, so every subclass shares them.
 */
package mlkit.model;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.internal.mlkit_common.zzw;
import com.google.android.gms.internal.mlkit_common.zzx;

import java.util.EnumMap;

public abstract class RemoteModelBase {

    @NonNull
    public static final EnumMap modelTypeMap;

    static {
        new EnumMap(af.a_2.class);
        modelTypeMap = new EnumMap(af.a_2.class);
    }

    public RemoteModelBase() {
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RemoteModelBase)) {
            return false;
        }
        return Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(null, null, null);
    }

    @Override
    @NonNull
    public final String toString() {
        // Builds a labelled description under the name RemoteModel with three named entries, each
        // given null.
        zzw zzw = zzx.zzb("RemoteModel");
        zzw.zza("modelName", null);
        zzw.zza("baseModel", null);
        zzw.zza("modelType", null);
        return zzw.toString();
    }


    /**
     * Returns the base model prefix for the model type.
     */
    @KeepForSdk
    @NonNull
    public static String getBasePrefix() {
        // A null lookup becomes an empty string and the prefix is returned alone; otherwise the
        // mapped string is appended, so ABC would give COM.GOOGLE.BASE_ABC.
        String valueOf = modelTypeMap.get(null) == null ? "" : (String) modelTypeMap.get(null);
        return valueOf.length() != 0 ? "COM.GOOGLE.BASE_".concat(valueOf) : new String("COM.GOOGLE.BASE_");
    }
}
