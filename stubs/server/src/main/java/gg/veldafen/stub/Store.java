package gg.veldafen.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The backend stand-in's data, in memory: settings that a test or the start may change. */
public final class Store {
    /** Server-side settings, such as the onboarding version that pre-board hands out. */
    public final Map<String, String> settings = new ConcurrentHashMap<>(Map.of("onBoardingVersion", "v1"));
}
