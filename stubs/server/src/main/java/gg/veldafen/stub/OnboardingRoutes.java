package gg.veldafen.stub;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Onboarding and sign-in: phone OTPs (generated and checked here; the "SMS" goes to Store.sms and
 * standard output), onboarding a new user, institute search, Google/Facebook sign-in and logout.
 */
final class OnboardingRoutes {
    /** Sends and wrong tries allowed per phone before the limit errors. */
    static final int MAX_SENDS = 5;
    static final int MAX_WRONG = 5;
    private static final SecureRandom RANDOM = new SecureRandom();

    private OnboardingRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;
        // A new OTP for the number, unless it has had MAX_SENDS already.
        b.route("POST", "/api/v1/otp/request-otp", c -> {
            String phone = phone(c);
            if (phone == null) return new Backend.Reply(400, Backend.error("bad_request", "number and countryCode are required"));
            boolean sent = send(s, phone);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("generated", sent);
            out.put("secondsRemaining", sent ? 30 : 0);
            out.put("error", sent ? "" : "OTP_GENERATION_LIMIT_REACHED");
            return Backend.data(out);
        });
        b.route("POST", "/api/v1/otp/resend-otp", c -> {
            String phone = phone(c);
            if (phone == null) return new Backend.Reply(400, Backend.error("bad_request", "number and countryCode are required"));
            boolean sent = send(s, phone);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("sent", sent);
            out.put("message", sent ? "OTP sent to " + phone : "Too many OTP requests");
            out.put("secondsRemaining", sent ? 30 : 0);
            out.put("error", sent ? "" : "OTP_GENERATION_LIMIT_REACHED");
            return Backend.data(out);
        });
        // Checks the OTP (as the number the app sends); a right one signs the phone's user in, creating the
        // user on first sign-in, unless the caller is signed in and nobody holds the number: it becomes the caller's.
        b.route("POST", "/api/v1/otp/verify-otp", c -> {
            String phone = phone(c);
            Store.Otp otp = phone == null ? null : s.otps.get(phone);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("verified", false);
            out.put("newUser", false);
            out.put("accessToken", "");
            out.put("firebaseToken", "");
            out.put("user", null);
            if (otp == null || otp.code == null) {
                out.put("error", "OTP_EXPIRED");
                return Backend.data(out);
            }
            if (otp.wrongTries >= MAX_WRONG) {
                out.put("error", "OTP_VERIFICATION_LIMIT_REACHED");
                return Backend.data(out);
            }
            String given = c.str("otp");
            if (given == null || Integer.parseInt(otp.code) != (int) Double.parseDouble(given)) {
                otp.wrongTries++;
                out.put("error", otp.wrongTries >= MAX_WRONG ? "OTP_VERIFICATION_LIMIT_REACHED" : "INCORRECT_OTP");
                return Backend.data(out);
            }
            s.otps.remove(phone);
            Map<String, Object> user = s.userByPhone(phone);
            Map<String, Object> caller = s.bearer(c.header("Authorization"));
            if (user == null && caller != null) {
                user = caller;
                user.put("phoneNumber", phone);
                // signed in anew with the number: a new session token, as after a logout
                endSession(s, c.header("Authorization"), user);
            }
            boolean created = user == null;
            if (created) {
                user = s.newUser("", "", phone);
                user.put("onboarded", false);
                // a new user is offered profiles to follow on the first run, until the offer is answered
                synchronized (s) {
                    for (Map<String, Object> club : s.clubs.values()) if (user.get("_id").equals(club.get("userId"))) club.put("shouldShowRecommendedProfiles", true);
                }
            }
            // the number and its country code as the app sent them, for /users/me to answer
            user.put("number", c.str("number"));
            user.put("countryCode", c.str("countryCode"));
            out.put("error", null);
            out.put("verified", true);
            out.put("newUser", created);
            out.put("accessToken", user.get("accessToken"));
            out.put("firebaseToken", "firebase-" + user.get("_id"));
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("featureFlags", user.get("featureFlags"));
            u.put("firstName", user.get("firstName"));
            u.put("emailVerified", false);
            u.put("_id", user.get("_id"));
            u.put("id", user.get("_id"));
            u.put("onboarded", !Boolean.FALSE.equals(user.get("onboarded")));
            out.put("user", u);
            return Backend.data(out);
        });
        // The signed-in new user's name, photo, birthday and studies: the user is onboarded.
        b.route("POST", "/api/v1/users/onboard", c -> {
            Map<String, Object> user = s.bearer(c.header("Authorization"));
            if (user == null) return new Backend.Reply(401, Backend.error("unauthorized", "Sign in first"));
            String name = c.str("name");
            if (name == null || name.isBlank()) return new Backend.Reply(400, Backend.error("bad_request", "name is required"));
            String[] parts = name.trim().split("\\s+", 2);
            user.put("firstName", parts[0]);
            user.put("lastName", parts.length > 1 ? parts[1] : "");
            user.put("profilePicUrl", c.str("profilePicUrl"));
            user.put("birthDate", c.str("birthDate"));
            user.put("graduationStatus", c.str("graduationStatus"));
            if (c.body != null && c.body.has("institute") && c.body.get("institute").isJsonObject()) {
                String inst = c.body.getAsJsonObject("institute").get("name").getAsString();
                user.put("institute", inst);
                if (s.institutes.stream().noneMatch(i -> i[0].equalsIgnoreCase(inst))) s.institutes.add(new String[]{inst, "", ""});
            }
            user.put("onboarded", true);
            synchronized (s) {
                for (Map<String, Object> club : s.clubs.values()) {
                    if (user.get("_id").equals(club.get("userId")) && "Profile".equals(club.get("type"))) {
                        club.put("name", name.trim());
                        club.put("username", Store.username(name.trim(), (String) club.get("_id")));
                        club.put("birthDate", c.str("birthDate"));
                        club.put("thumbnailUrl", c.str("profilePicUrl"));
                    }
                }
            }
            return Backend.data(Map.of("onboarded", true, "accessToken", user.get("accessToken")));
        });
        // Institutes whose name contains the text (any case), with the users onboarded there.
        b.route("GET", "/api/v1/search/institute", c -> {
            String text = c.query.getOrDefault("text", "").trim().toLowerCase(Locale.ROOT);
            List<Object> found = new ArrayList<>();
            int n = 0;
            for (String[] i : s.institutes) {
                n++;
                if (!i[0].toLowerCase(Locale.ROOT).contains(text)) continue;
                long members = s.users.values().stream().filter(u -> i[0].equals(u.get("institute"))).count();
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("_id", "inst-" + n);
                m.put("name", i[0]);
                m.put("city", i[1]);
                m.put("state", i[2]);
                m.put("location", (i[1] + ", " + i[2]).replaceAll("^, |, $", ""));
                m.put("memberCount", String.valueOf(members));
                found.add(m);
            }
            return Map.of("institute", found);
        });
        // Google (auth code) or Facebook (access token) sign-in through the provider stand-ins: the
        // code names the account; an unknown account is created only when createAccount is true. Without
        // createAccount (the streaming tab links a channel) it is a link to the caller: StreamerRoutes.link.
        for (String provider : new String[]{"google", "facebook"}) {
            b.route("POST", "/api/v1/oauth/callback/" + provider, c -> {
                String account = c.str(provider.equals("google") ? "authcode" : "accessToken");
                if (!c.query.containsKey("createAccount")) return StreamerRoutes.link(s, c, provider.equals("google") ? "youtube" : provider, account);
                if (account == null || account.isEmpty()) return new Backend.Reply(400, Backend.error("bad_request", "no token"));
                String key = provider + ":" + account;
                Map<String, Object> user = null;
                synchronized (s) {
                    for (Map<String, Object> u : s.users.values()) if (key.equals(u.get("socialAccount"))) user = u;
                    if (user == null) {
                        if (!"true".equals(c.query.get("createAccount"))) {
                            return new Backend.Reply(404, Backend.error("No account found", "Sign up with your phone number first"));
                        }
                        String name = account.contains("@") ? account.substring(0, account.indexOf('@')) : account;
                        user = s.newUser(name, "", null);
                        user.put("socialAccount", key);
                        user.put("email", account.contains("@") ? account : null);
                    }
                }
                return Backend.data(me(s, user, !Boolean.FALSE.equals(user.get("onboarded"))));
            });
        }
        // Ends the session of the access token sent.
        b.route("POST", "/api/v1/users/logout", c -> {
            String auth = c.header("Authorization");
            Map<String, Object> user = s.bearer(auth);
            if (user == null) return new Backend.Reply(401, Backend.error("unauthorized", "Not signed in"));
            endSession(s, auth, user);
            return Backend.data(Map.of("loggedOut", true));
        });
    }

    /** Ends the session of the token that auth sends: its user gets a new one. */
    private static void endSession(Store s, String auth, Map<String, Object> user) {
        s.users.remove(auth.substring(7));
        String token = "access-" + user.get("_id") + "-" + s.newCode();
        user.put("accessToken", token);
        s.users.put(token, user);
    }

    /** The first-run screens after onboarding: recommended profiles, besties, contacts, classmates. */
    static void registerFirstRun(Backend b) {
        Store s = b.store;
        // Profiles of the caller's (x-profile) contacts on the app that the caller does not follow yet, classmates first.
        b.route("GET", "/api/v1/clubs/recommended/profiles", c -> {
            Map<String, Object> me = s.profileOf(c.header("x-profile"));
            Map<String, Object> user = s.bearer(c.header("Authorization"));
            Object institute = user == null ? null : user.get("institute");
            @SuppressWarnings("unchecked")
            List<String> contacts = user == null ? List.of() : (List<String>) user.getOrDefault("contacts", List.of());
            java.util.Set<String> followed = me == null ? java.util.Set.of() : s.follows.getOrDefault((String) me.get("_id"), java.util.Set.of());
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (s) {
                for (Map<String, Object> club : s.clubs.values()) {
                    if (!"Profile".equals(club.get("type")) || club == me || followed.contains(club.get("_id"))) continue;
                    Map<String, Object> owner = null;
                    for (Map<String, Object> u : s.users.values()) if (u.get("_id").equals(club.get("userId"))) owner = u;
                    if (owner == null || !contacts.contains(String.valueOf(owner.get("phoneNumber")).replaceAll("[^0-9+]", ""))) continue;
                    boolean classmate = institute != null && owner != null && institute.equals(owner.get("institute"));
                    Map<String, Object> p = new LinkedHashMap<>();
                    p.put("_id", club.get("_id"));
                    p.put("profileId", club.get("_id"));
                    p.put("userId", club.get("userId"));
                    p.put("username", club.get("username"));
                    p.put("name", club.get("name"));
                    p.put("thumbnailUrl", club.getOrDefault("thumbnailUrl", ""));
                    p.put("subText", classmate ? "From " + institute : "On the app");
                    p.put("stickerUrl", "");
                    if (classmate) out.add(0, p); else out.add(p);
                }
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("selected", out.size());
            r.put("expanded", Math.min(6, out.size()));
            r.put("profiles", out);
            r.put("count", out.size());
            return r;
        });
        // The caller (x-profile) follows, or unfollows, every club in clubIds.
        b.route("POST", "/api/v1/clubs/follow/multi", c -> {
            Map<String, Object> me = s.profileOf(c.header("x-profile"));
            if (me == null || c.body == null || !c.body.has("clubIds")) return new Backend.Reply(400, Backend.error("bad_request", "x-profile and clubIds are required"));
            java.util.Set<String> set = s.follows.computeIfAbsent((String) me.get("_id"), k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
            boolean follow = !c.body.has("follow") || c.body.get("follow").getAsBoolean();
            if (c.body.has("recommended") && c.body.get("recommended").getAsBoolean()) me.put("shouldShowRecommendedProfiles", false);
            int changed = 0;
            for (com.google.gson.JsonElement id : c.body.getAsJsonArray("clubIds")) {
                if (follow ? set.add(id.getAsString()) : set.remove(id.getAsString())) changed++;
            }
            return Backend.data(Map.of("changed", changed, "following", set.size()));
        });
        // The signed-in user's besties, by phone number; those already on the app are counted.
        b.route("POST", "/api/v1/clubs/friends/besties", c -> {
            Map<String, Object> user = s.bearer(c.header("Authorization"));
            if (user == null) return new Backend.Reply(401, Backend.error("unauthorized", "Sign in first"));
            List<String> phones = new ArrayList<>();
            if (c.body != null && c.body.has("besties")) {
                for (com.google.gson.JsonElement e : c.body.getAsJsonArray("besties")) {
                    com.google.gson.JsonElement ph = e.getAsJsonObject().get("phoneNumber");
                    if (ph != null && !ph.isJsonNull()) phones.add(ph.getAsString().replaceAll("[^0-9+]", ""));
                }
            }
            user.put("besties", phones);
            long onApp = phones.stream().filter(p -> s.users.values().stream().anyMatch(u -> p.equals(u.get("phoneNumber")))).count();
            synchronized (s) {
                for (Map<String, Object> club : s.clubs.values()) if (user.get("_id").equals(club.get("userId"))) club.put("markedBesties", true);
            }
            return Backend.data(Map.of("besties", phones.size(), "onApp", onApp));
        });
        // The signed-in user's contacts: kept ("+countryCode number", a number without one in the user's country) with
        // their names, and the user's contact list counts as synced.
        b.route("POST", "/api/v1/contact", c -> {
            Map<String, Object> user = s.bearer(c.header("Authorization"));
            if (user == null) return new Backend.Reply(401, Backend.error("unauthorized", "Sign in first"));
            Object code = user.get("countryCode");
            List<String> phones = new ArrayList<>();
            Map<String, String> names = new LinkedHashMap<>();
            if (c.body != null && c.body.has("contacts")) {
                for (com.google.gson.JsonElement e : c.body.getAsJsonArray("contacts")) {
                    String phone = e.getAsJsonObject().get("phoneNumber").getAsString().replaceAll("[^0-9+]", "");
                    String kept = phone.startsWith("+") || code == null ? phone : "+" + code.toString().replace("+", "").trim() + phone.replaceFirst("^0+", "");
                    phones.add(kept);
                    com.google.gson.JsonElement name = e.getAsJsonObject().get("name");
                    if (name != null && !name.isJsonNull()) names.put(kept, name.getAsString());
                }
            }
            user.put("contacts", phones);
            user.put("contactNames", names);
            user.put("contactList", "synced");
            long onApp = phones.stream().filter(p -> s.users.values().stream().anyMatch(u -> p.equals(u.get("phoneNumber")))).count();
            return Backend.data(Map.of("synced", phones.size(), "onApp", onApp));
        });
        // The users onboarded at the signed-in user's institute.
        b.route("GET", "/api/v1/users/institute/onboarded", c -> {
            Map<String, Object> user = s.bearer(c.header("Authorization"));
            if (user == null) return new Backend.Reply(401, Backend.error("unauthorized", "Sign in first"));
            Object institute = user.get("institute");
            List<Object> profiles = new ArrayList<>();
            for (Map<String, Object> u : s.users.values()) {
                if (u != user && institute != null && institute.equals(u.get("institute"))) {
                    Object pic = u.get("profilePicUrl");
                    profiles.add(Map.of("thumbnailUrl", pic == null ? "" : pic));
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("profiles", profiles);
            out.put("profileText", profiles.size() + (profiles.size() == 1 ? " friend is" : " friends are") + " here");
            out.put("instituteText", institute == null ? "" : institute);
            return Backend.data(out);
        });
    }

    /** "+countryCode number" from the body, or null when either is missing. */
    private static String phone(Backend.Call c) {
        String number = c.str("number");
        String code = c.str("countryCode");
        if (number == null || code == null || number.isBlank()) return null;
        return "+" + code.replace("+", "").trim() + number.replaceAll("[^0-9]", "");
    }

    /** Generates and "sends" a 4-digit OTP, unless the phone has had MAX_SENDS. */
    private static boolean send(Store s, String phone) {
        Store.Otp otp = s.otps.computeIfAbsent(phone, k -> new Store.Otp());
        synchronized (otp) {
            if (otp.sends >= MAX_SENDS) return false;
            otp.sends++;
            otp.wrongTries = 0;
            otp.code = String.valueOf(1000 + RANDOM.nextInt(9000));
        }
        String text = "SMS to " + phone + ": your code is " + otp.code;
        s.sms.add(text);
        System.out.println("backend stand-in: " + text);
        return true;
    }

    /** The MeResponse data of a user: the user, the access token and the profiles the user owns. */
    static Map<String, Object> me(Store s, Map<String, Object> user, boolean onboarded) {
        String id = (String) user.get("_id");
        List<Object> clubs = new ArrayList<>();
        synchronized (s) {
            for (Map<String, Object> club : s.clubs.values()) {
                if (!id.equals(club.get("userId"))) continue;
                Map<String, Object> m = new LinkedHashMap<>(club);
                m.remove("members");
                m.remove("details");
                m.put("thumbnailUrl", club.getOrDefault("thumbnailUrl", ""));
                m.put("updatedAt", club.get("createdAt"));
                m.put("inviteLink", "https://clubs.app.example/" + club.get("inviteCode"));
                m.put("profileShareLink", "https://clubs.app.example/" + club.get("username"));
                clubs.add(m);
            }
        }
        Map<String, Object> me = new LinkedHashMap<>();
        me.put("_id", id);
        me.put("accessToken", user.get("accessToken"));
        me.put("firstName", user.get("firstName"));
        me.put("lastName", user.get("lastName"));
        me.put("name", (user.get("firstName") + " " + user.get("lastName")).trim());
        me.put("email", user.get("email"));
        me.put("profilePicUrl", user.get("profilePicUrl"));
        me.put("phoneNumber", user.getOrDefault("number", user.get("phoneNumber")));
        me.put("phoneNumberRequired", user.get("phoneNumber") == null);
        me.put("newUser", !onboarded);
        me.put("onboarded", onboarded);
        me.put("firebaseToken", "firebase-" + id);
        me.put("featureFlags", user.get("featureFlags"));
        me.put("contactList", user.get("contactList"));
        me.put("streamingAccounts", List.of());
        me.put("clubs", clubs);
        return me;
    }
}
