package gg.veldafen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The zap routes: posting and deleting zaps, the friends and explore feeds, zap-backs, reactions
 * and their catalogue, tag pages, club zaps, upload state, interests and recommendations. The caller
 * is the profile named by the x-profile header (the app's primary club token).
 */
final class FeedRoutes {
    private FeedRoutes() {
    }

    /** The caller's profile id: the profile whose token comes as x-profile. */
    static String caller(Store s, Backend.Call c) {
        Map<String, Object> me = s.profileOf(c.header("x-profile"));
        return me == null ? "anonymous" : (String) me.get("_id");
    }

    static void register(Backend b) {
        Store s = b.store;

        // A new zap, or a zap-back when the body names parentZapId.
        b.route("POST", "/api/v1/zaps", c -> {
            JsonObject d = c.data();
            if (d == null || !d.has("contentType")) return new Backend.Reply(400, Backend.error("bad_request", "contentType is required"));
            String parent = str(d, "parentZapId");
            if (parent != null && !s.zaps.containsKey(parent)) return new Backend.Reply(404, Backend.error("not_found", "No zap " + parent));
            Store.Zap z = new Store.Zap(UUID.randomUUID().toString(), caller(s, c), d, parent);
            s.zaps.put(z.id, z);
            return Backend.data(json(s, z, caller(s, c), c));
        });

        b.route("DELETE", "/api/v1/zaps/{zapId}", c -> {
            Store.Zap z = s.zaps.get(c.params.get("zapId"));
            if (z == null || z.deleted) return new Backend.Reply(404, Backend.error("not_found", "No zap " + c.params.get("zapId")));
            if (!z.profile.equals(caller(s, c))) return new Backend.Reply(403, Backend.error("forbidden", "Only its author can delete a zap"));
            z.deleted = true;
            return Map.of();
        });

        b.route("GET", "/api/v1/zaps/{zapId}/state", c -> {
            Store.Zap z = s.zaps.get(c.params.get("zapId"));
            return z == null ? new Backend.Reply(404, Backend.error("not_found", "No zap")) : Backend.data(json(s, z, caller(s, c), c));
        });

        // Friends: my zaps and those of the profiles I follow, newest first.
        b.route("GET", "/api/v4/zaps/feed/friends", c -> {
            String me = caller(s, c);
            Set<String> friends = new LinkedHashSet<>(s.follows.getOrDefault(me, Set.of()));
            friends.add(me);
            Object out = page(s, c, z -> friends.contains(z.profile), null);
            // A first page with zaps carries the follow-recommendation widget (after its first zap)
            // while there are profiles to suggest; the app fills it from recommendations/suggested.
            String token = c.query.getOrDefault("startToken", "");
            @SuppressWarnings("unchecked")
            List<Object> rows = (List<Object>) ((Map<String, Object>) ((Map<String, Object>) out).get("data")).get("rows");
            if ((token.isEmpty() || token.equals("0")) && !rows.isEmpty() && !suggested(s, me).isEmpty()) {
                Map<String, Object> widget = new LinkedHashMap<>();
                widget.put("_id", "followRecommendation-" + me);
                widget.put("type", "widget");
                widget.put("widgetType", "followRecommendation");
                widget.put("chainId", "followRecommendation-" + me);
                widget.put("score", 0);
                widget.put("name", "");
                widget.put("cards", List.of());
                widget.put("zaps", null);
                widget.put("metaData", null);
                rows.add(1, widget);
            }
            return out;
        });

        // Explore: everyone's zaps, newest first; feedId names the snapshot the pages come from.
        b.route("GET", "/api/v4/zaps/feed/explore", c -> {
            String feedId = c.query.getOrDefault("feedId", "");
            if (feedId.isEmpty()) feedId = "explore-" + s.zaps.size();
            return page(s, c, z -> true, feedId);
        });

        b.route("GET", "/api/v3/zaps/{zapId}/zapbacks", c -> {
            Store.Zap z = s.zaps.get(c.params.get("zapId"));
            if (z == null || z.deleted) return new Backend.Reply(404, Backend.error("not_found", "No zap " + c.params.get("zapId")));
            List<Object> root = new ArrayList<>();
            for (Store.Zap p = z; p != null; p = p.parent == null ? null : s.zaps.get(p.parent)) root.add(0, json(s, p, caller(s, c), c));
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("rootZapChain", List.of(chain(z.id, root)));
            body.put("subChains", children(s, z.id).stream()
                    .map(k -> chain(k.id, List.of(json(s, k, caller(s, c), c)))).collect(Collectors.toList()));
            return Backend.data(body);
        });

        b.route("POST", "/api/v1/zaps/{zapId}/reaction", c -> {
            Store.Zap z = s.zaps.get(c.params.get("zapId"));
            JsonObject d = c.data();
            if (z == null) return new Backend.Reply(404, Backend.error("not_found", "No zap"));
            if (d == null || str(d, "reactionId") == null) return new Backend.Reply(400, Backend.error("bad_request", "reactionId is required"));
            z.reactions.remove(caller(s, c));
            z.reactions.put(caller(s, c), new String[]{str(d, "reactionId"), str(d, "reactionUrl"), Instant.now().toString()});
            return Backend.data(json(s, z, caller(s, c), c));
        });

        b.route("DELETE", "/api/v1/zaps/{zapId}/reaction", c -> {
            Store.Zap z = s.zaps.get(c.params.get("zapId"));
            if (z == null) return new Backend.Reply(404, Backend.error("not_found", "No zap"));
            z.reactions.remove(caller(s, c));
            return Backend.data(json(s, z, caller(s, c), c));
        });

        b.route("GET", "/api/v1/zaps/{zapId}/reaction", c -> {
            Store.Zap z = s.zaps.get(c.params.get("zapId"));
            if (z == null) return new Backend.Reply(404, Backend.error("not_found", "No zap"));
            List<Object> out = new ArrayList<>();
            z.reactions.forEach((who, r) -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("_id", z.id + ":" + who);
                m.put("userId", who);
                m.put("profilePic", "");
                m.put("reactionId", r[0]);
                m.put("updatedAt", r[2]);
                m.put("username", s.name(who));
                m.put("profileId", who);
                m.put("reactionUrl", r[1]);
                out.add(m);
            });
            return Backend.data(out);
        });

        // The reaction catalogue, most used first; each asset is served by /assets/reactions/{id}.
        b.route("GET", "/api/v1/reactions", c -> {
            Map<String, Integer> used = new LinkedHashMap<>();
            s.zaps.values().forEach(z -> z.reactions.values().forEach(r -> used.merge(r[0], 1, Integer::sum)));
            List<Object> out = new ArrayList<>();
            for (String[] r : s.reactionCatalogue) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", r[0]);
                m.put("name", r[1]);
                m.put("tag", r[2]);
                m.put("thumbnailUrl", base(c) + "/assets/reactions/" + r[0] + ".png");
                m.put("score", used.getOrDefault(r[0], 0));
                m.put("url", base(c) + "/assets/reactions/" + r[0] + ".json");
                out.add(m);
            }
            out.sort(Comparator.comparing(m -> -(Integer) ((Map<?, ?>) m).get("score")));
            return Backend.data(Map.of("reactions", out));
        });

        // An asset: a one-layer animation in the reaction's name, so each file differs.
        b.route("GET", "/assets/reactions/{file}", c -> {
            String id = c.params.get("file").replaceAll("\\..*$", "");
            for (String[] r : s.reactionCatalogue) {
                if (r[0].equals(id)) return Map.of("v", "5.7.4", "nm", r[1], "fr", 30, "ip", 0, "op", 30, "w", 64, "h", 64, "layers", List.of());
            }
            return new Backend.Reply(404, Backend.error("not_found", "No reaction " + id));
        });

        // A tag page: zaps whose texts carry #tag, or that tag the profile named by the tag, or (a college's tag) its members' zaps.
        b.route("GET", "/api/v1/zaps/feed/tag/{tagId}", c -> {
            Map<?, ?> p = (Map<?, ?>) ((Map<?, ?>) page(s, c, tagged(s, c.params.get("tagId")), null)).get("data");
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("rows", p.get("rows"));
            body.put("nextToken", p.get("nextToken"));
            return Backend.data(body);
        });

        b.route("GET", "/api/v1/zaps/feed/tag/{tagId}/details", c -> {
            String tag = c.params.get("tagId");
            List<Store.Zap> zaps = s.visible(tagged(s, tag));
            Set<String> members = zaps.stream().map(z -> z.profile).collect(Collectors.toCollection(LinkedHashSet::new));
            // A college's tag (an institute's feedTagId): its members are the users who gave that institute.
            List<Map<String, Object>> college = s.collegeMembers(tag);
            if (college != null) members = college.stream().map(m -> (String) m.get("_id")).collect(Collectors.toCollection(LinkedHashSet::new));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("name", college == null ? tag : s.institutes.get(Integer.parseInt(tag.substring(5)) - 1)[0]);
            d.put("imageUrl", "");
            d.put("subText", "#" + tag);
            d.put("memberCount", members.size());
            d.put("memberText", members.size() + " members");
            d.put("zapText", zaps.size() + " zaps");
            d.put("zapCount", zaps.size());
            d.put("profileText", members.stream().limit(3).map(s::name).collect(Collectors.joining(", ")));
            d.put("profileImages", members.stream().map(m -> s.clubs.get(m) == null ? null : s.clubs.get(m).get("thumbnailUrl"))
                    .filter(u -> u instanceof String && !((String) u).isEmpty()).limit(3).collect(Collectors.toList()));
            return Backend.data(d);
        });

        b.route("GET", "/api/v2/clubs/{clubId}/zaps", c -> {
            String club = c.params.get("clubId");
            Map<?, ?> p = (Map<?, ?>) ((Map<?, ?>) page(s, c, z -> z.profile.equals(club), null)).get("data");
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("zapChains", p.get("rows"));
            body.put("nextToken", p.get("nextToken"));
            return Backend.data(body);
        });

        // Topics, each marked when the caller picked it.
        b.route("GET", "/api/v1/topics", c -> {
            Set<String> mine = s.interests.getOrDefault(caller(s, c), Set.of());
            List<Object> topics = new ArrayList<>();
            for (String[] t : s.topics) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("_id", t[0]);
                m.put("name", t[1]);
                m.put("bgColor", t[2]);
                m.put("imageUrl", "");
                m.put("isSelected", mine.contains(t[0]));
                topics.add(m);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("_id", "topics");
            d.put("type", "interest_widget");
            d.put("hasCompletedSelectingInterest", !mine.isEmpty());
            d.put("data", Map.of("topics", topics));
            // the app reads the body itself as the widget (UserInterestFeedObject: type, data.topics)
            return d;
        });

        b.route("POST", "/api/v1/clubs/topics", c -> {
            JsonElement t = c.body == null ? null : c.body.get("topics");
            if (t == null || !t.isJsonArray()) return new Backend.Reply(400, Backend.error("bad_request", "topics is required"));
            Set<String> picked = new LinkedHashSet<>();
            for (JsonElement e : t.getAsJsonArray()) {
                String id = e.getAsString();
                if (s.topics.stream().noneMatch(x -> x[0].equals(id))) return new Backend.Reply(400, Backend.error("bad_request", "No topic " + id));
                picked.add(id);
            }
            s.interests.put(caller(s, c), picked);
            return Map.of("topics", picked);
        });

        // Profiles to follow: authors of zaps whom the caller neither follows nor hid.
        b.route("GET", "/api/v1/recommendations/suggested", c -> Map.of("profileList", suggested(s, caller(s, c))));
        // People search's "Profiles you may know": the same profiles.
        b.route("GET", "/api/v1/clubs/friends/recommended", c -> {
            List<Object> profiles = suggested(s, caller(s, c));
            return Map.of("selected", 0, "expanded", profiles.size(), "profiles", profiles, "count", profiles.size());
        });

        b.route("GET", "/api/v1/recommendations/block/{profileId}", c -> {
            Set<String> hidden = s.hiddenProfiles.computeIfAbsent(caller(s, c), k -> new LinkedHashSet<>());
            if (Boolean.parseBoolean(c.query.getOrDefault("block", "true"))) hidden.add(c.params.get("profileId"));
            else hidden.remove(c.params.get("profileId"));
            return Map.of("hidden", hidden);
        });

        // "Show less like this": the chain leaves the caller's feeds.
        b.route("POST", "/api/v1/zaps/chain/cross", c -> {
            JsonObject d = c.data();
            if (d == null || str(d, "chainId") == null) return new Backend.Reply(400, Backend.error("bad_request", "chainId is required"));
            s.hiddenChains.computeIfAbsent(caller(s, c), k -> new LinkedHashSet<>()).add(str(d, "chainId"));
            return Map.of("chainId", str(d, "chainId"));
        });
    }

    /** Profiles to follow: authors of zaps whom [me] neither follows nor hid. */
    static List<Object> suggested(Store s, String me) {
        Set<String> skip = new LinkedHashSet<>(s.follows.getOrDefault(me, Set.of()));
        skip.addAll(s.hiddenProfiles.getOrDefault(me, Set.of()));
        skip.add(me);
        List<Object> out = new ArrayList<>();
        int rank = 0;
        for (String p : s.visible(z -> true).stream().map(z -> z.profile).collect(Collectors.toCollection(LinkedHashSet::new))) {
            if (skip.contains(p)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            Map<String, Object> club = s.clubs.get(p);
            Map<String, Object> college = club == null ? null : s.instituteOf((String) club.get("userId"));
            m.put("_id", p);
            m.put("institute", college == null ? Map.of() : college);
            m.put("myFollowState", "notFollowing");
            m.put("name", club == null ? s.name(p) : club.get("name"));
            m.put("private", club != null && Boolean.TRUE.equals(club.get("private")));
            m.put("profileFollowState", "notFollowing");
            m.put("profileId", p);
            m.put("rank", rank++);
            m.put("score", 0.0);
            m.put("stickerUrl", "");
            m.put("subText", "");
            m.put("thumbnailUrl", "");
            m.put("type", "user");
            m.put("userId", p);
            m.put("username", s.name(p));
            out.add(m);
        }
        return out;
    }

    private static Predicate<Store.Zap> tagged(Store s, String tag) {
        List<Map<String, Object>> college = s.collegeMembers(tag);
        return z -> {
            if (college != null && college.stream().anyMatch(m -> z.profile.equals(m.get("_id")))) return true;
            JsonElement texts = z.body.get("texts");
            if (texts != null && texts.isJsonArray()) {
                for (JsonElement t : texts.getAsJsonArray()) if (t.getAsString().contains("#" + tag)) return true;
            }
            JsonElement tp = z.body.get("taggedProfiles");
            if (tp != null && tp.isJsonArray()) {
                for (JsonElement t : tp.getAsJsonArray()) {
                    if (t.isJsonObject() && (tag.equals(str(t.getAsJsonObject(), "_id")) || tag.equals(str(t.getAsJsonObject(), "username")))) return true;
                }
            }
            return false;
        };
    }

    /** One page of original zaps, newest first, each as its own chain; startToken is the next zap's id. */
    private static Object page(Store s, Backend.Call c, Predicate<Store.Zap> which, String feedId) {
        Set<String> hidden = s.hiddenChains.getOrDefault(caller(s, c), Set.of());
        List<Store.Zap> all = s.visible(which.and(z -> z.parent == null && !hidden.contains(z.id)));
        int limit = parse(c.query.get("limit"), 20);
        // The first page: no token, or "0" as the tag pages send; else the token is the next zap's id.
        String token = c.query.getOrDefault("startToken", "");
        int from = 0;
        if (!token.isEmpty() && !token.equals("0")) {
            from = all.size();
            for (int i = 0; i < all.size(); i++) if (all.get(i).id.equals(token)) from = i;
        }
        int to = Math.min(all.size(), from + Math.max(limit, 1));
        List<Object> rows = new ArrayList<>();
        for (Store.Zap z : all.subList(from, to)) rows.add(chain(z.id, List.of(json(s, z, caller(s, c), c))));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("rows", rows);
        body.put("nextToken", to < all.size() ? all.get(to).id : "");
        body.put("feedId", feedId);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", 0); // the app keeps each page under an id of its own
        out.put("data", body);
        return out;
    }

    private static Map<String, Object> chain(String id, List<Object> zaps) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_id", id);
        m.put("type", ((Map<?, ?>) zaps.get(zaps.size() - 1)).get("type"));
        m.put("zaps", zaps);
        m.put("score", 0);
        m.put("chainId", id);
        m.put("name", "");
        m.put("widgetType", null);
        m.put("metaData", null);
        // what the card says once hidden ("show less like this"), beside its Undo
        m.put("chainHeader", Map.of("undoText", "Hidden. You will see fewer zaps like this."));
        return m;
    }

    private static List<Store.Zap> children(Store s, String id) {
        return s.visible(z -> id.equals(z.parent));
    }

    /** A zap as the app's ZapDetails, with its reactions as the caller sees them. */
    static Map<String, Object> json(Store s, Store.Zap z, String me, Backend.Call c) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"contentType", "fileUrl", "fileThumbnailUrl", "coverType", "sourceZapId"}) m.put(k, str(z.body, k));
        m.put("metadata", z.body.get("metadata"));
        m.put("taggedProfiles", z.body.has("taggedProfiles") ? z.body.get("taggedProfiles") : new JsonArray());
        m.put("_id", z.id);
        m.put("type", z.parent == null ? "original" : "briraRio");
        m.put("chainId", z.id);
        m.put("profileId", z.profile);
        m.put("userId", z.profile);
        m.put("userUsername", s.name(z.profile));
        m.put("pastVerb", z.parent == null ? "zapped" : "zapped back");
        m.put("category", z.body.has("category") ? str(z.body, "category") : "default");
        Map<String, Object> author = s.clubs.get(z.profile);
        m.put("userProfilePic", author == null || author.get("thumbnailUrl") == null ? "" : author.get("thumbnailUrl"));
        m.put("state", "processed");
        m.put("viewable", true);
        m.put("deleted", z.deleted);
        m.put("createdAt", z.createdAt.toString());
        m.put("updatedAt", z.createdAt.toString());
        m.put("timestamp", z.createdAt.toEpochMilli());
        m.put("briraRioCount", children(s, z.id).size());
        m.put("shareUrl", base(c) + "/zaps/" + z.id);
        m.put("shareText", s.name(z.profile) + " posted a zap");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("count", z.reactions.size());
        List<Object> top = new ArrayList<>();
        z.reactions.forEach((who, x) -> {
            if (top.size() < 3) top.add(Map.of("_id", z.id + ":" + who, "reactionUrl", x[1] == null ? "" : x[1], "reactionId", x[0], "userId", who, "username", s.name(who)));
        });
        r.put("topReactions", top);
        String[] mine = z.reactions.get(me);
        r.put("userReaction", mine == null ? null : Map.of("reactionId", mine[0], "reactionUrl", mine[1] == null ? "" : mine[1], "userId", me, "updatedAt", mine[2]));
        m.put("reactions", r);
        return m;
    }

    private static String base(Backend.Call c) {
        String host = c.header("Host");
        return host == null ? "" : "http://" + host;
    }

    private static int parse(String v, int dflt) {
        try {
            return v == null ? dflt : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
