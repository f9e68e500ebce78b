/*
 * Two immutable update messages share the abstract AudioUpdate type, and each one wraps a single
 * int, so a consumer can receive either message and tell them apart by class. Each message has
 * value equality: equals accepts the same instance, or an instance of the same class holding the
 * same int. hashCode returns that int, so equal objects always hash alike.
 */
package app.audio;

import org.jetbrains.annotations.NotNull;

public abstract class AudioUpdate {

    public static final class UpdateInternalAudioFactorExpanded extends AudioUpdate {
        public final int percentage;

        public UpdateInternalAudioFactorExpanded(int percentage) {
            this.percentage = percentage;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                // The classes are distinct, so an UpdateInternalAudioFactorExpanded(40) never
                // equals an UpdateSelectorBitrateFactorExpanded(40), although both hash to 40.
                if (!(obj instanceof UpdateInternalAudioFactorExpanded) || this.percentage != ((UpdateInternalAudioFactorExpanded) obj).percentage) {
                    return false;
                }
                return true;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return this.percentage;
        }

        @Override
        @NotNull
        public final String toString() {
            // The builder already holds the class name and the field label; the helper is given
            // the int and the closing ')' to finish the text.
            return androidx.datastore.preferences.protobuf.NoOpObserver.appendAndClose(new StringBuilder("UpdateInternalAudioFactorExpanded(percentage="), this.percentage, ')');
        }
    }

    public static final class UpdateSelectorBitrateFactorExpanded extends AudioUpdate {
        public final int bitrate;

        public UpdateSelectorBitrateFactorExpanded(int bitrate) {
            this.bitrate = bitrate;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                if (!(obj instanceof UpdateSelectorBitrateFactorExpanded) || this.bitrate != ((UpdateSelectorBitrateFactorExpanded) obj).bitrate) {
                    return false;
                }
                return true;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return this.bitrate;
        }

        @Override
        @NotNull
        public final String toString() {
            // Same pattern as the other class: the name and the bitrate label are in the builder,
            // and the int and ')' are passed on.
            return androidx.datastore.preferences.protobuf.NoOpObserver.appendAndClose(new StringBuilder("UpdateSelectorBitrateFactorExpanded(bitrate="), this.bitrate, ')');
        }
    }
}
