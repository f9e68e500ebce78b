/*
 * Each route is registered on the given Backend and reads the catalogues, clubs, users and zaps
 * held by its Store. Every picture URL is built from the call's Host header and points back to the
 * /assets/creator route here, which makes the PNG from the name alone, so any name gives a picture
 * and none needs to have been stored first.
 */
package gg.veldafen.stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The zap creator's routes: the cover and sticker catalogues (with their pictures), sticker and web
 * image search, and the profiles a zap can tag. Every picture is a small PNG of one colour taken
 * from its name, so each differs.
 */
final class CreatorRoutes {
    private CreatorRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;

        // The covers with their categories (priority = catalogue order); each picture is served by /assets/creator.
        b.route("GET", "/api/v1/overlays", c -> {
            List<Object> overlays = new ArrayList<>();
            List<Object> categories = new ArrayList<>();
            for (String[] cover : s.covers) {
                Map<String, Object> m = asset(c, cover[0], "cover");
                m.put("categories", List.of(cover[1]));
                m.put("textCover", cover[2].equals("text"));
                m.put("imageRequired", cover[2].equals("photo"));
                m.put("aiCover", cover[2].equals("ai"));
                m.put("minimumTagCount", cover.length > 3 ? Integer.parseInt(cover[3]) : 0);
                m.put("presentVerb", "is zapping with " + cover[0]);
                m.put("pastVerb", "zapped with " + cover[0]);
                if (cover[2].equals("ai")) {
                    m.put("aiProperties", Map.of("faceList", List.of(Map.of("index", 0, "name", "Hero", "faceIconUrl", picture(c, cover[0] + "-face"))),
                            "baseImageUrl", picture(c, cover[0]), "minimumCount", 1));
                }
                overlays.add(m);
                if (categories.stream().noneMatch(x -> ((Map<?, ?>) x).get("name").equals(cover[1]))) {
                    categories.add(Map.of("name", cover[1], "priority", categories.size()));
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("overlays", overlays);
            out.put("stickers", null);
            out.put("categories", categories);
            return Backend.data(out);
        });

        b.route("GET", "/api/v1/stickers", c -> {
            List<Object> stickers = new ArrayList<>();
            for (String[] sticker : s.stickers) stickers.add(asset(c, sticker[0], "sticker"));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("overlays", null);
            out.put("stickers", stickers);
            out.put("categories", List.of());
            return Backend.data(out);
        });

        // Stickers one of whose words starts with the text, best (fewest words) first.
        b.route("GET", "/api/v1/stickers/search", c -> {
            String text = c.query.getOrDefault("text", "").trim().toLowerCase(Locale.ROOT);
            List<Map<String, Object>> found = new ArrayList<>();
            for (String[] sticker : s.stickers) {
                String[] words = sticker[1].split(" ");
                boolean hit = false;
                for (String w : words) hit |= !text.isEmpty() && w.startsWith(text);
                if (!hit) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("_id", "sticker-" + sticker[0]);
                m.put("name", sticker[0]);
                m.put("tag", sticker[0]);
                m.put("url", picture(c, sticker[0]));
                m.put("score", String.valueOf(10 - words.length));
                List<Object> keywords = new ArrayList<>();
                for (String w : words) keywords.add(Map.of("text", w));
                m.put("keywords", keywords);
                found.add(m);
            }
            found.sort((x, y) -> ((String) y.get("score")).compareTo((String) x.get("score")));
            return Backend.data(Map.of("stickers", found));
        });

        // Web images for the text: 25 in all, a page of `limit` from `offset`.
        b.route("GET", "/api/v1/image/search", c -> {
            String text = c.query.getOrDefault("text", "").trim();
            if (text.isEmpty()) return new Backend.Reply(400, Backend.error("bad_request", "text is required"));
            int limit;
            int offset;
            try {
                limit = Integer.parseInt(c.query.getOrDefault("limit", "10"));
                offset = Integer.parseInt(c.query.getOrDefault("offset", "0"));
            } catch (NumberFormatException e) {
                return new Backend.Reply(400, Backend.error("bad_request", "limit and offset are numbers"));
            }
            int total = 25;
            List<Object> images = new ArrayList<>();
            for (int i = Math.max(offset, 0); i < Math.min(total, offset + limit); i++) {
                String name = text.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-") + "-" + i;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("contentUrl", picture(c, name));
                m.put("thumbnailUrl", picture(c, name));
                m.put("imageId", name);
                m.put("name", text + " " + i);
                m.put("encodingFormat", "png");
                m.put("width", 32);
                m.put("height", 32);
                images.add(m);
            }
            return Backend.data(Map.of("nextOffset", Math.min(total, offset + limit), "totalImages", total, "images", images));
        });

        // Profiles whose username or name contains the text (the caller's own left out).
        b.route("GET", "/api/v1/search/tag", c -> {
            String text = c.query.getOrDefault("text", "").trim().toLowerCase(Locale.ROOT);
            String me = FeedRoutes.caller(s, c);
            List<Object> profiles = new ArrayList<>();
            List<Map<String, Object>> all;
            synchronized (s.clubs) {
                all = new ArrayList<>(s.clubs.values());
            }
            for (Map<String, Object> p : all) {
                if (!"Profile".equals(p.get("type")) || p.get("_id").equals(me) || text.isEmpty()) continue;
                String username = String.valueOf(p.get("username"));
                String name = String.valueOf(p.get("name"));
                if (!username.toLowerCase(Locale.ROOT).contains(text) && !name.toLowerCase(Locale.ROOT).contains(text)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("_id", p.get("_id"));
                m.put("profileId", p.get("_id"));
                m.put("username", username);
                m.put("name", name);
                m.put("thumbnailUrl", picture(c, username));
                m.put("source", "search");
                profiles.add(m);
            }
            return Map.of("profiles", profiles);
        });

        // The caller's synced contacts who are on the app: the friends an AI cover can put in a face.
        b.route("GET", "/api/v1/contact/profiles", c -> {
            Map<String, Object> me = s.profileOf(c.header("x-profile"));
            Map<String, Object> user = me == null ? null : s.users.values().stream().filter(u -> u.get("_id").equals(me.get("userId"))).findFirst().orElse(null);
            @SuppressWarnings("unchecked")
            List<String> phones = user == null ? List.of() : (List<String>) user.getOrDefault("contacts", List.of());
            List<Object> contacts = new ArrayList<>();
            for (String phone : phones) {
                Map<String, Object> other = s.userByPhone(phone);
                if (other == null) continue;
                Map<String, Object> p = null;
                synchronized (s.clubs) {
                    for (Map<String, Object> club : s.clubs.values()) {
                        if ("Profile".equals(club.get("type")) && other.get("_id").equals(club.get("userId"))) p = club;
                    }
                }
                if (p == null) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("_id", "contact-" + contacts.size());
                m.put("phoneNumber", phone);
                m.put("userId", other.get("_id"));
                m.put("createdAt", s.now());
                m.put("favourite", false);
                m.put("name", p.get("name"));
                m.put("priority", 0);
                m.put("followed", false);
                m.put("profileFollowState", "notFollowing");
                m.put("myFollowState", "notFollowing");
                m.put("private", false);
                m.put("onboarded", true);
                m.put("profileId", p.get("_id"));
                Object photo = p.get("thumbnailUrl");
                m.put("userUploadedImage", photo == null || photo.toString().isEmpty() ? null : photo);
                contacts.add(m);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("contacts", contacts);
            out.put("inviteText", "");
            out.put("inviteLink", "");
            out.put("inviteImageUrl", "");
            out.put("inviteRedeemedCount", 0);
            out.put("userUploadedImage", null);
            return Backend.data(out);
        });

        // An AI cover zap: the cover with the given faces put in; its picture is made here, named after them.
        b.route("POST", "/api/v1/zaps/ai", c -> {
            com.google.gson.JsonObject d = c.data();
            if (d == null || !d.has("coverId") || !d.has("faceList") || d.getAsJsonArray("faceList").size() == 0) {
                return new Backend.Reply(400, Backend.error("bad_request", "coverId and faceList are required"));
            }
            String coverId = d.get("coverId").getAsString();
            String[] cover = s.covers.stream().filter(x -> ("cover-" + x[0]).equals(coverId) && x[2].equals("ai")).findFirst().orElse(null);
            if (cover == null) return new Backend.Reply(404, Backend.error("not_found", "No AI cover " + coverId));
            StringBuilder name = new StringBuilder(cover[0]);
            for (com.google.gson.JsonElement face : d.getAsJsonArray("faceList")) {
                com.google.gson.JsonObject f = face.getAsJsonObject();
                if (!f.has("url") || f.get("url").isJsonNull() || f.get("url").getAsString().isEmpty()) {
                    return new Backend.Reply(400, Backend.error("bad_request", "Every face needs its photo url"));
                }
                name.append('-').append(f.has("profileId") && !f.get("profileId").isJsonNull() ? f.get("profileId").getAsString() : "face");
            }
            com.google.gson.JsonObject body = d.deepCopy();
            body.addProperty("fileUrl", picture(c, name.toString()));
            body.addProperty("fileThumbnailUrl", picture(c, name.toString()));
            String parent = d.has("parentZapId") && !d.get("parentZapId").isJsonNull() ? d.get("parentZapId").getAsString() : null;
            Store.Zap z = new Store.Zap(java.util.UUID.randomUUID().toString(), FeedRoutes.caller(s, c), body, parent);
            s.zaps.put(z.id, z);
            return Backend.data(FeedRoutes.json(s, z, FeedRoutes.caller(s, c), c));
        });

        // A picture: one dark colour from its name (white words stay readable on it).
        b.route("GET", "/assets/creator/{file}", c -> {
            String name = c.params.get("file").replaceAll("\\.png$", "");
            BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            Color colour = new Color(0x303030 + (name.hashCode() & 0x3F3F3F));
            for (int x = 0; x < 32; x++) for (int y = 0; y < 32; y++) image.setRGB(x, y, colour.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                return new Backend.Reply(500, Backend.error("server_error", e.getMessage()));
            }
            return out.toByteArray();
        });
    }

    private static String picture(Backend.Call c, String name) {
        return "http://" + c.header("Host") + "/assets/creator/" + name + ".png";
    }

    private static Map<String, Object> asset(Backend.Call c, String tag, String type) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_id", type + "-" + tag);
        m.put("url", picture(c, tag));
        m.put("thumbnailUrl", picture(c, tag));
        m.put("tag", tag);
        m.put("type", type);
        m.put("attributes", Map.of("anonymous", false));
        m.put("minimumTagCount", 0);
        m.put("minimumImageCount", 0);
        m.put("aiProperties", null);
        return m;
    }
}
