/*
 * Builds a HashMap from each Component's class to its provider, using the set passed to the
 * constructor.
 */
package mlkit.model;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.HashMap;
import java.util.Set;

public final class ComponentRegistry {

    public final HashMap componentMap = new HashMap();

    @KeepForSdk
    public static final class Component {

        public final Class componentClass = RemoteModelImpl.class;
        public final qd.b_2 provider;


        @KeepForSdk
        public Component(@NonNull qd.b_2 provider) {
            this.provider = provider;
        }
    }


    @KeepForSdk
    public ComponentRegistry(@NonNull Set<Component> components) {

        for (Component single : components) {

            // Every Component carries RemoteModelImpl.class, so each put overwrites the one
            // before; a nonempty set leaves one entry holding the provider visited last.
            componentMap.put(single.componentClass, single.provider);
        }
    }
}
