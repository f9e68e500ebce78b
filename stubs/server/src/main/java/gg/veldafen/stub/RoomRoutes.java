/*
 * Serves rooms and clubs from the Store's maps, holding the Store's lock while reading or changing
 * them. Joining a room also publishes a room.update event on the rooms-home Pusher channel. The
 * home list counts unread chat by reading the realtime tree. Many returned fields are fixed or
 * derived values: score is the member count, and publisherCount is 0.
 */
package gg.veldafen.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Rooms and clubs: the rooms home list, my clubs, creating rooms and clubs, invite links, joining,
 * banners (PATCH of a room or club) and upload URLs. The caller is known by the x-profile header
 * (its primary club's token); every answer is computed from the store and the request.
 */
final class RoomRoutes {
    private RoomRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;

        b.route("GET", "/api/v3/rooms/home", c -> {
            Map<String, Object> me = s.profileOf(c.header("x-profile"));
            String userId = me == null ? null : (String) me.get("userId");
            List<Object> clubs = new ArrayList<>();
            List<Map<String, Object>> activities = new ArrayList<>();
            List<Object> channels = new ArrayList<>();
            int personal = 0;
            synchronized (s) {
                for (Map<String, Object> club : s.clubs.values()) {
                    if (userId != null && "Club".equals(club.get("type")) && members(club).contains(userId)) {
                        clubs.add(clubItem(s, club, userId));
                        channels.add("club-" + club.get("_id"));
                    }
                }
                for (Map<String, Object> room : s.rooms.values()) {
                    if (userId != null && userId.equals(room.get("userId"))) personal++;
                    if ("ended".equals(room.get("status"))) continue;
                    Map<String, Object> a = roomJson(s, room, userId);
                    a.put("unReadChatCount", unread(b.tree, room, userId));
                    a.put("registrationDetails", LiveRoomRoutes.items(s, room));
                    a.put("activityType", "chat".equals(room.get("roomType")) ? "chatRoom" : "audioRoom");
                    activities.add(a);
                }
            }
            activities.sort((x, y) -> Double.compare((Double) y.get("score"), (Double) x.get("score")));
            channels.add(0, HOME_CHANNEL);
            if (userId != null) channels.add("private-" + userId);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("type", userId == null ? "explore" : "home");
            out.put("personalRooms", Map.of("roomsCount", personal));
            out.put("clubs", clubs);
            out.put("pusherChannels", channels);
            out.put("activities", activities);
            out.put("roomOptions", Map.of("iconUrls", icons(c, "Room")));
            out.put("clubOptions", Map.of("iconUrls", icons(c, "Club")));
            return Backend.data(out);
        });

        b.route("GET", "/api/v1/clubs/myClubs", c -> {
            Map<String, Object> me = s.profileOf(c.header("x-profile"));
            if (me == null) return unauthorized();
            List<Object> out = new ArrayList<>();
            synchronized (s) {
                for (Map<String, Object> club : s.clubs.values()) {
                    if (me.get("userId").equals(club.get("userId"))) out.add(myClubInfo(c, club));
                }
            }
            return Backend.data(Map.of("clubs", out));
        });

        b.route("POST", "/api/v1/rooms", c -> {
            Map<String, Object> me = s.profileOf(c.header("x-profile"));
            if (me == null) return unauthorized();
            JsonObject d = c.data();
            String name = str(d, "name");
            if (name == null || name.isBlank()) return bad("name_required", "A room needs a name");
            String clubId = str(d, "clubId");
            synchronized (s) {
                if (clubId != null && !clubId.isEmpty()) {
                    Map<String, Object> club = s.clubs.get(clubId);
                    if (club == null) return new Backend.Reply(404, Backend.error("not_found", "No club " + clubId));
                    if (!members(club).contains(me.get("userId"))) {
                        return new Backend.Reply(403, Backend.error("forbidden", "Not a member of " + clubId));
                    }
                } else {
                    clubId = (String) me.get("_id");
                }
                Map<String, Object> room = new LinkedHashMap<>();
                String id = s.newId();
                room.put("_id", id);
                room.put("name", name.trim());
                room.put("type", orElse(str(d, "type"), "Room"));
                room.put("thumbnailType", str(d, "thumbnailType"));
                room.put("thumbnailUrl", orElse(str(d, "thumbnailUrl"), ""));
                room.put("clubId", clubId);
                room.put("roomType", orElse(str(d, "roomType"), "audio"));
                room.put("details", new LinkedHashMap<String, Object>());
                room.put("privilegedChat", d != null && d.has("privilegedChat") && d.get("privilegedChat").getAsBoolean());
                room.put("userId", me.get("userId"));
                room.put("agoraChannel", "channel-" + id);
                room.put("inviteCode", s.newCode());
                room.put("status", "active");
                room.put("createdAt", s.now());
                List<String> members = new ArrayList<>();
                members.add((String) me.get("userId"));
                room.put("members", members);
                s.rooms.put(id, room);
                return Backend.data(roomJson(s, room, (String) me.get("userId")));
            }
        });

        b.route("POST", "/api/v1/clubs", c -> {
            Map<String, Object> me = s.profileOf(c.header("x-profile"));
            if (me == null) return unauthorized();
            JsonObject d = c.data();
            String name = str(d, "name");
            if (name == null || name.isBlank()) return bad("name_required", "A club needs a name");
            synchronized (s) {
                Map<String, Object> club = s.newClub((String) me.get("userId"), name.trim(), orElse(str(d, "type"), "Club"));
                club.put("thumbnailType", str(d, "thumbnailType"));
                club.put("thumbnailUrl", str(d, "thumbnailUrl"));
                return Backend.data(clubDetails(c, s, club, (String) me.get("userId")));
            }
        });

        b.route("GET", "/api/v1/invites/{inviteCode}", c -> {
            String code = c.params.get("inviteCode");
            synchronized (s) {
                Map<String, Object> target = s.byInvite(code);
                if (target == null) return new Backend.Reply(404, Backend.error("invalid_invite", "No invite " + code));
                boolean club = target.containsKey("clubToken");
                Map<String, Object> room = new LinkedHashMap<>();
                room.put("_id", target.get("_id"));
                room.put("thumbnailUrl", orElse((String) target.get("thumbnailUrl"), ""));
                room.put("name", target.get("name"));
                room.put("memberCount", members(target).size());
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("type", club ? "club" : "room");
                out.put("inviteCode", code);
                out.put("room", room);
                return Backend.data(out);
            }
        });

        b.route("POST", "/api/v1/rooms/join/{inviteCode}", c -> join(b, c, s, false));
        b.route("POST", "/api/v1/clubs/join/{inviteCode}", c -> join(b, c, s, true));

        // A PATCH merges data.details into the room or club: a banner sets coverImageUrl, and a
        // null coverImageUrl removes it.
        b.route("PATCH", "/api/v1/rooms/{roomId}", c -> patch(c, s, s.rooms, c.params.get("roomId"), false));
        b.route("PATCH", "/api/v1/clubs/{clubId}", c -> patch(c, s, s.clubs, c.params.get("clubId"), true));

        b.route("GET", "/api/v1/uploadUrl", c -> {
            String mime = orElse(c.query.get("mimeType"), "application/octet-stream");
            long size;
            try {
                size = Long.parseLong(orElse(c.query.get("size"), "0"));
            } catch (NumberFormatException e) {
                return bad("bad_size", "size must be a number");
            }
            if (size <= 0) return bad("bad_size", "size must be positive");
            String ext = mime.contains("/") ? mime.substring(mime.indexOf('/') + 1) : "bin";
            String name = orElse(c.query.get("reason"), "upload") + "-" + s.newId() + "." + ext;
            String base = "http://" + c.header("Host") + "/uploads/";
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("uploadUrl", base + name);
            out.put("uploadUrlThumbnail", base + "thumb-" + name);
            out.put("uploadUrlThumbnailHighRes", base + "hires-" + name);
            out.put("requestId", 0);
            return Backend.data(out);
        });

        b.route("PUT", "/uploads/{name}", c -> {
            if (s.uploadsRefused) return new Backend.Reply(403, Backend.error("forbidden", "Upload refused"));
            s.uploads.add(c.params.get("name"));
            s.uploaded.put(c.params.get("name"), c.raw);
            return Map.of();
        });

        // An uploaded file's URL gives back what was put there (chat files download from it).
        b.route("GET", "/uploads/{name}", c -> {
            byte[] content = s.uploaded.get(c.params.get("name"));
            return content == null ? new Backend.Reply(404, Backend.error("not_found", "No such upload")) : content;
        });
    }

    /** The channel every rooms list listens on (it is the first of the home list's pusherChannels). */
    static final String HOME_CHANNEL = "rooms-home";

    /** Tells the rooms lists that a room's member count and score changed (event room.update). */
    private static void publishRoomUpdate(Backend b, Store s, Map<String, Object> room) {
        int members = members(room).size();
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("_id", room.get("_id"));
        payload.put("name", room.get("name"));
        payload.put("memberCount", members);
        payload.put("audienceCount", members);
        payload.put("publisherCount", 0);
        payload.put("score", (double) members);
        Map<String, Object> club = s.clubs.get((String) room.get("clubId"));
        payload.put("clubId", room.get("clubId"));
        payload.put("clubScore", club == null ? null : (double) members(club).size());
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("eventType", "room.update");
        event.put("id", room.get("_id"));
        event.put("timestamp", System.currentTimeMillis());
        event.put("payload", payload);
        b.pusher.publish(HOME_CHANNEL, "room.update", Backend.GSON.toJson(event));
    }

    private static Object join(Backend b, Backend.Call c, Store s, boolean wantClub) {
        Map<String, Object> me = s.profileOf(c.header("x-profile"));
        if (me == null) return unauthorized();
        String userId = (String) me.get("userId");
        synchronized (s) {
            Map<String, Object> target = s.byInvite(c.params.get("inviteCode"));
            if (target == null || target.containsKey("clubToken") != wantClub) {
                return new Backend.Reply(404, Backend.error("invalid_invite", "No such invite"));
            }
            if (!members(target).contains(userId)) members(target).add(userId);
            if (!wantClub) publishRoomUpdate(b, s, target);
            return Backend.data(wantClub ? clubDetails(c, s, target, userId) : roomJson(s, target, userId));
        }
    }

    private static Object patch(Backend.Call c, Store s, Map<String, Map<String, Object>> table, String id, boolean club) {
        Map<String, Object> me = s.profileOf(c.header("x-profile"));
        if (me == null) return unauthorized();
        synchronized (s) {
            Map<String, Object> target = table.get(id);
            if (target == null) return new Backend.Reply(404, Backend.error("not_found", "No such id " + id));
            if (!me.get("userId").equals(target.get("userId"))) {
                return new Backend.Reply(403, Backend.error("forbidden", "Only the owner may change it"));
            }
            JsonObject d = c.data();
            if (d != null) {
                for (Map.Entry<String, JsonElement> e : d.entrySet()) {
                    JsonElement v = e.getValue();
                    if (e.getKey().equals("type")) continue;
                    if (e.getKey().equals("details") && v.isJsonObject()) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> details = (Map<String, Object>) target.computeIfAbsent("details", k -> new LinkedHashMap<String, Object>());
                        for (Map.Entry<String, JsonElement> f : v.getAsJsonObject().entrySet()) details.put(f.getKey(), plain(f.getValue()));
                    } else {
                        target.put(e.getKey(), plain(v));
                    }
                    // a college picked after sign-in (the club selection flow's PATCH) is the user's, as onboarding keeps it
                    if (club && e.getKey().equals("institute") && v.isJsonObject()) s.users.values().stream().filter(u -> u.get("_id").equals(me.get("userId"))).forEach(u -> u.put("institute", v.getAsJsonObject().get("name").getAsString()));
                }
            }
            String userId = (String) me.get("userId");
            // a room's PATCH (editRoomInfo, editAudioLobbySettings, editChatRoomSettings) answers the room's details
            return Backend.data(club ? clubDetails(c, s, target, userId) : LiveRoomRoutes.details(s, target, me, true));
        }
    }

    /** A JSON value as Gson reads it into plain Java (null, String, Number, Boolean, Map, List). */
    private static Object plain(JsonElement v) {
        if (v.isJsonNull()) return null;
        if (v.isJsonPrimitive()) {
            if (v.getAsJsonPrimitive().isBoolean()) return v.getAsBoolean();
            if (v.getAsJsonPrimitive().isNumber()) return v.getAsDouble();
            return v.getAsString();
        }
        return Backend.GSON.fromJson(v, Object.class);
    }

    @SuppressWarnings("unchecked")
    static List<String> members(Map<String, Object> m) {
        return (List<String>) m.get("members");
    }

    private static Map<String, Object> clubItem(Store s, Map<String, Object> club, String userId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_id", club.get("_id"));
        m.put("name", club.get("name"));
        int rooms = 0;
        for (Map<String, Object> r : s.rooms.values()) if (club.get("_id").equals(r.get("clubId"))) rooms++;
        m.put("roomCount", rooms);
        m.put("turnipClub", false);
        m.put("thumbnailUrl", club.get("thumbnailUrl"));
        m.put("owner", userId != null && userId.equals(club.get("userId")));
        m.put("score", (double) members(club).size());
        return m;
    }

    private static Map<String, Object> roomJson(Store s, Map<String, Object> room, String userId) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"_id", "name", "thumbnailUrl", "userId", "agoraChannel", "inviteCode", "roomType",
                "status", "createdAt", "details", "privilegedChat", "hostNote"}) {
            m.put(k, room.get(k));
        }
        m.put("type", room.get("type"));
        m.put("default", false);
        m.put("turnipRoom", false);
        m.put("active", !"ended".equals(room.get("status")));
        m.put("inviteLink", "https://rooms.app.example/" + room.get("inviteCode"));
        m.put("inviteDynamicLink", "https://rooms.app.example/" + room.get("inviteCode"));
        m.put("__v", 0);
        int members = members(room).size();
        m.put("memberCount", members);
        m.put("audienceCount", members);
        m.put("publisherCount", 0);
        m.put("token", "");
        m.put("joined", userId != null && members(room).contains(userId));
        Map<String, Object> club = s.clubs.get((String) room.get("clubId"));
        m.put("club", club == null ? null : clubItem(s, club, userId));
        m.put("score", (double) members);
        m.put("unReadChatCount", 0);
        m.put("visits", members);
        return m;
    }

    /** The chat messages of [room] after the member's read position (room-offset/{user}/{club}/{room}, which the
     *  app saves on leaving the chat), not the member's own nor deleted ones; all of them before a first read. */
    private static int unread(RealtimeTree tree, Map<String, Object> room, String userId) {
        if (userId == null || !members(room).contains(userId)) return 0;
        JsonElement offset = tree.get("/room-offset/" + userId + "/" + room.get("clubId") + "/" + room.get("_id") + "/ReadOffsetPushID");
        JsonElement messages = tree.get("/room-chat/" + room.get("clubId") + "/" + room.get("_id") + "/message");
        if (!messages.isJsonObject()) return 0;
        int n = 0;
        for (Map.Entry<String, JsonElement> e : messages.getAsJsonObject().entrySet()) {
            JsonObject m = e.getValue().isJsonObject() ? e.getValue().getAsJsonObject() : new JsonObject();
            boolean after = !offset.isJsonPrimitive() || e.getKey().compareTo(offset.getAsString()) > 0;
            if (after && !userId.equals(str(m, "senderId")) && !(m.has("deleted") && m.get("deleted").getAsBoolean())) n++;
        }
        return n;
    }

    private static Map<String, Object> myClubInfo(Backend.Call c, Map<String, Object> club) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"_id", "userId", "thumbnailUrl", "thumbnailType", "name", "username", "inviteCode",
                "clubToken", "agoraUid", "type", "details"}) {
            m.put(k, club.get(k));
        }
        m.put("updatedAt", club.get("createdAt"));
        m.put("inviteLink", "https://clubs.app.example/" + club.get("inviteCode"));
        m.put("profileShareLink", "https://clubs.app.example/" + club.get("username"));
        m.put("inviteDynamicLink", "https://clubs.app.example/" + club.get("inviteCode"));
        m.put("canInvitePeople", true);
        return m;
    }

    static Map<String, Object> clubDetails(Backend.Call c, Store s, Map<String, Object> club, String userId) {
        Map<String, Object> m = myClubInfo(c, club);
        List<Object> rooms = new ArrayList<>();
        for (Map<String, Object> r : s.rooms.values()) if (club.get("_id").equals(r.get("clubId"))) rooms.add(roomJson(s, r, userId));
        m.put("rooms", rooms);
        m.put("roomCount", rooms.size());
        m.put("memberCount", members(club).size());
        m.put("deleted", false);
        m.put("turnipClub", false);
        m.put("owner", userId != null && userId.equals(club.get("userId")));
        m.put("permissions", userId != null && userId.equals(club.get("userId")) ? List.of("edit_club") : List.of());
        m.put("about", Map.of());
        m.put("totalViews", 0);
        m.put("private", false);
        m.put("myFollowState", members(club).contains(userId) ? "following" : "notFollowing");
        m.put("profileFollowState", "notFollowing");
        return m;
    }

    private static List<Object> icons(Backend.Call c, String kind) {
        List<Object> out = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            String base = "http://" + c.header("Host") + "/icons/" + kind + "/" + i;
            out.add(Map.of("iconSelectedUrl", base + "-selected.webp", "iconUnselectedUrl", base + ".webp"));
        }
        return out;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String orElse(String v, String d) {
        return v == null || v.isEmpty() ? d : v;
    }

    private static Backend.Reply unauthorized() {
        return new Backend.Reply(401, Backend.error("unauthorized", "Sign in first"));
    }

    private static Backend.Reply bad(String title, String detail) {
        return new Backend.Reply(400, Backend.error(title, detail));
    }

    static String uuid() {
        return UUID.randomUUID().toString();
    }
}
