/*
 * Closed set of states for a stream. Each state is a stateless nested subclass reached through its
 * INSTANCE singleton, and there are eight of them. None of them overrides equals, so states are
 * compared by identity, and checks should use the INSTANCE fields rather than newly built objects.
 */
package app.stream.service;

import org.jetbrains.annotations.NotNull;

/**
 * Each nested class keeps an implicit public constructor, so a separately constructed object would
 * exist alongside its INSTANCE and would never equal it.
 */
public abstract class StreamState {

    public static final class ConnectingState extends StreamState {

        @NotNull
        public static final ConnectingState INSTANCE = new ConnectingState();
    }

    public static final class ErrorState extends StreamState {

        @NotNull
        public static final ErrorState INSTANCE = new ErrorState();
    }

    public static final class IdleState extends StreamState {

        @NotNull
        public static final IdleState INSTANCE = new IdleState();
    }

    public static final class InitialState extends StreamState {

        @NotNull
        public static final InitialState INSTANCE = new InitialState();
    }

    public static final class StoppedState extends StreamState {

        @NotNull
        public static final StoppedState INSTANCE = new StoppedState();
    }

    public static final class StreamingState extends StreamState {

        @NotNull
        public static final StreamingState INSTANCE = new StreamingState();
    }

    public static final class EndedState extends StreamState {

        @NotNull
        public static final EndedState INSTANCE = new EndedState();
    }

    public static final class CancelledState extends StreamState {

        @NotNull
        public static final CancelledState INSTANCE = new CancelledState();
    }
}
