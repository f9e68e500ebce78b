/*
 * Empty abstract supertype, extended here by InitialRecorderConfig as start settings.
 */
package gg.veldafen.streamer

abstract class InitialBaseConfig
