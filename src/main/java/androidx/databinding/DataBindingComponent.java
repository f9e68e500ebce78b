package androidx.databinding;

/**
 * The component that the data-binding compiler normally generates for an app. No layout of this app
 * declares binding adapters that need instances, so it has no getters.
 */
public interface DataBindingComponent {
}
