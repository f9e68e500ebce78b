/*
 * Keeps polls in memory in an insertion-ordered synchronized map keyed by poll id, and serves the
 * create, vote, end, delete and summary routes over it. Each change rewrites the poll's view in
 * the realtime tree through publish. Ending a poll also posts a chat message through MqttBridge.
 * Vote counts and responseCount are not stored: view and summary work them out from the voter
 * lists each time they are called.
 */
package gg.veldafen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Room polls (part P9): create, vote, end, delete and the results summary. Each poll is mirrored
 * in the realtime tree under room-chat-data/polls/club/{club}/{room}/{pollId}, where the room's
 * poll listeners hear it; a voter's own answer goes under
 * room-chat-data/polls/user/{profileId}/{club}/{room}/{pollId}. Ending a poll posts its summary
 * (type pollSummary, objectKey the poll's id) into the room's chat under room-chat/{club}/{room}/message.
 */
final class PollRoutes {
    private PollRoutes() {
    }

    static final String ACTIVE = "Created";
    static final String ENDED = "Ended";

    static void register(Backend b) {
        Store s = b.store;
        Map<String, Map<String, Object>> polls = Collections.synchronizedMap(new LinkedHashMap<>());

        b.route("POST", "/api/v1/poll", c -> {
            Map<String, Object> me = s.profileOf(c.header("x-profile"));
            if (me == null) return unauthorized();
            JsonObject d = c.data();
            if (d == null || !d.has("room") || !d.has("club") || !d.has("title") || !d.has("options")) {
                return new Backend.Reply(400, Backend.error("invalid_poll", "room, club, title and options are required"));
            }
            JsonArray given = d.getAsJsonArray("options");
            if (given.size() < 2) return new Backend.Reply(400, Backend.error("invalid_poll", "A poll needs two options"));
            Map<String, Object> poll = new LinkedHashMap<>();
            String id = s.newId();
            poll.put("_id", id);
            poll.put("club", d.get("club").getAsString());
            poll.put("room", d.get("room").getAsString());
            poll.put("title", d.get("title").getAsString());
            poll.put("description", d.has("description") ? d.get("description").getAsString() : "");
            poll.put("state", ACTIVE);
            poll.put("createdAt", s.now());
            poll.put("updatedAt", s.now());
            poll.put("createdBy", Map.of("id", me.get("_id"), "name", me.get("name"), "thumbnailUrl", me.getOrDefault("thumbnailUrl", "")));
            Map<String, Map<String, Object>> options = new LinkedHashMap<>();
            for (JsonElement o : given) {
                String optionId = s.newId();
                Map<String, Object> option = new LinkedHashMap<>();
                option.put("_id", optionId);
                option.put("text", o.getAsJsonObject().get("text").getAsString());
                option.put("voters", new ArrayList<Map<String, Object>>());
                options.put(optionId, option);
            }
            poll.put("options", options);
            polls.put(id, poll);
            publish(b, poll);
            return Backend.data(view(poll));
        });

        b.route("PUT", "/api/v1/poll/submit", c -> {
            Map<String, Object> me = s.profileOf(c.header("x-profile"));
            if (me == null) return unauthorized();
            JsonObject d = c.data();
            Map<String, Object> poll = d == null || !d.has("pollId") ? null : polls.get(d.get("pollId").getAsString());
            if (poll == null) return notFound();
            if (ENDED.equals(poll.get("state"))) return new Backend.Reply(409, Backend.error("poll_ended", "The poll has ended"));
            Map<String, Map<String, Object>> options = options(poll);
            String optionId = d.has("optionId") ? d.get("optionId").getAsString() : "";
            if (!options.containsKey(optionId)) return new Backend.Reply(400, Backend.error("invalid_option", "No such option " + optionId));
            String profileId = (String) me.get("_id");
            synchronized (poll) {
                // A second vote moves the voter to the new option.
                for (Map<String, Object> o : options.values()) voters(o).removeIf(v -> profileId.equals(v.get("user")));
                voters(options.get(optionId)).add(Map.of("user", profileId, "name", me.get("name"), "profilePic", me.getOrDefault("thumbnailUrl", "")));
                poll.put("updatedAt", s.now());
            }
            b.tree.set("/room-chat-data/polls/user/" + profileId + "/" + poll.get("club") + "/" + poll.get("room") + "/" + poll.get("_id"),
                    Backend.GSON.toJsonTree(Map.of("option", optionId)));
            publish(b, poll);
            return Backend.data(view(poll));
        });

        b.route("GET", "/api/v1/poll/{pollId}/end", c -> {
            Map<String, Object> me = s.profileOf(c.header("x-profile"));
            if (me == null) return unauthorized();
            Map<String, Object> poll = polls.get(c.params.get("pollId"));
            if (poll == null) return notFound();
            if (!isCreator(poll, me)) return forbidden();
            poll.put("state", ENDED);
            poll.put("updatedAt", s.now());
            publish(b, poll);
            // the summary goes into the room's chat, from the poll's creator; the chat row loads the poll by its objectKey
            JsonObject m = new JsonObject();
            m.addProperty("message", (String) poll.get("title"));
            m.addProperty("sender", (String) me.get("name"));
            m.addProperty("serverTimestamp", System.currentTimeMillis());
            m.addProperty("clientTimestamp", System.currentTimeMillis());
            m.addProperty("profilePic", java.util.Objects.toString(me.get("thumbnailUrl"), ""));
            m.addProperty("deleted", false);
            m.addProperty("senderId", (String) me.get("userId"));
            m.addProperty("type", "pollSummary");
            m.addProperty("objectKey", (String) poll.get("_id"));
            m.addProperty("role", "");
            MqttBridge.post(b.tree, (String) poll.get("club"), (String) poll.get("room"), m);
            return Backend.data(view(poll));
        });

        b.route("DELETE", "/api/v1/poll/{pollId}", c -> {
            Map<String, Object> me = s.profileOf(c.header("x-profile"));
            if (me == null) return unauthorized();
            Map<String, Object> poll = polls.get(c.params.get("pollId"));
            if (poll == null) return notFound();
            if (!isCreator(poll, me)) return forbidden();
            polls.remove(c.params.get("pollId"));
            b.tree.set(path(poll), null);
            return Backend.data(Map.of("_id", poll.get("_id"), "deleted", true));
        });

        b.route("GET", "/api/v1/poll/{pollId}/summary", c -> {
            Map<String, Object> poll = polls.get(c.params.get("pollId"));
            if (poll == null) return notFound();
            Map<String, Object> summary = new LinkedHashMap<>(view(poll));
            @SuppressWarnings("unchecked")
            Map<String, Object> creator = (Map<String, Object>) poll.get("createdBy");
            summary.put("userName", creator.get("name"));
            summary.put("profilePic", creator.get("thumbnailUrl"));
            List<Map<String, Object>> options = new ArrayList<>();
            for (Map<String, Object> o : options(poll).values()) {
                options.add(Map.of("_id", o.get("_id"), "text", o.get("text"), "count", voters(o).size(), "userList", new ArrayList<>(voters(o))));
            }
            summary.put("options", options);
            return Backend.data(summary);
        });
    }

    private static String path(Map<String, Object> poll) {
        return "/room-chat-data/polls/club/" + poll.get("club") + "/" + poll.get("room") + "/" + poll.get("_id");
    }

    private static void publish(Backend b, Map<String, Object> poll) {
        b.tree.set(path(poll), Backend.GSON.toJsonTree(view(poll)));
    }

    /** The poll as the app reads it: options keyed by id with their counts, and the total. */
    private static Map<String, Object> view(Map<String, Object> poll) {
        Map<String, Object> v = new LinkedHashMap<>();
        int total = 0;
        Map<String, Object> options = new LinkedHashMap<>();
        for (Map<String, Object> o : options(poll).values()) {
            int count = voters(o).size();
            total += count;
            options.put((String) o.get("_id"), Map.of("_id", o.get("_id"), "text", o.get("text"), "count", count));
        }
        for (String k : List.of("_id", "club", "room", "title", "state", "createdAt", "updatedAt", "createdBy")) v.put(k, poll.get(k));
        v.put("responseCount", total);
        v.put("options", options);
        return v;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> options(Map<String, Object> poll) {
        return (Map<String, Map<String, Object>>) poll.get("options");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> voters(Map<String, Object> option) {
        return (List<Map<String, Object>>) option.get("voters");
    }

    /** Only the profile that created a poll may end or delete it. */
    private static boolean isCreator(Map<String, Object> poll, Map<String, Object> me) {
        @SuppressWarnings("unchecked")
        Map<String, Object> creator = (Map<String, Object>) poll.get("createdBy");
        return me.get("_id").equals(creator.get("id"));
    }

    private static Backend.Reply forbidden() {
        return new Backend.Reply(403, Backend.error("forbidden", "Only the poll's creator may do this"));
    }

    private static Backend.Reply unauthorized() {
        return new Backend.Reply(401, Backend.error("unauthorized", "x-profile is required"));
    }

    private static Backend.Reply notFound() {
        return new Backend.Reply(404, Backend.error("not_found", "No such poll"));
    }
}
