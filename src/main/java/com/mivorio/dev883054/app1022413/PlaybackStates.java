package com.mivorio.dev883054.app1022413;

/**
 * An enumeration of possible states a playback controller can have
 */
public final class PlaybackStates {
    /**
     * Declaration order fixes each constant's ordinal and compareTo order.
     */
    enum PlaybackState {Stopped, Preparing, Playing, Paused}
}
