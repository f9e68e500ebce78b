/*
 * Registers two routes on the Backend. GET users/me finds the user by the Token header, may
 * overwrite the stored country from the userCountry query value, and builds the profile reply,
 * including the clubs whose userId matches, collected under the store's lock. POST users/token
 * takes a Bearer access token and keeps the push token per deviceId in the user's pushTokens map,
 * reporting whether an earlier one was replaced.
 */
package gg.veldafen.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The home shell's calls: the silent login that a returning user's HomeActivity makes. */
final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;
        // The user whose access token comes in the Token header, with the profiles and clubs that user
        // owns and the feature flags that decide the home tabs.
        b.route("GET", "/api/v1/users/me", c -> {
            String token = c.header("Token");
            Map<String, Object> user = token == null ? null : s.users.get(token);
            if (user == null) return new Backend.Reply(401, Backend.error("unauthorized", "Unknown access token"));
            String country = c.query.get("userCountry");
            if (country != null && !country.isEmpty()) user.put("country", country);
            String id = (String) user.get("_id");
            String first = (String) user.get("firstName");
            String last = (String) user.get("lastName");
            List<Object> clubs = new ArrayList<>();
            synchronized (s) {
                for (Map<String, Object> club : s.clubs.values()) {
                    if (id.equals(club.get("userId"))) clubs.add(clubInfo(club));
                }
            }
            Map<String, Object> me = new LinkedHashMap<>();
            me.put("_id", id);
            me.put("accessToken", token);
            me.put("createdAt", user.get("createdAt"));
            me.put("email", user.get("email"));
            me.put("firstName", first);
            me.put("lastName", last);
            me.put("name", ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim());
            me.put("profilePicUrl", user.get("profilePicUrl"));
            me.put("phoneNumber", user.getOrDefault("number", user.get("phoneNumber")));
            me.put("phoneNumberRequired", user.get("phoneNumber") == null);
            me.put("newUser", Boolean.TRUE.equals(user.get("newUser")));
            me.put("onboarded", true);
            me.put("firebaseToken", "firebase-" + id);
            me.put("featureFlags", user.get("featureFlags"));
            me.put("contactList", user.get("contactList"));
            me.put("streamingAccounts", StreamerRoutes.accounts(user));
            me.put("kycStatus", user.get("kycStatus"));
            me.put("kycDetails", user.get("kycDetails"));
            me.put("clubs", clubs);
            return Backend.data(me);
        });

        // The device's push token, sent by the signed-in user (Authorization: Bearer <access token>):
        // kept per device, replacing the one that device sent before.
        b.route("POST", "/api/v1/users/token", c -> {
            String auth = c.header("Authorization");
            Map<String, Object> user = auth == null || !auth.startsWith("Bearer ") ? null : s.users.get(auth.substring(7));
            if (user == null) return new Backend.Reply(401, Backend.error("unauthorized", "Sign in first"));
            String token = c.str("token");
            String device = c.str("deviceId");
            if (token == null || token.isEmpty() || device == null) {
                return new Backend.Reply(400, Backend.error("bad_request", "token and deviceId are required"));
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> tokens = (Map<String, Object>) user.computeIfAbsent("pushTokens", k -> new LinkedHashMap<String, Object>());
            boolean replaced = tokens.put(device, Map.of("token", token, "type", c.str("type") == null ? "FCM" : c.str("type"))) != null;
            return Backend.data(Map.of("deviceId", device, "replaced", replaced, "devices", tokens.size()));
        });
    }

    /** A club as MyClubInfo reads it, with the first-run flags the store keeps on it. */
    private static Map<String, Object> clubInfo(Map<String, Object> club) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"_id", "userId", "thumbnailUrl", "thumbnailType", "name", "username", "inviteCode",
                "clubToken", "agoraUid", "shouldShowRecommendedProfiles", "birthDate", "markedBesties"}) {
            m.put(k, club.get(k));
        }
        m.put("updatedAt", club.get("createdAt"));
        m.put("inviteLink", "https://clubs.app.example/" + club.get("inviteCode"));
        m.put("profileShareLink", "https://clubs.app.example/" + club.get("username"));
        m.put("inviteDynamicLink", "https://clubs.app.example/" + club.get("inviteCode"));
        m.put("canInvitePeople", true);
        return m;
    }
}
