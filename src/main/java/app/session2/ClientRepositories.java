/*
 * Builds a PollRepository from the given LayoutOptions at construction and keeps both; state is a
 * mutable public field that the constructor leaves null.
 */
package app.session2;

import androidx.annotation.NonNull;

import app.layout.LayoutOptions;
import app.repository.PollRepository;
import app.state.ClientState;

public final class ClientRepositories {

    public ClientState state;

    @NonNull
    public final LayoutOptions api;

    public ClientRepositories(@NonNull final LayoutOptions api) {
        this.api = api;
        repository = new PollRepository(api);
    }

    public final PollRepository repository;


    public interface Callback {

    }

}
