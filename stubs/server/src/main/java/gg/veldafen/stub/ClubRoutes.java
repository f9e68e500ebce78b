/*
 * Registers club and profile HTTP routes on the Backend, all reading and changing the shared
 * in-memory Store: clubs (profiles live there too, told apart by "type"), follows, followRequests,
 * invited contacts and the activity list. Handlers that need a caller find the profile from the
 * x-profile header (the contact routes use the Authorization bearer instead), lock the Store for
 * their reads and writes, and answer either a map wrapped by Backend.data or a Reply carrying
 * status 400, 401, 403 or 404. A follow that lands appends a "follow" activity entry and sends an
 * increment of the followed profile's unread count to the RealtimeTree; GET /api/v1/inapp reads
 * those entries back as notifications and resets the count when read=true. Observers on the club
 * PATCH and the two join routes log only after a 200 reply. page() and activity() slice lists with
 * page and limit each clamped to at least 1, so page=0 is served as page 1.
 */
package gg.veldafen.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Club and profile pages: details, follow and subscribe, followers, following and members, member roles and
 * removal, deletion, activity logs, profile search, in-app notifications, follow requests and contact
 * invites. Follows are Store.follows (follower profile id to followed ids), as the other routes keep them.
 */
final class ClubRoutes {
    private ClubRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;

        b.route("GET", "/api/v1/clubs/{clubId}", c -> {
            Map<String, Object> me = s.profileOf(c.header("x-profile"));
            if (me == null) return unauthorized();
            synchronized (s) {
                Map<String, Object> club = s.clubs.get(c.params.get("clubId"));
                if (club == null) return notFound(c.params.get("clubId"));
                return Backend.data(details(c, s, club, me));
            }
        });

        // The signed-in profile answers a follow request: accept:true lets the follower follow it,
        // accept:false declines; either way the request is gone. analytics is keyed by the follower.
        b.route("POST", "/api/v1/clubs/follow/action", c -> {
            Map<String, Object> me = s.profileOf(c.header("x-profile"));
            if (me == null) return unauthorized();
            JsonObject d = c.body;
            String follower = d == null || !d.has("followerProfileId") ? null : d.get("followerProfileId").getAsString();
            boolean accept = d != null && d.has("accept") && d.get("accept").getAsBoolean();
            synchronized (s) {
                String myId = (String) me.get("_id");
                Map<String, Object> from = follower == null ? null : s.clubs.get(follower);
                if (from == null || !s.followRequests.getOrDefault(myId, Set.of()).remove(follower)) {
                    return bad("no_request", "No follow request from " + follower);
                }
                String state = accept ? "following" : "notFollowing";
                if (accept) {
                    s.follows.computeIfAbsent(follower, k -> ConcurrentHashMap.newKeySet()).add(myId);
                    followed(b, me, from.get("name") + " followed " + me.get("name"), (String) from.get("userId"));
                }
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("message", accept ? "Request accepted" : "Request declined");
                out.put("analytics", Map.of(follower, Map.of("followState", state)));
                return Backend.data(out);
            }
        });

        // follow:true follows (a private profile gets a request instead, until its owner follows the
        // requester back through the same call); follow:false unfollows or withdraws the request.
        b.route("POST", "/api/v1/clubs/{clubId}/follow", c -> {
            Map<String, Object> me = s.profileOf(c.header("x-profile"));
            if (me == null) return unauthorized();
            String target = c.params.get("clubId");
            synchronized (s) {
                Map<String, Object> club = s.clubs.get(target);
                if (club == null) return notFound(target);
                String myId = (String) me.get("_id");
                if (myId.equals(target)) return bad("self_follow", "You cannot follow yourself");
                boolean follow = c.body != null && c.body.has("follow") && c.body.get("follow").getAsBoolean();
                Set<String> mine = s.follows.computeIfAbsent(myId, k -> ConcurrentHashMap.newKeySet());
                Set<String> requests = s.followRequests.computeIfAbsent(target, k -> new LinkedHashSet<>());
                String state;
                if (!follow) {
                    mine.remove(target);
                    requests.remove(myId);
                    state = "notFollowing";
                } else {
                    // Following back someone who asked to follow me accepts that request.
                    Set<String> asked = s.followRequests.get(myId);
                    if (asked != null && asked.remove(target)) {
                        s.follows.computeIfAbsent(target, k -> ConcurrentHashMap.newKeySet()).add(myId);
                        // The requester's follow lands now: it is logged as the requester's.
                        followed(b, me, club.get("name") + " followed " + me.get("name"), (String) club.get("userId"));
                    }
                    if (Boolean.TRUE.equals(club.get("private")) && !mine.contains(target)) {
                        requests.add(myId);
                        state = "requested";
                    } else {
                        mine.add(target);
                        state = "following";
                        followed(b, club, me.get("name") + " followed " + club.get("name"), (String) me.get("userId"));
                    }
                }
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("state", state);
                out.put("message", state.equals("requested") ? "Follow request sent" : state.equals("following") ? "Following" : "Unfollowed");
                out.put("analytics", Map.of("followState", state, "profileId", target));
                out.put("followedProfileIds", new ArrayList<>(mine));
                return Backend.data(out);
            }
        });

        // Notification setting for a followed club: kept per follower.
        b.route("POST", "/api/v1/clubs/{clubId}/subscribe", c -> {
            Map<String, Object> me = s.profileOf(c.header("x-profile"));
            if (me == null) return unauthorized();
            synchronized (s) {
                Map<String, Object> club = s.clubs.get(c.params.get("clubId"));
                if (club == null) return notFound(c.params.get("clubId"));
                String type = c.body == null || !c.body.has("subscriptionType") ? null : c.body.get("subscriptionType").getAsString();
                if (type == null) return bad("type_required", "A notification type is required");
                @SuppressWarnings("unchecked")
                Map<String, Object> subs = (Map<String, Object>) club.computeIfAbsent("subscriptions", k -> new LinkedHashMap<String, Object>());
                subs.put((String) me.get("_id"), type);
                return Backend.data(Map.of("clubId", club.get("_id"), "type", type));
            }
        });

        b.route("GET", "/api/v1/clubs/{clubId}/followers", c -> {
            String id = c.params.get("clubId");
            List<String> ids = new ArrayList<>();
            for (Map.Entry<String, Set<String>> e : s.follows.entrySet()) if (e.getValue().contains(id)) ids.add(e.getKey());
            return page(c, s, ids);
        });
        // A profile's following. A club follows no one: its "Members" row lists its members from here.
        b.route("GET", "/api/v1/clubs/{clubId}/following", c -> {
            Map<String, Object> club = s.clubs.get(c.params.get("clubId"));
            if (club == null || !"Club".equals(club.get("type"))) {
                return page(c, s, new ArrayList<>(s.follows.getOrDefault(c.params.get("clubId"), Set.of())));
            }
            List<String> ids = new ArrayList<>();
            synchronized (s) {
                for (String userId : RoomRoutes.members(club)) {
                    Map<String, Object> p = profileOfUser(s, userId);
                    if (p != null) ids.add((String) p.get("_id"));
                }
            }
            return page(c, s, ids);
        });

        b.route("GET", "/api/v1/clubs/{clubId}/members", c -> {
            synchronized (s) {
                Map<String, Object> club = s.clubs.get(c.params.get("clubId"));
                if (club == null) return notFound(c.params.get("clubId"));
                List<Object> members = new ArrayList<>();
                for (String userId : RoomRoutes.members(club)) {
                    Map<String, Object> p = profileOfUser(s, userId);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", userId);
                    m.put("firstName", p == null ? userId : p.get("name"));
                    m.put("lastName", "");
                    m.put("profilePicUrl", p == null ? "" : orEmpty(p.get("thumbnailUrl")));
                    m.put("agoraUid", p == null ? 0 : p.get("agoraUid"));
                    m.put("publisher", false);
                    boolean host = userId.equals(club.get("userId"));
                    m.put("host", host);
                    m.put("active", true);
                    m.put("role", host ? "owner" : "member");
                    members.add(m);
                }
                return Backend.data(Map.of("type", "club", "members", members));
            }
        });

        b.route("DELETE", "/api/v1/clubs/{clubId}/members/{userId}", c -> {
            Map<String, Object> me = s.profileOf(c.header("x-profile"));
            if (me == null) return unauthorized();
            synchronized (s) {
                Map<String, Object> club = s.clubs.get(c.params.get("clubId"));
                if (club == null) return notFound(c.params.get("clubId"));
                String userId = c.params.get("userId");
                if (!me.get("userId").equals(club.get("userId"))) return forbidden();
                if (userId.equals(club.get("userId"))) return bad("owner", "The owner cannot be removed");
                if (!RoomRoutes.members(club).remove(userId)) return notFound(userId);
                Map<String, Object> p = profileOfUser(s, userId);
                log(s, (String) club.get("_id"), null, "member_removed", (p == null ? userId : p.get("name")) + " was removed", (String) me.get("userId"));
                return Backend.data(Map.of("removed", userId));
            }
        });

        // The club's owner makes a member an admin or a plain user again ({role: "admin" | "user"}), kept in
        // the club's "roles" (member id to role).
        b.route("POST", "/api/v1/clubs/{clubId}/members/{memberId}/roles", c -> {
            Map<String, Object> me = s.profileOf(c.header("x-profile"));
            if (me == null) return unauthorized();
            synchronized (s) {
                Map<String, Object> club = s.clubs.get(c.params.get("clubId"));
                if (club == null) return notFound(c.params.get("clubId"));
                String memberId = c.params.get("memberId");
                String role = c.str("role");
                if (!me.get("userId").equals(club.get("userId"))) return forbidden();
                if (!"admin".equals(role) && !"user".equals(role)) return bad("bad_role", "role is admin or user");
                if (memberId.equals(club.get("userId"))) return bad("owner", "The owner's role stays");
                if (!RoomRoutes.members(club).contains(memberId)) return notFound(memberId);
                @SuppressWarnings("unchecked")
                Map<String, Object> roles = (Map<String, Object>) club.computeIfAbsent("roles", k -> new LinkedHashMap<String, Object>());
                roles.put(memberId, role);
                Map<String, Object> p = profileOfUser(s, memberId);
                log(s, (String) club.get("_id"), null, "role_changed", (p == null ? memberId : p.get("name")) + " is now " + role, (String) me.get("userId"));
                return Backend.data(Map.of("memberId", memberId, "role", role));
            }
        });

        b.route("DELETE", "/api/v1/clubs/{clubId}", c -> {
            Map<String, Object> me = s.profileOf(c.header("x-profile"));
            if (me == null) return unauthorized();
            synchronized (s) {
                Map<String, Object> club = s.clubs.get(c.params.get("clubId"));
                if (club == null) return notFound(c.params.get("clubId"));
                if (!me.get("userId").equals(club.get("userId"))) return forbidden();
                s.clubs.remove(club.get("_id"));
                s.rooms.values().removeIf(r -> club.get("_id").equals(r.get("clubId")));
                for (Set<String> f : s.follows.values()) f.remove(club.get("_id"));
                return Backend.data(Map.of("deleted", club.get("_id")));
            }
        });

        // Changes made through the club PATCH (RoomRoutes) and joins go to the activity log.
        b.observe("PATCH", "/api/v1/clubs/{clubId}", (c, reply) -> {
            if (reply.status != 200) return;
            Map<String, Object> me = s.profileOf(c.header("x-profile"));
            String id = c.path.substring(c.path.lastIndexOf('/') + 1);
            JsonObject d = c.data();
            List<String> keys = new ArrayList<>(d == null ? Set.of() : d.keySet());
            keys.remove("type");
            log(s, id, null, "club_updated", me.get("name") + " changed " + String.join(", ", keys), (String) me.get("userId"));
        });
        b.observe("POST", "/api/v1/rooms/join/{inviteCode}", (c, reply) -> joined(s, c, reply, false));
        b.observe("POST", "/api/v1/clubs/join/{inviteCode}", (c, reply) -> joined(s, c, reply, true));

        b.route("GET", "/api/v1/clubs/{clubId}/activityLog", c -> activity(c, s, "clubId", c.params.get("clubId")));
        b.route("GET", "/api/v1/rooms/{roomId}/activityLog", c -> activity(c, s, "roomId", c.params.get("roomId")));

        // People whose name or username contains the text (case-insensitive), the caller left out.
        b.route("GET", "/api/v1/search/profile", c -> {
            Map<String, Object> me = s.profileOf(c.header("x-profile"));
            String text = c.query.getOrDefault("text", "").trim().toLowerCase(Locale.ROOT);
            List<Object> profiles = new ArrayList<>();
            if (!text.isEmpty()) {
                synchronized (s) {
                    for (Map<String, Object> p : s.clubs.values()) {
                        if (!"Profile".equals(p.get("type")) || (me != null && me.get("_id").equals(p.get("_id")))) continue;
                        String name = String.valueOf(p.get("name")).toLowerCase(Locale.ROOT);
                        String username = String.valueOf(p.get("username")).toLowerCase(Locale.ROOT);
                        if (!name.contains(text) && !username.contains(text)) continue;
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("_id", p.get("_id"));
                        m.put("profileId", p.get("_id"));
                        m.put("username", p.get("username"));
                        m.put("name", p.get("name"));
                        m.put("thumbnailUrl", orEmpty(p.get("thumbnailUrl")));
                        profiles.add(m);
                    }
                }
            }
            return Map.of("profiles", profiles);
        });

        // The caller's notifications: each follower of the caller's profile, newest first, under the pending follow requests to it; read=true clears their unread count.
        b.route("GET", "/api/v1/inapp", c -> {
            Map<String, Object> me = s.profileOf(c.header("x-profile"));
            if (me == null) return unauthorized();
            String myId = (String) me.get("_id");
            if (Boolean.parseBoolean(c.query.get("read"))) b.tree.set("/notifications/" + me.get("userId") + "/" + myId + "/count", new com.google.gson.JsonPrimitive(0));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> e : s.activity) {
                if (!"follow".equals(e.get("action")) || !myId.equals(e.get("clubId"))) continue;
                Map<String, Object> follower = profileOfUser(s, (String) e.get("targetedByUserId"));
                if (follower == null) continue;
                out.add(0, notification(s, myId, e.get("id"), "follow", e.get("message"),
                        java.time.Instant.parse((String) e.get("updatedAt")).toEpochMilli(), follower, true));
            }
            // A pending request to the caller's (private) profile, unanswered: its Confirm and delete answer it.
            synchronized (s) {
                for (String fid : s.followRequests.getOrDefault(myId, Set.of())) {
                    Map<String, Object> f = s.clubs.get(fid);
                    if (f == null) continue;
                    out.add(0, notification(s, myId, fid + "-" + myId, "followRequest", f.get("name") + " asked to follow " + me.get("name"),
                            System.currentTimeMillis(), f, false));
                }
            }
            return Backend.data(out);
        });

        b.route("GET", "/api/v1/clubs/{clubId}/follow/requests", c -> {
            synchronized (s) {
                List<Object> requests = new ArrayList<>();
                List<String> pics = new ArrayList<>();
                String target = c.params.get("clubId");
                for (String fid : s.followRequests.getOrDefault(target, Set.of())) {
                    Map<String, Object> f = s.clubs.get(fid);
                    if (f == null) continue;
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("_id", fid + "-" + target);
                    r.put("deleted", false);
                    r.put("followedProfileId", target);
                    r.put("followedUserId", s.clubs.containsKey(target) ? s.clubs.get(target).get("userId") : "");
                    r.put("followerName", f.get("name"));
                    r.put("followerProfileId", fid);
                    r.put("followerProfilePic", orEmpty(f.get("thumbnailUrl")));
                    r.put("followerUsername", f.get("username"));
                    r.put("followerUserId", f.get("userId"));
                    r.put("myFollowState", s.follows.getOrDefault(target, Set.of()).contains(fid) ? "following" : "notFollowing");
                    r.put("updatedAt", s.now());
                    r.put("profileFollowState", "requested");
                    r.put("timestamp", System.currentTimeMillis());
                    requests.add(r);
                    pics.add(String.valueOf(orEmpty(f.get("thumbnailUrl"))));
                }
                Map<String, Object> meta = Map.of("count", requests.size(), "message", requests.size() + " follow requests", "profilePics", pics);
                return Backend.data(Map.of("metaData", meta, "requests", requests));
            }
        });

        // The signed-in user's synced contacts (POST /api/v1/contact) with who is on the app and who was invited.
        b.route("GET", "/api/v1/contact/invite", c -> {
            Map<String, Object> user = s.bearer(c.header("Authorization"));
            if (user == null) return unauthorized();
            Map<String, Object> me = s.profileOf(c.header("x-profile"));
            @SuppressWarnings("unchecked")
            List<String> phones = (List<String>) user.getOrDefault("contacts", List.of());
            @SuppressWarnings("unchecked")
            Map<String, String> names = (Map<String, String>) user.getOrDefault("contactNames", Map.of());
            Set<String> invited = s.invited.getOrDefault((String) user.get("_id"), Set.of());
            List<Object> contacts = new ArrayList<>();
            int i = 0;
            for (String phone : phones) {
                Map<String, Object> other = s.userByPhone(phone);
                Map<String, Object> p = other == null ? null : profileOfUser(s, (String) other.get("_id"));
                boolean followed = p != null && me != null && s.follows.getOrDefault((String) me.get("_id"), Set.of()).contains(p.get("_id"));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("_id", "contact-" + (i++));
                m.put("phoneNumber", phone);
                m.put("userId", other == null ? "" : other.get("_id"));
                m.put("createdAt", s.now());
                m.put("favourite", false);
                m.put("name", p == null ? names.getOrDefault(phone, phone) : p.get("name"));
                m.put("priority", invited.contains(phone) ? 1 : 0);
                m.put("followed", followed);
                m.put("profileFollowState", "notFollowing");
                m.put("myFollowState", followed ? "following" : invited.contains(phone) ? "invited" : "notFollowing");
                m.put("private", p != null && Boolean.TRUE.equals(p.get("private")));
                m.put("onboarded", other != null);
                m.put("profileId", p == null ? "" : p.get("_id"));
                contacts.add(m);
            }
            String link = "https://clubs.app.example/invite/" + user.get("_id");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("contacts", contacts);
            out.put("inviteText", "Join me: " + link);
            out.put("inviteLink", link);
            out.put("inviteImageUrl", "");
            out.put("inviteRedeemedCount", 0);
            return Backend.data(out);
        });
        b.route("POST", "/api/v1/contact/invite", c -> {
            Map<String, Object> user = s.bearer(c.header("Authorization"));
            if (user == null) return unauthorized();
            JsonObject d = c.body;
            String phone = d == null || !d.has("phoneNumber") ? null : d.get("phoneNumber").getAsString().replaceAll("[^0-9+]", "");
            if (phone == null || phone.isEmpty()) return bad("phone_required", "A phone number is required");
            s.invited.computeIfAbsent((String) user.get("_id"), k -> ConcurrentHashMap.newKeySet()).add(phone);
            s.sms.add(phone + ": " + user.get("firstName") + " invited you");
            return Map.of("phoneNumber", phone, "inviteStatus", d.has("inviteStatus") ? d.get("inviteStatus").getAsString() : "invited");
        });
        b.route("POST", "/api/v1/contact/invite/all", c -> {
            Map<String, Object> user = s.bearer(c.header("Authorization"));
            if (user == null) return unauthorized();
            @SuppressWarnings("unchecked")
            List<String> phones = (List<String>) user.getOrDefault("contacts", List.of());
            Set<String> invited = s.invited.computeIfAbsent((String) user.get("_id"), k -> ConcurrentHashMap.newKeySet());
            int sent = 0;
            for (String phone : phones) {
                if (s.userByPhone(phone) != null || !invited.add(phone)) continue;
                s.sms.add(phone + ": " + user.get("firstName") + " invited you");
                sent++;
            }
            return Map.of("invited", sent);
        });
    }

    private static Map<String, Object> details(Backend.Call c, Store s, Map<String, Object> club, Map<String, Object> me) {
        Map<String, Object> m = RoomRoutes.clubDetails(c, s, club, (String) me.get("userId"));
        String id = (String) club.get("_id");
        String myId = (String) me.get("_id");
        int followers = 0;
        for (Set<String> f : s.follows.values()) if (f.contains(id)) followers++;
        m.put("followers", followers);
        m.put("following", "Club".equals(club.get("type")) ? RoomRoutes.members(club).size() : s.follows.getOrDefault(id, Set.of()).size());
        m.put("private", Boolean.TRUE.equals(club.get("private")));
        m.put("topics", new ArrayList<>(s.interests.getOrDefault(id, Set.of())));
        // The owner also sees the member list and the audit log, and manages member roles.
        if (Boolean.TRUE.equals(m.get("owner"))) m.put("permissions", List.of("edit_club", "fetchMember_club", "changeRole_club"));
        if (!"Club".equals(club.get("type"))) {
            // the owner is let in on her own profile as a follower is
            m.put("myFollowState", id.equals(myId) || s.follows.getOrDefault(myId, Set.of()).contains(id) ? "following"
                    : s.followRequests.getOrDefault(id, Set.of()).contains(myId) ? "requested" : "notFollowing");
            m.put("profileFollowState", s.follows.getOrDefault(id, Set.of()).contains(myId) ? "following" : "notFollowing");
            // A profile whose user gave an institute at onboarding links to its college page (institute.feedTagId).
            Map<String, Object> institute = s.instituteOf((String) club.get("userId"));
            if (institute != null) m.put("institute", institute);
        }
        Object subs = club.get("subscriptions");
        if (subs instanceof Map) m.put("notificationSubscriptionType", ((Map<?, ?>) subs).get(myId));
        return m;
    }

    private static Object page(Backend.Call c, Store s, List<String> ids) {
        int page = Math.max(1, intQuery(c, "page", 1));
        int limit = Math.max(1, intQuery(c, "limit", 20));
        int pages = Math.max(1, (ids.size() + limit - 1) / limit);
        List<Object> profiles = new ArrayList<>();
        for (String id : ids.subList(Math.min(ids.size(), (page - 1) * limit), Math.min(ids.size(), page * limit))) {
            Map<String, Object> p = s.clubs.get(id);
            if (p == null) continue;
            profiles.add(Map.of("_id", id, "name", p.get("name"), "thumbnailUrl", orEmpty(p.get("thumbnailUrl")), "username", p.get("username")));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("profiles", profiles);
        out.put("totalDocs", ids.size());
        out.put("hasNextPage", page < pages);
        out.put("pagingCounter", (page - 1) * limit + 1);
        out.put("page", page);
        out.put("totalPages", pages);
        return Backend.data(out);
    }

    private static Object activity(Backend.Call c, Store s, String key, String id) {
        int page = Math.max(1, intQuery(c, "page", 1));
        int limit = Math.max(1, intQuery(c, "limit", 20));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> e : s.activity) if (id.equals(e.get(key))) all.add(0, e);
        int pages = Math.max(1, (all.size() + limit - 1) / limit);
        List<Object> logs = new ArrayList<>();
        for (Map<String, Object> e : all.subList(Math.min(all.size(), (page - 1) * limit), Math.min(all.size(), page * limit))) {
            Map<String, Object> m = new LinkedHashMap<>(e);
            Map<String, Object> by = profileOfUser(s, (String) e.get("targetedByUserId"));
            m.put("targetedByUserFirstName", by == null ? "" : by.get("name"));
            m.put("targetedByUserProfilePic", by == null ? "" : orEmpty(by.get("thumbnailUrl")));
            logs.add(m);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("activityLogs", logs);
        out.put("hasNextPage", page < pages);
        out.put("hasPrevPage", page > 1);
        out.put("page", page);
        out.put("pagingCounter", (page - 1) * limit + 1);
        out.put("totalDocs", all.size());
        out.put("totalPages", pages);
        return Backend.data(out);
    }

    private static void joined(Store s, Backend.Call c, Backend.Reply reply, boolean club) {
        if (reply.status != 200) return;
        Map<String, Object> me = s.profileOf(c.header("x-profile"));
        Map<String, Object> target = s.byInvite(c.path.substring(c.path.lastIndexOf('/') + 1));
        if (me == null || target == null) return;
        String clubId = club ? (String) target.get("_id") : (String) target.get("clubId");
        log(s, clubId, club ? null : (String) target.get("_id"), "joined", me.get("name") + " joined " + target.get("name"), (String) me.get("userId"));
    }

    private static void log(Store s, String clubId, String roomId, String action, String message, String byUserId) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", s.newId());
        e.put("action", action);
        e.put("clubId", clubId == null ? "" : clubId);
        e.put("roomId", roomId == null ? "" : roomId);
        e.put("updatedAt", s.now());
        e.put("message", message);
        e.put("targetedByUserId", byUserId);
        s.activity.add(e);
    }

    /** A follow of [followed], logged; it raises the unread count that the followed user's Home badge shows. */
    private static void followed(Backend b, Map<String, Object> followed, String message, String byUserId) {
        log(b.store, (String) followed.get("_id"), null, "follow", message, byUserId);
        b.tree.set("/notifications/" + followed.get("userId") + "/" + followed.get("_id") + "/count",
                Backend.GSON.toJsonTree(Map.of(".sv", Map.of("increment", 1))));
    }

    /** The first profile a user owns (its own page), or null. */
    private static Map<String, Object> profileOfUser(Store s, String userId) {
        synchronized (s) {
            for (Map<String, Object> p : s.clubs.values()) if ("Profile".equals(p.get("type")) && userId != null && userId.equals(p.get("userId"))) return p;
        }
        return null;
    }

    /** An in-app notification of [type] about [follower]'s profile, as the caller's Notifications tab reads it. */
    private static Map<String, Object> notification(Store s, String myId, Object id, String type, Object title, long timestamp,
                                                    Map<String, Object> follower, boolean accepted) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("id", id);
        n.put("type", type);
        n.put("title", title);
        n.put("timestamp", timestamp);
        n.put("unread", true);
        Map<String, Object> p = new LinkedHashMap<>();
        String fid = (String) follower.get("_id");
        p.put("followed", s.follows.getOrDefault(myId, Set.of()).contains(fid));
        p.put("profileId", fid);
        p.put("profileName", follower.get("name"));
        p.put("profilePic", orEmpty(follower.get("thumbnailUrl")));
        p.put("_id", fid);
        p.put("myFollowState", (Boolean) p.get("followed") ? "following" : "notFollowing");
        p.put("private", Boolean.TRUE.equals(follower.get("private")));
        p.put("accepted", accepted);
        n.put("profileList", List.of(p));
        return n;
    }

    private static int intQuery(Backend.Call c, String name, int otherwise) {
        try {
            return Integer.parseInt(c.query.getOrDefault(name, String.valueOf(otherwise)));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static Object orEmpty(Object v) {
        return v == null ? "" : v;
    }

    private static Backend.Reply unauthorized() {
        return new Backend.Reply(401, Backend.error("unauthorized", "Sign in first"));
    }

    private static Backend.Reply forbidden() {
        return new Backend.Reply(403, Backend.error("forbidden", "Only the owner may do that"));
    }

    private static Backend.Reply notFound(String id) {
        return new Backend.Reply(404, Backend.error("not_found", "No such id " + id));
    }

    private static Backend.Reply bad(String title, String detail) {
        return new Backend.Reply(400, Backend.error(title, detail));
    }
}
