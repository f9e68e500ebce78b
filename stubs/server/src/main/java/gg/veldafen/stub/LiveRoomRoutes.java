/*
 * Registers the live-room, registration, donation and order routes on the Backend. Most routes go
 * through in, which resolves the x-profile caller and looks up the room under the store's lock, or
 * through owner, which adds the owner check; both hand the room map and the caller's profile to
 * the route's lambda. Each member's state (agoraUid, publisher, muted, handRaised) lives in the
 * room's memberState map keyed by user id. That state is made by state on first entry, and publish
 * and leave mirror it and the member count into the tree under channels/{agoraChannel}. An order
 * keeps the item map itself, and the paid-order counts and paid-entry checks match orders back to
 * that map.
 */
package gg.veldafen.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The live room (part P7): entering a room (GET api/v2/rooms/{id}), its members, raised hands,
 * speaker role, mute, removal, ban and report, the watch party, stats, ending and deleting. Who is
 * in the room and how is kept on the room in the store and mirrored in the realtime tree under
 * channels/{agoraChannel}/members/{agoraUid} and totalUserCount, where the app's listeners hear it.
 */
final class LiveRoomRoutes {
    private LiveRoomRoutes() {
    }

    /** What the room's owner may do; others get none of these. */
    static final List<String> OWNER_PERMISSIONS = List.of("createWatchParty_room", "end_room", "edit_room",
            "delete_room", "fetchMember_room", "removeMember_room", "banMember_room", "deleteChat_room", "updatePublisher_room", "muteMember_room", "privilegedChat_room");

    /** The wait between two messages of a member while the room's chat is in slow mode. */
    static final int SLOW_MODE_SECONDS = 10;

    static void register(Backend b) {
        Store s = b.store;

        // Chat settings the owner changed reach every member's open chat through room-chat-meta.
        b.observe("PATCH", "/api/v1/rooms/{roomId}", (c, reply) -> {
            JsonObject d = c.data();
            if (reply.status != 200 || d == null || !(d.has("slowMode") || d.has("chatModeration") || d.has("privilegedChat"))) return;
            Map<String, Object> room = s.rooms.get(c.path.substring(c.path.lastIndexOf('/') + 1));
            JsonObject settings = new JsonObject();
            if (d.has("slowMode")) settings.addProperty("slowModeChatInterval", d.get("slowMode").getAsBoolean() ? SLOW_MODE_SECONDS : 0);
            if (d.has("chatModeration")) settings.add("linksAllowed", d.getAsJsonObject("chatModeration").get("linksAllowed"));
            if (d.has("privilegedChat")) settings.add("privilegedChat", d.get("privilegedChat"));
            b.tree.update("/room-chat-meta/" + room.get("clubId") + "/" + room.get("_id") + "/settings", settings);
        });

        b.route("GET", "/api/v2/rooms/{roomId}", c -> in(b, c, (room, me) -> {
            String userId = (String) me.get("userId");
            if (banned(room).contains(userId)) return Backend.data(details(s, room, me, false));
            if (!"ended".equals(room.get("status")) && !RoomRoutes.members(room).contains(userId)) {
                RoomRoutes.members(room).add(userId);
            }
            if (!"ended".equals(room.get("status"))) {
                state(room, me);
                @SuppressWarnings("unchecked")
                Set<String> visitors = (Set<String>) room.computeIfAbsent("visitors", k -> new LinkedHashSet<String>());
                visitors.add(userId);
                room.put("visits", ((Number) room.getOrDefault("visits", 0)).intValue() + 1);
                room.put("peak", Math.max(((Number) room.getOrDefault("peak", 0)).intValue(), RoomRoutes.members(room).size()));
                publish(b, s, room, userId);
            }
            return Backend.data(details(s, room, me, true));
        }));

        b.route("GET", "/api/v1/rooms/{roomId}/members", c -> in(b, c, (room, me) -> {
            List<Object> members = new ArrayList<>();
            for (String id : RoomRoutes.members(room)) members.add(member(s, room, id));
            return Backend.data(Map.of("type", "room", "members", members));
        }));

        b.route("POST", "/api/v1/rooms/{roomId}/raise_hand", c -> in(b, c, (room, me) -> {
            JsonObject d = c.body;
            boolean raise = d != null && d.has("raiseHand") && d.get("raiseHand").getAsBoolean();
            state(room, me).put("handRaised", raise);
            publish(b, s, room, (String) me.get("userId"));
            return Backend.data(member(s, room, (String) me.get("userId")));
        }));

        b.route("POST", "/api/v1/rooms/{roomId}/members/{memberId}/publisher", c -> owner(b, c, (room, me) -> {
            String memberId = c.params.get("memberId");
            if (!RoomRoutes.members(room).contains(memberId)) return notMember(memberId);
            JsonObject d = c.body;
            Map<String, Object> st = state(room, s.clubs.get(profileIdOf(s, memberId)));
            st.put("publisher", d != null && d.has("publisher") && d.get("publisher").getAsBoolean());
            st.put("handRaised", false);
            publish(b, s, room, memberId);
            return Backend.data(member(s, room, memberId));
        }));

        b.route("POST", "/api/v1/rooms/{roomId}/members/{memberId}/mute", c -> owner(b, c, (room, me) -> {
            String memberId = c.params.get("memberId");
            if (!RoomRoutes.members(room).contains(memberId)) return notMember(memberId);
            state(room, s.clubs.get(profileIdOf(s, memberId))).put("muted", true);
            publish(b, s, room, memberId);
            return Backend.data(member(s, room, memberId));
        }));

        b.route("POST", "/api/v1/rooms/{roomId}/members/{userId}/ban", c -> owner(b, c, (room, me) -> {
            String userId = c.params.get("userId");
            banned(room).add(userId);
            return leave(b, s, room, userId);
        }));

        // The owner removes anyone; any member may remove itself (leaving).
        b.route("DELETE", "/api/v1/rooms/{roomId}/members/{userId}", c -> in(b, c, (room, me) -> {
            String userId = c.params.get("userId");
            if (!userId.equals(me.get("userId")) && !me.get("userId").equals(room.get("userId"))) return forbidden();
            return leave(b, s, room, userId);
        }));

        // The RTC service's channel events (the engine stand-in posts them): a member whose engine left the
        // room's channel (104 a speaker, 106 a listener) has left the room; an ended room has no members to leave.
        b.route("POST", "/rtc/events", c -> {
            JsonObject p = c.body == null || !c.body.has("payload") ? null : c.body.getAsJsonObject("payload");
            if (p == null || !c.body.has("eventType")) return new Backend.Reply(400, Backend.error("bad_request", "eventType and payload are required"));
            int type = c.body.get("eventType").getAsInt();
            synchronized (s) {
                for (Map<String, Object> room : s.rooms.values()) {
                    if ((type != 104 && type != 106) || "ended".equals(room.get("status")) || !p.get("channelName").getAsString().equals(room.get("agoraChannel"))) continue;
                    for (Map.Entry<String, Map<String, Object>> m : states(room).entrySet()) {
                        if (p.get("uid").getAsString().equals(String.valueOf(m.getValue().get("agoraUid")))) return leave(b, s, room, m.getKey());
                    }
                }
            }
            return new JsonObject();
        });

        b.route("POST", "/api/v1/rooms/{roomId}/members/{memberId}/report", c -> in(b, c, (room, me) -> {
            JsonObject d = c.body;
            String issue = d == null || !d.has("issue") ? "" : d.get("issue").getAsString();
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("roomId", room.get("_id"));
            report.put("memberId", c.params.get("memberId"));
            report.put("by", me.get("userId"));
            report.put("issue", issue);
            s.reports.add(report);
            return Backend.data(report);
        }));

        b.route("POST", "/api/v1/rooms/{roomId}/watchParty", c -> owner(b, c, (room, me) -> {
            JsonObject d = c.body;
            String url = d == null || !d.has("url") ? "" : d.get("url").getAsString();
            if (url.isEmpty()) return new Backend.Reply(400, Backend.error("url_required", "A watch party needs a video url"));
            Map<String, Object> party = new LinkedHashMap<>();
            party.put("_id", s.newId());
            party.put("hostUserId", me.get("userId"));
            party.put("url", url);
            party.put("title", d.has("title") ? d.get("title").getAsString() : "");
            party.put("platform", url.contains("youtu") ? "youtube" : "web");
            party.put("thumbnailUrl", "");
            party.put("type", "video");
            party.put("active", true);
            party.put("startTime", s.now());
            party.put("roomId", room.get("_id"));
            room.put("watchParty", party);
            b.tree.set("/channels/" + room.get("agoraChannel") + "/watchParty", Backend.GSON.toJsonTree(party));
            return Backend.data(party);
        }));

        b.route("DELETE", "/api/v1/rooms/{roomId}/watchParty", c -> owner(b, c, (room, me) -> {
            room.remove("watchParty");
            b.tree.set("/channels/" + room.get("agoraChannel") + "/watchParty", JsonNull.INSTANCE);
            return Backend.data(Map.of("roomId", room.get("_id")));
        }));

        b.route("GET", "/api/v1/rooms/{roomId}/stats", c -> in(b, c, (room, me) -> {
            Map<String, Object> stats = new LinkedHashMap<>();
            Object visitors = room.get("visitors");
            stats.put("peakUserCount", ((Number) room.getOrDefault("peak", RoomRoutes.members(room).size())).intValue());
            stats.put("totalVisitors", visitors == null ? 0 : ((Set<?>) visitors).size());
            stats.put("totalVisits", ((Number) room.getOrDefault("visits", 0)).intValue());
            JsonElement chat = b.tree.get("/room-chat/" + room.get("clubId") + "/" + room.get("_id") + "/message");
            stats.put("totalChats", chat != null && chat.isJsonObject() ? chat.getAsJsonObject().size() : 0);
            return Backend.data(stats);
        }));

        b.route("POST", "/api/v1/rooms/{roomId}/end", c -> owner(b, c, (room, me) -> {
            room.put("status", "ended");
            String channel = (String) room.get("agoraChannel");
            b.tree.set("/channels/" + channel + "/members", JsonNull.INSTANCE);
            b.tree.set("/channels/" + channel + "/totalUserCount", new JsonPrimitive(0));
            b.tree.set("/room-chat-meta/" + room.get("clubId") + "/" + room.get("_id") + "/settings/status", new JsonPrimitive("ended"));
            return Backend.data(details(s, room, me, true));
        }));

        b.route("DELETE", "/api/v1/rooms/{roomId}", c -> owner(b, c, (room, me) -> {
            s.rooms.remove(room.get("_id"));
            b.tree.set("/channels/" + room.get("agoraChannel"), JsonNull.INSTANCE);
            return Backend.data(Map.of("_id", room.get("_id")));
        }));

        // ---- paid entry (part P9) ----
        // The fields a host may ask of attendees; each filled with what the caller last gave.
        b.route("GET", "/api/v1/rooms/registrationDefault", c -> {
            Map<String, Object> me = s.profileOf(c.header("x-profile"));
            if (me == null) return new Backend.Reply(401, Backend.error("unauthorized", "Sign in first"));
            List<Object> fields = new ArrayList<>();
            int index = 0;
            // the names and input types the app knows (FieldName, FieldType): it validates an email and a phone by name
            for (String[] f : new String[][]{{"Name", "text"}, {"Email ID", "text"}, {"Phone Number", "text"}}) {
                Map<String, Object> field = new LinkedHashMap<>();
                field.put("values", List.of());
                field.put("name", f[0]);
                field.put("inputType", f[1]);
                field.put("isRequired", index == 0);
                field.put("index", index++);
                field.put("placeholder", f[0]);
                field.put("lastUsedValue", "Name".equals(f[0]) ? me.get("name") : null);
                fields.add(field);
            }
            return Backend.data(Map.of("registrationTemplate", Map.of("fields", fields)));
        });

        // One path, three bodies: create the entry item (price, required, template), change its price, or end it (state).
        b.route("POST", "/api/v1/rooms/{roomId}/registration", c -> owner(b, c, (room, me) -> {
            JsonObject d = c.data();
            if (d == null) return new Backend.Reply(400, Backend.error("bad_request", "No registration"));
            Map<String, Object> entry = items(room).stream().filter(i -> "roomEntry".equals(i.get("type")) && "active".equals(i.get("state")))
                    .findFirst().orElse(null);
            if (d.has("state")) {
                if (entry == null) return new Backend.Reply(404, Backend.error("not_found", "No registration"));
                entry.put("state", d.get("state").getAsString());
            } else if (d.has("registrationRequired") || entry == null) {
                if (entry != null) entry.put("state", "ended");
                entry = item(s, room, "roomEntry", d.has("price") && !d.get("price").isJsonNull() ? d.get("price").getAsInt() : 0);
                entry.put("registrationRequired", d.has("registrationRequired") && d.get("registrationRequired").getAsBoolean());
                entry.put("limitedInventory", d.has("limitedInventory") && !d.get("limitedInventory").isJsonNull() && d.get("limitedInventory").getAsBoolean());
                entry.put("totalInventory", d.has("totalInventory") && !d.get("totalInventory").isJsonNull() ? d.get("totalInventory").getAsInt() : 0);
                if (d.has("registrationTemplate") && d.get("registrationTemplate").isJsonObject()) {
                    entry.put("registrationTemplate", Backend.GSON.fromJson(d.get("registrationTemplate"), Map.class));
                }
                items(room).add(entry);
            } else {
                entry.put("price", Integer.parseInt(d.get("price").getAsString()));
            }
            entry.put("updatedAt", s.now());
            return Backend.data(details(s, room, me, true));
        }));

        // What the attendees gave when they registered (complete orders for the room's entry).
        b.route("GET", "/api/v1/rooms/{roomId}/registration/responses", c -> owner(b, c, (room, me) -> {
            List<String> headers = new ArrayList<>();
            List<Object> values = new ArrayList<>();
            for (Map<String, Object> o : s.orders.values()) {
                if (!room.get("_id").equals(o.get("roomId")) || !"roomEntry".equals(o.get("type")) || !"paid".equals(o.get("state"))) continue;
                List<Object> row = new ArrayList<>();
                @SuppressWarnings("unchecked") List<Map<String, Object>> inputs = (List<Map<String, Object>>) o.getOrDefault("userInputs", List.of());
                for (Map<String, Object> in : inputs) {
                    if (!headers.contains(String.valueOf(in.get("name")))) headers.add(String.valueOf(in.get("name")));
                    row.add(Map.of("name", String.valueOf(in.get("name")), "value", String.valueOf(in.get("value"))));
                }
                values.add(row);
            }
            return Backend.data(Map.of("headers", headers, "values", values));
        }));

        // ---- donations and orders (part P9) ----
        // The owner turns donations on: the room gets its stickers (donation items) once.
        b.route("POST", "/api/v1/rooms/{roomId}/donations", c -> owner(b, c, (room, me) -> {
            room.put("hasDonation", true);
            if (items(room).stream().noneMatch(i -> "donation".equals(i.get("type")))) {
                for (int price : new int[]{10, 50, 100}) items(room).add(item(s, room, "donation", price));
            }
            return Backend.data(details(s, room, me, true));
        }));

        // What the caller sent in the room, and (for the owner) what the room received: paid orders only.
        b.route("GET", "/api/v1/rooms/{roomId}/donations", c -> in(b, c, (room, me) -> {
            List<Object> received = new ArrayList<>();
            List<Object> sent = new ArrayList<>();
            for (Map<String, Object> o : s.orders.values()) {
                if (!room.get("_id").equals(o.get("roomId")) || !"donation".equals(o.get("type")) || !"paid".equals(o.get("state"))) continue;
                @SuppressWarnings("unchecked") Map<String, Object> it = (Map<String, Object>) o.get("item");
                Map<String, Object> itemDetails = Map.of("_id", it.get("_id"), "type", "donation", "price", ((Number) it.get("price")).intValue(),
                        "imageUrlApp", it.get("imageUrlApp"), "limitedInventory", false);
                if (o.get("userId").equals(me.get("userId"))) sent.add(Map.of("_id", o.get("_id"), "itemId", itemDetails));
                if (me.get("userId").equals(room.get("userId"))) {
                    Map<String, Object> buyer = s.clubs.get(profileIdOf(s, (String) o.get("userId")));
                    received.add(Map.of("_id", o.get("_id"), "itemId", itemDetails, "userId", Map.of("id", o.get("userId"),
                            "name", buyer == null ? "" : buyer.get("name"), "profilePicUrl", "")));
                }
            }
            return Backend.data(Map.of("received", received, "sent", sent));
        }));

        // An order for a room item (a sticker or paid entry): a free item is complete at once, a priced
        // one waits for the checkout (whose stand-in answers unpaid).
        b.route("POST", "/api/v1/order/", c -> {
            Map<String, Object> me = s.profileOf(c.header("x-profile"));
            if (me == null) return new Backend.Reply(401, Backend.error("unauthorized", "Sign in first"));
            JsonObject d = c.data();
            String itemId = d == null || !d.has("itemId") ? "" : d.get("itemId").getAsString();
            synchronized (s) {
                for (Map<String, Object> room : s.rooms.values()) {
                    for (Map<String, Object> it : items(room)) {
                        if (!itemId.equals(it.get("_id"))) continue;
                        int price = ((Number) it.get("price")).intValue();
                        String id = s.newId();
                        Map<String, Object> o = new LinkedHashMap<>();
                        o.put("_id", id);
                        o.put("type", it.get("type"));
                        o.put("isComplete", price == 0);
                        o.put("price", price);
                        o.put("commission", 0.0);
                        o.put("state", price == 0 ? "paid" : "created");
                        o.put("payment", price == 0 ? null : Map.of("razorPayApiKey", "rzp_test_stand_in", "razorpayOrderId", "order_" + id));
                        o.put("createdAt", s.now());
                        o.put("updatedAt", s.now());
                        o.put("userId", me.get("userId"));
                        o.put("razorpayOrderId", "order_" + id);
                        Map<String, Object> kept = new LinkedHashMap<>(o);
                        kept.put("roomId", room.get("_id"));
                        kept.put("item", it);
                        if (d.has("additionalDetails") && d.get("additionalDetails").isJsonObject()
                                && d.getAsJsonObject("additionalDetails").has("userInputs")) {
                            kept.put("userInputs", Backend.GSON.fromJson(d.getAsJsonObject("additionalDetails").get("userInputs"), List.class));
                        }
                        s.orders.put(id, kept);
                        return Backend.data(o);
                    }
                }
            }
            return new Backend.Reply(404, Backend.error("not_found", "No item " + itemId));
        });
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(Map<String, Object> room) {
        return (List<Map<String, Object>>) room.computeIfAbsent("items", k -> new ArrayList<Map<String, Object>>());
    }

    /** The room's items, an item's bought count being its paid orders (the room's details and the rooms list send them). */
    static List<Map<String, Object>> items(Store s, Map<String, Object> room) {
        for (Map<String, Object> i : items(room)) i.put("inventoryBought", (int) s.orders.values().stream().filter(o -> i == o.get("item") && "paid".equals(o.get("state"))).count());
        return items(room);
    }

    private static Map<String, Object> item(Store s, Map<String, Object> room, String type, int price) {
        Map<String, Object> it = new LinkedHashMap<>();
        it.put("_id", s.newId());
        it.put("type", type);
        it.put("price", price);
        it.put("commissionPercent", 0.0);
        it.put("limitedInventory", false);
        it.put("totalInventory", 0);
        it.put("inventoryBought", 0);
        it.put("registrationRequired", "roomEntry".equals(type));
        it.put("createdBy", room.get("userId"));
        it.put("state", "active");
        it.put("parentId", room.get("_id"));
        it.put("parentType", "room");
        it.put("createdAt", s.now());
        it.put("updatedAt", s.now());
        it.put("__v", 0);
        it.put("imageUrlApp", "");
        it.put("imageUrlStream", "");
        return it;
    }

    interface RoomCall {
        Object run(Map<String, Object> room, Map<String, Object> me);
    }

    /** Runs call for a signed-in caller and an existing room, under the store's lock. */
    private static Object in(Backend b, Backend.Call c, RoomCall call) {
        Store s = b.store;
        Map<String, Object> me = s.profileOf(c.header("x-profile"));
        if (me == null) return new Backend.Reply(401, Backend.error("unauthorized", "Sign in first"));
        synchronized (s) {
            Map<String, Object> room = s.rooms.get(c.params.get("roomId"));
            if (room == null) return new Backend.Reply(404, Backend.error("not_found", "No room " + c.params.get("roomId")));
            return call.run(room, me);
        }
    }

    /** As in, for calls only the room's owner may make. */
    private static Object owner(Backend b, Backend.Call c, RoomCall call) {
        return in(b, c, (room, me) -> me.get("userId").equals(room.get("userId")) ? call.run(room, me) : forbidden());
    }

    private static Object leave(Backend b, Store s, Map<String, Object> room, String userId) {
        RoomRoutes.members(room).remove(userId);
        Map<String, Object> st = states(room).remove(userId);
        if (st != null) b.tree.set("/channels/" + room.get("agoraChannel") + "/members/" + st.get("agoraUid"), JsonNull.INSTANCE);
        b.tree.set("/channels/" + room.get("agoraChannel") + "/totalUserCount", new JsonPrimitive(RoomRoutes.members(room).size()));
        return Backend.data(Map.of("_id", room.get("_id"), "userId", userId));
    }

    /** Writes a member's row and the room's head count to the tree. */
    private static void publish(Backend b, Store s, Map<String, Object> room, String userId) {
        Map<String, Object> m = member(s, room, userId);
        String channel = "/channels/" + room.get("agoraChannel");
        b.tree.set(channel + "/members/" + m.get("agoraUid"), Backend.GSON.toJsonTree(m));
        b.tree.set(channel + "/totalUserCount", new JsonPrimitive(RoomRoutes.members(room).size()));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> states(Map<String, Object> room) {
        return (Map<String, Map<String, Object>>) room.computeIfAbsent("memberState", k -> new LinkedHashMap<String, Map<String, Object>>());
    }

    @SuppressWarnings("unchecked")
    private static Set<String> banned(Map<String, Object> room) {
        return (Set<String>) room.computeIfAbsent("banned", k -> new LinkedHashSet<String>());
    }

    /** The member's state in the room, made on first entry: the owner speaks, others listen. */
    private static Map<String, Object> state(Map<String, Object> room, Map<String, Object> profile) {
        String userId = (String) profile.get("userId");
        return states(room).computeIfAbsent(userId, k -> {
            Map<String, Object> st = new LinkedHashMap<>();
            st.put("agoraUid", profile.get("agoraUid"));
            st.put("publisher", userId.equals(room.get("userId")));
            st.put("muted", false);
            st.put("handRaised", false);
            return st;
        });
    }

    private static String profileIdOf(Store s, String userId) {
        for (Map<String, Object> c : s.clubs.values()) {
            if (userId.equals(c.get("userId")) && "Profile".equals(c.get("type"))) return (String) c.get("_id");
        }
        for (Map<String, Object> c : s.clubs.values()) if (userId.equals(c.get("userId"))) return (String) c.get("_id");
        return null;
    }

    /** A member as RoomMemberInfo reads it. */
    private static Map<String, Object> member(Store s, Map<String, Object> room, String userId) {
        Map<String, Object> profile = s.clubs.get(profileIdOf(s, userId));
        Map<String, Object> st = profile == null ? Map.of() : state(room, profile);
        String name = profile == null ? userId : String.valueOf(profile.get("name"));
        boolean owner = userId.equals(room.get("userId"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", userId);
        m.put("firstName", name.split(" ")[0]);
        m.put("lastName", name.contains(" ") ? name.substring(name.indexOf(' ') + 1) : "");
        m.put("profilePicUrl", profile == null ? "" : String.valueOf(profile.getOrDefault("thumbnailUrl", "")));
        m.put("agoraUid", st.getOrDefault("agoraUid", -1));
        m.put("publisher", st.getOrDefault("publisher", false));
        m.put("host", owner);
        m.put("active", true);
        m.put("role", owner ? "owner" : "member");
        m.put("handRaised", st.getOrDefault("handRaised", false));
        m.put("score", 1.0);
        m.put("interaction", "");
        m.put("muted", st.getOrDefault("muted", false));
        return m;
    }

    /** The room as RoomInfo reads it, for the caller me. */
    static Map<String, Object> details(Store s, Map<String, Object> room, Map<String, Object> me, boolean allowed) {
        String userId = (String) me.get("userId");
        boolean owner = userId.equals(room.get("userId"));
        Map<String, Object> st = states(room).get(userId);
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"_id", "name", "thumbnailUrl", "userId", "agoraChannel", "roomType", "status",
                "details", "privilegedChat", "hostNote", "watchParty"}) {
            m.put(k, room.get(k));
        }
        m.put("audienceCount", RoomRoutes.members(room).size());
        m.put("publisherCount", (int) states(room).values().stream().filter(x -> Boolean.TRUE.equals(x.get("publisher"))).count());
        m.put("host", owner);
        // a required paid entry lets in only the owner and those whose entry order is paid
        boolean mustPay = !owner && items(room).stream().anyMatch(i -> "roomEntry".equals(i.get("type")) && "active".equals(i.get("state"))
                && Boolean.TRUE.equals(i.get("registrationRequired")) && s.orders.values().stream().noneMatch(o -> i.equals(o.get("item"))
                && userId.equals(o.get("userId")) && "paid".equals(o.get("state"))));
        m.put("roomEntryAllowed", allowed && !mustPay);
        m.put("isBanned", !allowed);
        m.put("inviteDynamicLink", "https://rooms.app.example/" + room.get("inviteCode"));
        m.put("rtmToken", "");
        m.put("token", "");
        // a room keeps its registration once ended (its state says so); only a replaced one ("ended") is gone
        m.put("hasRegistration", items(room).stream().anyMatch(i -> "roomEntry".equals(i.get("type")) && !"ended".equals(i.get("state"))));
        m.put("hasDonation", Boolean.TRUE.equals(room.get("hasDonation")));
        // the room takes payments to its owner: the owner's KYC (StreamerRoutes users/kyc) is the room's
        m.put("kycStatus", s.users.values().stream().filter(u -> room.get("userId").equals(u.get("_id"))).map(u -> u.get("kycStatus")).filter(java.util.Objects::nonNull).findFirst().orElse(null));
        m.put("items", items(s, room));
        m.put("joinMuted", !owner);
        m.put("permissions", owner ? OWNER_PERMISSIONS : List.of());
        m.put("role", owner ? "owner" : "member");
        m.put("hasAudience", !Boolean.FALSE.equals(room.get("hasAudience")));
        m.put("publisher", st != null && Boolean.TRUE.equals(st.get("publisher")));
        m.put("leaderBoard", Map.of("imageUrls", List.of(), "title", "Leaderboard"));
        // the chat settings the owner PATCHed (editChatRoomSettings: slowMode, chatModeration)
        m.put("slowModeChatInterval", Boolean.TRUE.equals(room.get("slowMode")) ? SLOW_MODE_SECONDS : 0);
        m.put("chatModeration", room.getOrDefault("chatModeration", Map.of("linksAllowed", true)));
        m.put("showActivePollsView", false);
        m.put("roleIconMap", Map.of());
        // the room names its club, a club's or the profile's own (the polls, chat and reactions of the room go by its id)
        Map<String, Object> club = s.clubs.get((String) room.get("clubId"));
        Map<String, Object> c = null;
        if (club != null) {
            c = new LinkedHashMap<>();
            for (String k : new String[]{"_id", "name", "type", "userId", "thumbnailUrl", "inviteCode"}) c.put(k, club.get(k));
            c.put("rooms", List.of());
            c.put("permissions", List.of());
            c.put("owner", userId.equals(club.get("userId")));
            // in a club's room, the club's owner also manages the club's member roles (the member sheet offers it)
            if ("Club".equals(club.get("type")) && userId.equals(club.get("userId"))) {
                List<Object> permissions = new ArrayList<>((List<?>) m.get("permissions"));
                permissions.add("changeRole_club");
                m.put("permissions", permissions);
            }
        }
        m.put("club", c);
        return m;
    }

    private static Backend.Reply forbidden() {
        return new Backend.Reply(403, Backend.error("forbidden", "Only the room's owner may do that"));
    }

    private static Backend.Reply notMember(String id) {
        return new Backend.Reply(404, Backend.error("not_member", id + " is not in the room"));
    }
}
