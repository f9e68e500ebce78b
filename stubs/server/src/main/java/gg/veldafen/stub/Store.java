package gg.veldafen.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The backend stand-in's data, in memory: settings that a test or the start may change. */
public final class Store {
    /** Server-side settings, such as the onboarding version that pre-board hands out. */
    public final Map<String, String> settings = new ConcurrentHashMap<>(Map.of("onBoardingVersion", "v1"));

    // ---- zaps (FeedRoutes) ----
    /** A posted zap: its author (the poster's x-profile), the body it was posted with, its parent when it is a zap-back. */
    public static final class Zap {
        public final String id;
        public final String profile;
        public final com.google.gson.JsonObject body;
        public final String parent;
        public final java.time.Instant createdAt = java.time.Instant.now();
        public volatile boolean deleted;
        /** Reactions by profile: reactionId, reactionUrl, when. */
        public final Map<String, String[]> reactions = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());

        public Zap(String id, String profile, com.google.gson.JsonObject body, String parent) {
            this.id = id;
            this.profile = profile;
            this.body = body;
            this.parent = parent;
        }
    }

    /** Zaps in the order they were posted. */
    public final Map<String, Zap> zaps = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    /** Who follows whom: follower profile to followed profiles (the friends feed reads it). */
    public final Map<String, java.util.Set<String>> follows = new ConcurrentHashMap<>();
    /** Display names by profile; a profile without one shows under its id. */
    public final Map<String, String> names = new ConcurrentHashMap<>();
    public final Map<String, java.util.Set<String>> interests = new ConcurrentHashMap<>();
    public final Map<String, java.util.Set<String>> hiddenProfiles = new ConcurrentHashMap<>();
    public final Map<String, java.util.Set<String>> hiddenChains = new ConcurrentHashMap<>();
    /** The reaction catalogue: id, name, tag. */
    public final java.util.List<String[]> reactionCatalogue = new java.util.concurrent.CopyOnWriteArrayList<>(java.util.List.of(
            new String[]{"fire", "Fire", "hot"}, new String[]{"laugh", "Laugh", "funny"}, new String[]{"heart", "Heart", "love"}));
    /** Interest topics: id, name, colour. */
    public final java.util.List<String[]> topics = new java.util.concurrent.CopyOnWriteArrayList<>(java.util.List.of(
            new String[]{"music", "Music", "#7E57C2"}, new String[]{"games", "Games", "#26A69A"}, new String[]{"sports", "Sports", "#EF6C00"}));

    /** A profile's username (a club's, when the id is one), else its name or id. */
    public String name(String profile) {
        Map<String, Object> club = clubs.get(profile);
        if (club != null && club.get("username") != null) return (String) club.get("username");
        return names.getOrDefault(profile, profile);
    }

    /** Zaps not deleted that match, newest first. */
    public java.util.List<Zap> visible(java.util.function.Predicate<Zap> which) {
        java.util.List<Zap> out;
        synchronized (zaps) {
            out = new java.util.ArrayList<>(zaps.values());
        }
        out.removeIf(z -> z.deleted || !which.test(z));
        java.util.Collections.reverse(out);
        return out;
    }

    // ---- rooms and clubs (RoomRoutes) ----
    /** Clubs and profiles by id: JSON-like maps (type "Club" or "Profile", userId = owner, clubToken, inviteCode, members). */
    public final Map<String, Map<String, Object>> clubs = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    /** Rooms by id: JSON-like maps (clubId, userId = creator, type audioRoom/chatRoom, roomType, inviteCode, members). */
    public final Map<String, Map<String, Object>> rooms = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    /** Orders for room items by id (LiveRoomRoutes): the order's fields plus roomId and item; state "created" until paid. */
    public final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    /** Names of the files PUT to upload URLs. */
    public final java.util.List<String> uploads = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The content of each file PUT to an upload URL, by name (served back by GET). */
    public final Map<String, byte[]> uploaded = new ConcurrentHashMap<>();
    /** While set, a PUT to an upload URL is refused (403), as a storage refuses an expired signed URL. */
    public volatile boolean uploadsRefused;
    private final java.util.concurrent.atomic.AtomicLong ids = new java.util.concurrent.atomic.AtomicLong();

    public String newId() {
        return Long.toHexString(0x5f0000000000L + ids.incrementAndGet());
    }

    public String newCode() {
        return Long.toString(System.nanoTime() + ids.incrementAndGet(), 36);
    }

    /** Now, in UTC to the millisecond ("2026-01-01T10:00:00.000Z"), as the app's date patterns read it. */
    public String now() {
        return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.now());
    }

    /** Creates a club (or profile) owned by userId, with that user as its first member. */
    public synchronized Map<String, Object> newClub(String userId, String name, String type) {
        Map<String, Object> club = new java.util.LinkedHashMap<>();
        String id = newId();
        club.put("_id", id);
        club.put("type", type);
        club.put("userId", userId);
        club.put("name", name);
        club.put("username", username(name, id));
        club.put("clubToken", "token-" + id);
        club.put("inviteCode", newCode());
        club.put("agoraUid", (int) (ids.get() % 100000));
        club.put("createdAt", now());
        club.put("details", new java.util.LinkedHashMap<String, Object>());
        java.util.List<String> members = new java.util.ArrayList<>();
        members.add(userId);
        club.put("members", members);
        clubs.put(id, club);
        return club;
    }

    /** The handle of a club or profile named [name]: the name in lower case, then the id's last four characters. */
    public static String username(String name, String id) {
        return name.toLowerCase(java.util.Locale.ROOT).replaceAll("[^a-z0-9]+", "_") + "_" + id.substring(id.length() - 4);
    }

    /** The profile whose token the caller sends as x-profile; an unseen token gets a profile of its own. */
    public synchronized Map<String, Object> profileOf(String token) {
        if (token == null || token.isEmpty()) return null;
        for (Map<String, Object> c : clubs.values()) if (token.equals(c.get("clubToken"))) return c;
        Map<String, Object> p = newClub("user-" + token, name(token), "Profile");
        p.put("clubToken", token);
        p.put("thumbnailUrl", "");
        return p;
    }

    /** The room or club that an invite code opens, or null. */
    public synchronized Map<String, Object> byInvite(String code) {
        for (Map<String, Object> r : rooms.values()) if (code.equals(r.get("inviteCode"))) return r;
        for (Map<String, Object> c : clubs.values()) if (code.equals(c.get("inviteCode"))) return c;
        return null;
    }

    // ---- club pages (ClubRoutes) ----
    /** Activity log entries, oldest first: clubId, roomId, action, message, targetedByUserId, updatedAt. */
    public final java.util.List<Map<String, Object>> activity = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Members reported in rooms, oldest first: roomId, memberId, by, issue. */
    public final java.util.List<Map<String, Object>> reports = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Pending follow requests to private profiles: followed profile id to follower profile ids, in request order. */
    public final Map<String, java.util.Set<String>> followRequests = new ConcurrentHashMap<>();
    /** Phone numbers each user (by user id) has invited. */
    public final Map<String, java.util.Set<String>> invited = new ConcurrentHashMap<>();

    // ---- users (HomeRoutes) ----
    /** Signed-in users by access token: JSON-like maps (_id, firstName, lastName, email, phoneNumber ("+countryCode number"; the number and countryCode the app sent at OTP sign-in apart), featureFlags, ...). */
    public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();

    /** Creates a user with an access token, every feature on, and a profile of its own; returns the user. */
    public synchronized Map<String, Object> newUser(String firstName, String lastName, String phoneNumber) {
        Map<String, Object> user = new java.util.LinkedHashMap<>();
        String id = newId();
        user.put("_id", id);
        user.put("accessToken", "access-" + id + "-" + newCode());
        user.put("firstName", firstName);
        user.put("lastName", lastName);
        user.put("phoneNumber", phoneNumber);
        user.put("createdAt", now());
        Map<String, Object> flags = new java.util.LinkedHashMap<>();
        flags.put("registration", true);
        flags.put("zaps", true);
        flags.put("stream", true);
        flags.put("rooms", true);
        user.put("featureFlags", flags);
        users.put((String) user.get("accessToken"), user);
        newClub(id, (firstName + " " + lastName).trim(), "Profile");
        return user;
    }

    // ---- onboarding (OnboardingRoutes) ----
    /** The OTP last sent to each phone ("+countryCode number"), with its wrong tries and sends so far. */
    public static final class Otp {
        public volatile String code;
        public volatile int wrongTries;
        public volatile int sends;
    }

    public final Map<String, Otp> otps = new ConcurrentHashMap<>();
    /** The SMS texts this server "sent", newest last (the start prints them; tests read them). */
    public final java.util.List<String> sms = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Institutes that the institute search finds: name, city, state. */
    public final java.util.List<String[]> institutes = new java.util.concurrent.CopyOnWriteArrayList<>(java.util.List.of(
            new String[]{"City College", "Pune", "Maharashtra"}, new String[]{"National Institute of Design", "Ahmedabad", "Gujarat"},
            new String[]{"State University", "Bengaluru", "Karnataka"}));

    /** The user with this phone number ("+countryCode number"), or null. */
    public synchronized Map<String, Object> userByPhone(String phone) {
        for (Map<String, Object> u : users.values()) if (phone.equals(u.get("phoneNumber"))) return u;
        return null;
    }

    /** The user that the request's "Authorization: Bearer <access token>" names, or null. */
    public Map<String, Object> bearer(String authorization) {
        return authorization == null || !authorization.startsWith("Bearer ") ? null : users.get(authorization.substring(7));
    }

    /** The institute a user gave at onboarding, as club details carry it (instituteId, name, shortForm, feedTagId), or null.
     *  Its id is "inst-N" (N from 1, as the institute search numbers them); its college page's feed tag is that id. */
    public synchronized Map<String, Object> instituteOf(String userId) {
        for (Map<String, Object> u : users.values()) {
            if (!u.get("_id").equals(userId) || u.get("institute") == null) continue;
            for (int n = 0; n < institutes.size(); n++) {
                String name = institutes.get(n)[0];
                if (!name.equals(u.get("institute"))) continue;
                Map<String, Object> m = new java.util.LinkedHashMap<>();
                m.put("instituteId", "inst-" + (n + 1));
                m.put("name", name);
                m.put("shortForm", name.replaceAll("\\B\\w+|\\s+", "").toUpperCase(java.util.Locale.ROOT));
                m.put("feedTagId", "inst-" + (n + 1));
                return m;
            }
        }
        return null;
    }

    /** The profiles (club maps) of the users who gave the institute whose feed tag is [tag], or null when no institute has it. */
    public synchronized java.util.List<Map<String, Object>> collegeMembers(String tag) {
        if (!tag.matches("inst-[1-9]\\d{0,5}") || Integer.parseInt(tag.substring(5)) > institutes.size()) return null;
        String name = institutes.get(Integer.parseInt(tag.substring(5)) - 1)[0];
        java.util.List<Map<String, Object>> out = new java.util.ArrayList<>();
        for (Map<String, Object> c : clubs.values()) {
            if (!"Profile".equals(c.get("type"))) continue;
            for (Map<String, Object> u : users.values()) if (u.get("_id").equals(c.get("userId")) && name.equals(u.get("institute"))) out.add(c);
        }
        return out;
    }

    // ---- zap creation (CreatorRoutes) ----
    /** The cover catalogue: tag, category, kind ("plain" a picture to write on, "photo" a frame over a photo the user takes, "ai" a face cover, "text" a background to write on)[, how many friends it must tag]. */
    public final java.util.List<String[]> covers = new java.util.concurrent.CopyOnWriteArrayList<>(java.util.List.of(
            new String[]{"party", "Party", "plain"}, new String[]{"frame", "Frames", "photo"}, new String[]{"hero", "Fantasy", "ai"},
            new String[]{"note", "Words", "text"}, new String[]{"squad", "Party", "plain", "1"}));
    /** The sticker catalogue: tag, its search words. */
    public final java.util.List<String[]> stickers = new java.util.concurrent.CopyOnWriteArrayList<>(java.util.List.of(
            new String[]{"sun", "sun summer hot"}, new String[]{"cat", "cat pet cute"}, new String[]{"star", "star night sky"}));
}
