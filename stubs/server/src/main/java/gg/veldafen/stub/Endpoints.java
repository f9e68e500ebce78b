package gg.veldafen.stub;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** The endpoints that the app calls, each computed from the request and the store. */
final class Endpoints {
    private Endpoints() {
    }

    static void register(Backend b) {
        Store s = b.store;
        FeedRoutes.register(b);
        RoomRoutes.register(b);
        LiveRoomRoutes.register(b);
        HomeRoutes.register(b);
        StreamerRoutes.register(b);
        OnboardingRoutes.register(b);
        OnboardingRoutes.registerFirstRun(b);
        ClubRoutes.register(b);
        PollRoutes.register(b);
        CreatorRoutes.register(b);
        // Settings before onboarding: the caller's country, from the language it sends, and the
        // onboarding version that this server hands out.
        b.route("GET", "/api/v1/settings/pre-board", c -> {
            String lang = c.header("Accept-Language");
            Locale locale = lang == null ? Locale.ROOT : Locale.forLanguageTag(lang.split(",")[0].trim());
            Map<String, Object> geo = new LinkedHashMap<>();
            geo.put("countryCode", locale.getCountry());
            geo.put("city", "");
            return Backend.data(Map.of("geo", geo, "features", Map.of("onBoardingVersion", s.settings.get("onBoardingVersion"))));
        });
    }
}
