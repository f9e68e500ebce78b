/*
 * Wraps one LayoutOptions instance in a final field, set once by the constructor.
 */
package app.session2;

import androidx.annotation.NonNull;

import app.layout.LayoutOptions;

public final class ClientHolder {

    @NonNull
    public final LayoutOptions client;

    public ClientHolder(@NonNull final LayoutOptions client){
        this.client = client;
    }
}
