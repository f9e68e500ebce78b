/*
 * The three audio output routes: speaker, phone, or audio off.
 */
package app.bottomsheet;

public enum AudioRoute {
  SPEAKER,
  PHONE,
  AUDIO_OFF;
}
