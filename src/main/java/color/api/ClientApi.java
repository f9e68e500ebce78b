/*
 * Pairs an API spec with the key that identifies its client; ColorApiClient uses that key to find
 * and share one connection per key in ApiManager's maps.
 */
package color.api;

import spec.ColorApiSpec;

public final class ClientApi<O> {

    public final ApiSpec<?, O> api;

    public final ClientKey<?> clientKey;

    public ClientApi(ColorApiSpec api, ClientApi.ClientKey clientKey) {
        this.api = api;
        this.clientKey = clientKey;
    }

    public static class ClientMarker<C> {

    }

    /**
     * Throws IllegalStateException instead of returning null, so every lookup by key fails fast on
     * a null key.
     */
    public final ClientKey<?> getClientKey() {
        ClientKey<?> clientKey = this.clientKey;
        if (clientKey == null) {
            throw new IllegalStateException(
                "This API was constructed with null clientKey."
            );
        } else {
            return clientKey;
        }
    }

    public abstract static class ApiDefinition<T, O> {

    }

    public abstract static class ApiSpec<T, O> extends ClientApi.ApiDefinition<T, O> {

    }

    public static final class ClientKey<C> extends ClientApi.ClientMarker<C> { }

}
