package gg.veldafen.stub;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/** The streamer's calls (api.converter.ApiService): streaming home, title suggestions, thumbnails,
 *  streaming accounts, KYC and earnings, and going live (streams, RTMP bookkeeping, end/cancel, stats, replies) and screen recordings. The caller is the user of the Bearer access token. */
final class StreamerRoutes {
    private StreamerRoutes() {
    }

    private static final Pattern PAN = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]");
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final Pattern IFSC = Pattern.compile("[A-Z]{4}0[A-Z0-9]{6}");

    static void register(Backend b) {
        Store s = b.store;

        // The Streaming tab's banner and carousels: one carousel card per room in the store, the banner
        // pointing at the newest of them; liveStreams is how many rooms there are.
        b.route("GET", "/api/v1/streams/home", c -> {
            if (caller(s, c) == null) return unauthorized();
            String host = "http://" + c.header("Host");
            List<Object> carousels = new ArrayList<>();
            synchronized (s.rooms) {
                for (Map<String, Object> room : s.rooms.values()) {
                    Object img = room.get("thumbnailUrl");
                    carousels.add(Map.of("carouselImg", img == null ? host + "/uploads/room-" + room.get("_id") + ".png" : img,
                            "carouselUrl", host + "/rooms/" + room.get("_id")));
                }
            }
            Map<String, Object> home = new LinkedHashMap<>();
            String newest = carousels.isEmpty() ? host + "/streams" : (String) ((Map<?, ?>) carousels.get(carousels.size() - 1)).get("carouselUrl");
            home.put("bannerIcon", host + "/uploads/banner-icon.png");
            home.put("bannerImage", host + "/uploads/banner.png");
            home.put("bannerUrl", newest);
            home.put("liveStreams", String.valueOf(carousels.size()));
            home.put("carousels", carousels);
            return Backend.data(home);
        });

        // The game picker's catalog: the games this server knows (icons served from its uploads), the
        // moods, team sizes and stream languages; each game's position is its place in the list.
        b.route("GET", "/api/v1/streams/options", c -> {
            if (caller(s, c) == null) return unauthorized();
            String host = "http://" + c.header("Host");
            String[][] known = {{"Chess Arena", "org.example.chessarena"}, {"Kart Rush", "org.example.kartrush"},
                    {"Block Builder", "org.example.blockbuilder"}, {"Space Miner", "org.example.spaceminer"}};
            List<Object> games = new ArrayList<>();
            for (int i = 0; i < known.length; i++) {
                String slug = known[i][1].substring(known[i][1].lastIndexOf('.') + 1);
                games.add(Map.of("position", i, "title", known[i][0], "packageName", known[i][1],
                        "iconUrl", host + "/uploads/game-" + slug + ".png"));
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("type", "game");
            out.put("moods", List.of(Map.of("emoji", "\uD83D\uDE0E", "text", "Chill"), Map.of("emoji", "\uD83D\uDD25", "text", "Competitive")));
            out.put("teamOptions", List.of("Solo", "Squad"));
            out.put("languages", List.of("English", "Hindi"));
            out.put("games", games);
            out.put("languages_with_locale", List.of(Map.of("language", "English", "locale", "en"), Map.of("language", "Hindi", "locale", "hi")));
            return Backend.data(out);
        });

        // A title and description for the game, language, team and mood sent; the last ones this user
        // streamed with come back as lastUsed*.
        b.route("POST", "/api/v1/streams/suggestions", c -> {
            Map<String, Object> user = caller(s, c);
            if (user == null) return unauthorized();
            String game = c.str("game");
            if (game == null || game.isBlank()) return bad("game_required", "Pick a game first");
            String mood = c.str("mood");
            String team = c.str("team");
            String language = c.str("language");
            String title = (mood == null || mood.isBlank() ? "" : mood + " ") + game + (team == null || team.isBlank() ? "" : " with " + team);
            String description = "Streaming " + game + (language == null || language.isBlank() ? "" : " in " + language)
                    + " - by " + (user.get("firstName") == null ? "me" : user.get("firstName"));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("title", title);
            out.put("description", description);
            out.put("thumbnailImageUrl", user.get("thumbnailUrl") == null ? "" : user.get("thumbnailUrl"));
            out.put("lastUsedTitle", user.get("lastStreamTitle"));
            out.put("lastUsedDescription", user.get("lastStreamDescription"));
            return Backend.data(out);
        });

        // Where the caller may PUT a new thumbnail, and the url of the cover the caller uploaded last (null if none).
        b.route("GET", "/api/v1/streams/thumbnails", c -> {
            Map<String, Object> user = caller(s, c);
            if (user == null) return unauthorized();
            String mine = "thumbnail-" + user.get("_id") + "-";
            String cover = s.uploads.stream().filter(n -> n.startsWith(mine)).reduce((first, last) -> last).orElse(null);
            String name = mine + s.newId() + ".png";
            String url = "http://" + c.header("Host") + "/uploads/" + name;
            user.put("thumbnailUrl", url);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("uploadUrl", url);
            out.put("thumbnailUrl", cover == null ? null : "http://" + c.header("Host") + "/uploads/" + cover);
            return Backend.data(out);
        });

        // Removes an uploaded thumbnail (thumbnailUrl: its url without the query); unknown ones are 404.
        b.route("DELETE", "/api/v1/streams/thumbnails", c -> {
            Map<String, Object> user = caller(s, c);
            if (user == null) return unauthorized();
            String url = c.query.get("thumbnailUrl");
            String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
            if (!s.uploads.remove(name)) return new Backend.Reply(404, Backend.error("not_found", "No such thumbnail"));
            if (url.equals(user.get("thumbnailUrl"))) user.remove("thumbnailUrl");
            return Map.of("removed", name);
        });

        // Where the caller may PUT a custom overlay picture, and the url it is read from after the upload
        // (customOverlay: whether the caller has one uploaded already).
        b.route("GET", "/api/v1/streams/overlays", c -> {
            Map<String, Object> user = caller(s, c);
            if (user == null) return unauthorized();
            String name = "overlay-" + user.get("_id") + "-" + s.newId() + ".png";
            String url = "http://" + c.header("Host") + "/uploads/" + name;
            Object had = user.get("overlayUrl");
            boolean uploaded = had != null && s.uploads.contains(((String) had).substring(((String) had).lastIndexOf('/') + 1));
            user.put("overlayUrl", url);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("uploadUrl", url);
            out.put("overlayUrl", url);
            out.put("customOverlay", uploaded);
            return Backend.data(out);
        });

        // Removes an uploaded overlay (overlayUrl: its url without the query); unknown ones are 404.
        b.route("DELETE", "/api/v1/streams/overlays", c -> {
            Map<String, Object> user = caller(s, c);
            if (user == null) return unauthorized();
            String url = c.query.get("overlayUrl");
            String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
            if (!s.uploads.remove(name)) return new Backend.Reply(404, Backend.error("not_found", "No such overlay"));
            if (url.equals(user.get("overlayUrl"))) user.remove("overlayUrl");
            return Map.of("removed", name);
        });

        // A custom RTMP server joins the caller's streaming accounts; answers the streamer's me data.
        b.route("POST", "/api/v1/streaming_accounts/custom_rtmp", c -> {
            Map<String, Object> user = caller(s, c);
            if (user == null) return unauthorized();
            String url = c.str("rtmpUrl");
            String key = c.str("streamkey");
            if (url == null || !(url.startsWith("rtmp://") || url.startsWith("rtmps://"))) return bad("bad_rtmp_url", "The server url must start with rtmp:// or rtmps://");
            if (key == null || key.isBlank()) return bad("stream_key_required", "Enter the stream key");
            Map<String, Object> account = account(s, user, "custom", "custom_rtmp", url);
            account.put("rtmpUrl", url);
            account.put("streamkey", key);
            accounts(user).add(account);
            return Backend.data(me(user));
        });

        // Twitch's OAuth redirect code, exchanged as the Twitch stand-in would: the code names the channel, which joins
        // the caller's streaming accounts (once); answers the streamer's me data.
        b.route("POST", "/api/v1/oauth/callback/twitch", c -> link(s, c, "twitch", c.str("authcode")));

        // Deletes one of the caller's profiles (a club of type Profile that the caller owns): another's is refused, an
        // unknown one is 404.
        b.route("DELETE", "/api/v1/clubs/profile/{profileId}", c -> {
            Map<String, Object> user = caller(s, c);
            if (user == null) return unauthorized();
            String id = c.params.get("profileId");
            Map<String, Object> profile = s.clubs.get(id);
            if (profile == null || !"Profile".equals(profile.get("type"))) return new Backend.Reply(404, Backend.error("not_found", "No such profile"));
            if (!user.get("_id").equals(profile.get("userId"))) return new Backend.Reply(403, Backend.error("forbidden", "Not your profile"));
            s.clubs.remove(id);
            return Backend.data(Map.of("deleted", id));
        });

        // Removes one of the caller's streaming accounts; answers the streamer's me data without it.
        b.route("DELETE", "/api/v1/streaming_accounts/{id}", c -> {
            Map<String, Object> user = caller(s, c);
            if (user == null) return unauthorized();
            String id = c.params.get("id");
            if (!accounts(user).removeIf(a -> id.equals(a.get("_id")))) return new Backend.Reply(404, Backend.error("not_found", "No such streaming account"));
            return Backend.data(me(user));
        });

        // KYC: the same field rules as the registration screen; a valid form is kept on the user and
        // marks the KYC completed.
        b.route("POST", "/api/v1/users/kyc", c -> {
            Map<String, Object> user = caller(s, c);
            if (user == null) return unauthorized();
            String problem = kycProblem(c);
            if (problem != null) return bad("invalid_kyc", problem);
            Map<String, Object> kyc = new LinkedHashMap<>();
            for (String k : new String[]{"pan", "panName", "phone", "dob", "bankAccount", "ifsc"}) kyc.put(k, c.str(k));
            kyc.put("name", c.str("accountName"));
            // kept as the server's date (the details screen shows it back as dd/MM/yyyy)
            kyc.put("dob", LocalDate.parse(c.str("dob"), DMY) + "T00:00:00.000Z");
            user.put("kycDetails", kyc);
            user.put("kycStatus", "completed");
            return Map.of("kycStatus", "completed");
        });

        // Going live: the stream the setup sends, kept on the caller ("streams") with the RTMP address to publish to
        // (this server's host, a key of its own); privacy "private" makes it not public.
        b.route("POST", "/api/v1/streams", c -> {
            Map<String, Object> user = caller(s, c);
            if (user == null) return unauthorized();
            String title = c.str("title");
            if (title == null || title.isBlank()) return bad("title_required", "Give the stream a title");
            String host = c.header("Host");
            Map<String, Object> stream = new LinkedHashMap<>();
            stream.put("_id", s.newId());
            stream.put("title", title);
            stream.put("description", c.str("description"));
            stream.put("game", c.str("game"));
            stream.put("privacy", c.str("privacy"));
            stream.put("orientation", c.str("orientation"));
            stream.put("delayInSeconds", c.body.has("delayInSeconds") ? c.body.get("delayInSeconds").getAsInt() : 0);
            stream.put("streamKey", "live_" + stream.get("_id"));
            // the Pusher channel of the stream's chat, donations, subscribers and stats
            stream.put("channelId", "stream-" + stream.get("_id"));
            // the app publishes it from the phone itself, so it reports publish and publishdone here
            stream.put("clientStream", true);
            stream.put("status", "created");
            stream.put("createdAt", s.now());
            stream.put("updates", 0);
            stream.put("comments", new java.util.concurrent.CopyOnWriteArrayList<Map<String, Object>>());
            streams(user).add(stream);
            Map<String, Object> rtmp = new LinkedHashMap<>();
            rtmp.put("streamKey", stream.get("streamKey"));
            rtmp.put("rtmpUrl", "rtmp://" + host.replaceAll(":[0-9]+$", "") + "/live");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("rtmpDetails", rtmp);
            out.put("streamTitleExtra", null);
            out.put("streamUrl", "http://" + host + "/streams/" + stream.get("_id"));
            out.put("isRecordingEnabled", false);
            out.put("isPublicStream", !"private".equals(c.str("privacy")));
            out.put("stream", stream);
            return Backend.data(out);
        });

        // The RTMP server's bookkeeping, as the app reports it by stream key (name): publish makes a created
        // stream live, update counts while it is live, publishdone ends its publishing.
        for (String call : new String[]{"publish", "update", "publishdone"}) {
            b.route("POST", "/api/v1/rtmp/" + call, c -> {
                Map<String, Object> user = caller(s, c);
                if (user == null) return unauthorized();
                Map<String, Object> stream = null;
                for (Map<String, Object> st : streams(user)) if (st.get("streamKey").equals(c.str("name"))) stream = st;
                if (stream == null) return new Backend.Reply(404, Backend.error("not_found", "No stream with that key"));
                Object status = stream.get("status");
                if (call.equals("publish")) {
                    if (!"created".equals(status)) return bad("not_publishable", "The stream is " + status);
                    stream.put("status", "live");
                    stream.put("publishedAt", System.currentTimeMillis());
                } else if (!"live".equals(status) && !(call.equals("publishdone") && "ended".equals(status))) {
                    // publishdone may come just after the app ended the stream (both calls leave at once)
                    return bad("not_live", "The stream is " + status);
                } else if (call.equals("update")) {
                    stream.put("updates", (Integer) stream.get("updates") + 1);
                } else {
                    if ("live".equals(status)) stream.put("status", "published");
                    stream.put("publishDoneAt", System.currentTimeMillis());
                }
                return Backend.data(Map.of("status", stream.get("status")));
            });
        }

        // End (a stream that went live) or cancel (one that did not) a stream of the caller's.
        for (String call : new String[]{"end", "cancel"}) {
            b.route("POST", "/api/v1/streams/{id}/" + call, c -> {
                Map<String, Object> user = caller(s, c);
                if (user == null) return unauthorized();
                Map<String, Object> stream = stream(user, c.params.get("id"));
                if (stream == null) return new Backend.Reply(404, Backend.error("not_found", "No such stream"));
                boolean wentLive = stream.containsKey("publishedAt");
                if (stream.containsKey("endedAt") || wentLive != call.equals("end")) {
                    return bad("cannot_" + call, "The stream is " + stream.get("status"));
                }
                stream.put("status", call.equals("end") ? "ended" : "cancelled");
                stream.put("endedAt", System.currentTimeMillis());
                return Map.of("status", stream.get("status"), "message", "Stream " + stream.get("status"));
            });
        }

        // The end screen's stats: how long the stream was live (ms, up to its end or now) and its views (the
        // people who commented on it).
        b.route("GET", "/api/v1/streams/{id}/stats", c -> {
            Map<String, Object> user = caller(s, c);
            if (user == null) return unauthorized();
            Map<String, Object> stream = stream(user, c.params.get("id"));
            if (stream == null) return new Backend.Reply(404, Backend.error("not_found", "No such stream"));
            Object from = stream.get("publishedAt");
            long until = stream.containsKey("endedAt") ? (Long) stream.get("endedAt") : System.currentTimeMillis();
            long duration = from == null ? 0 : until - (Long) from;
            java.util.Set<Object> viewers = new java.util.HashSet<>();
            for (Object m : (List<?>) stream.get("comments")) viewers.add(((Map<?, ?>) m).get("by"));
            return Backend.data(Map.of("streamDuration", duration, "streamStats", Map.of("views", viewers.size())));
        });

        // A reply the streamer types in the live chat overlay; only a live stream takes one.
        b.route("POST", "/api/v1/streams/{id}/comment", c -> {
            Map<String, Object> user = caller(s, c);
            if (user == null) return unauthorized();
            Map<String, Object> stream = stream(user, c.params.get("id"));
            if (stream == null) return new Backend.Reply(404, Backend.error("not_found", "No such stream"));
            String comment = c.str("comment");
            if (comment == null || comment.isBlank()) return bad("comment_required", "Type a reply");
            if (!"live".equals(stream.get("status"))) return bad("not_live", "The stream is " + stream.get("status"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("comment", comment);
            m.put("by", user.get("_id"));
            m.put("at", s.now());
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> comments = (List<Map<String, Object>>) stream.get("comments");
            comments.add(m);
            return Backend.data(m);
        });

        // The streamer's profile edit: first name required, last name and picture as sent; answers the me data.
        b.route("PUT", "/api/v1/users", c -> {
            Map<String, Object> user = caller(s, c);
            if (user == null) return unauthorized();
            String first = c.str("firstName");
            if (first == null || first.isBlank()) return bad("first_name_required", "Enter your name");
            user.put("firstName", first);
            user.put("lastName", orEmpty(c.str("lastName")));
            if (c.str("profilePicUrl") != null) user.put("profilePicUrl", c.str("profilePicUrl"));
            return Backend.data(me(user));
        });

        // A screen recording's bookkeeping: started with the recorder's video, audio and device details (kept on the
        // caller, "recordings"), then ended once.
        b.route("POST", "/api/v1/recording", c -> {
            Map<String, Object> user = caller(s, c);
            if (user == null) return unauthorized();
            com.google.gson.JsonObject d = c.data();
            if (d == null || !d.has("video") || !d.has("audio")) return bad("bad_request", "Send the recording's video and audio");
            Map<String, Object> rec = new LinkedHashMap<>();
            rec.put("type", "recording");
            rec.put("_id", s.newId());
            for (String k : new String[]{"video", "audio", "device", "screen"}) rec.put(k, Backend.GSON.fromJson(d.get(k), Map.class));
            rec.put("userId", user.get("_id"));
            rec.put("startTime", s.now());
            rec.put("createdAt", rec.get("startTime"));
            rec.put("updatedAt", rec.get("startTime"));
            recordings(user).add(rec);
            return Backend.data(rec);
        });
        b.route("POST", "/api/v1/recording/{id}/end", c -> {
            Map<String, Object> user = caller(s, c);
            if (user == null) return unauthorized();
            for (Map<String, Object> rec : recordings(user)) {
                if (!rec.get("_id").equals(c.params.get("id"))) continue;
                if (rec.containsKey("endTime")) return bad("already_ended", "The recording has ended");
                rec.put("endTime", s.now());
                rec.put("updatedAt", rec.get("endTime"));
                return Map.of("status", "ended", "message", "Recording ended");
            }
            return new Backend.Reply(404, Backend.error("not_found", "No such recording"));
        });

        // Earnings: the caller's payments (user "payments": {kind: roomEntry|donation, amount, settled})
        // summed into pending, settled and total.
        b.route("GET", "/api/v1/users/earnings", c -> {
            Map<String, Object> user = caller(s, c);
            if (user == null) return unauthorized();
            double[][] sums = new double[3][2];
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> payments = (List<Map<String, Object>>) user.getOrDefault("payments", List.of());
            for (Map<String, Object> p : payments) {
                int kind = "donation".equals(p.get("kind")) ? 1 : 0;
                double amount = ((Number) p.get("amount")).doubleValue();
                sums[Boolean.TRUE.equals(p.get("settled")) ? 1 : 0][kind] += amount;
                sums[2][kind] += amount;
            }
            Map<String, Object> out = new LinkedHashMap<>();
            String[] names = {"pending", "settled", "total"};
            for (int i = 0; i < 3; i++) {
                out.put(names[i], Map.of("roomEntry", sums[i][0], "donation", sums[i][1], "total", sums[i][0] + sums[i][1]));
            }
            return Backend.data(out);
        });
    }

    /** The first KYC field that breaks the rules, as a message, or null. */
    static String kycProblem(Backend.Call c) {
        String pan = orEmpty(c.str("pan"));
        if (!PAN.matcher(pan).matches()) return "PAN must be 5 letters, 4 digits and a letter";
        if (orEmpty(c.str("panName")).length() < 4) return "Name on PAN needs at least 4 characters";
        if (!orEmpty(c.str("phone")).matches("[0-9]{10}")) return "Phone needs 10 digits";
        try {
            LocalDate dob = LocalDate.parse(orEmpty(c.str("dob")), DMY);
            if (Period.between(dob, LocalDate.now()).getYears() < 18) return "Min age criteria not met";
        } catch (DateTimeParseException e) {
            return "Date format is invalid";
        }
        if (orEmpty(c.str("accountName")).length() < 4) return "Account name needs at least 4 characters";
        if (!orEmpty(c.str("bankAccount")).matches("[0-9]{8,}")) return "Account number needs at least 8 digits";
        if (!IFSC.matcher(orEmpty(c.str("ifsc"))).matches()) return "IFSC is invalid";
        return null;
    }

    /** The streamer's me data (StreamMeDataResponse.data) of a user. */
    static Map<String, Object> me(Map<String, Object> user) {
        Map<String, Object> me = new LinkedHashMap<>();
        for (String k : new String[]{"_id", "accessToken", "createdAt", "email", "firstName", "lastName", "profilePicUrl",
                "featureFlags", "kycStatus", "kycDetails"}) {
            me.put(k, user.get(k));
        }
        me.put("firebaseToken", "firebase-" + user.get("_id"));
        me.put("streamingAccounts", accounts(user));
        me.put("newUser", false);
        return me;
    }

    /** A streamer links an account (the streaming tab sends no createAccount, unlike sign-in): the provider stand-in's
     *  code or token names the channel, which joins the caller's streaming accounts of that platform (once); answers
     *  the streamer's me data. */
    static Object link(Store s, Backend.Call c, String platform, String code) {
        Map<String, Object> user = caller(s, c);
        if (user == null) return unauthorized();
        if (code == null || code.isBlank()) return bad("bad_request", "no code");
        if (accounts(user).stream().noneMatch(a -> platform.equals(a.get("platform")) && code.equals(a.get("title")))) {
            accounts(user).add(account(s, user, platform, platform, code));
        }
        return Backend.data(me(user));
    }

    /** A new streaming account of the user's on the platform, named by its title, with its statistics; the caller joins it to the user's accounts. */
    static Map<String, Object> account(Store s, Map<String, Object> user, String platform, String type, String title) {
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("_id", s.newId());
        account.put("platform", platform);
        account.put("type", type);
        account.put("title", title);
        account.put("userId", user.get("_id"));
        account.put("createdAt", s.now());
        account.put("updatedAt", account.get("createdAt"));
        // its counts as linked: the followers of the user's profiles, and the views of the user's streams (as their stats)
        int followers = 0, views = 0;
        for (Map<String, Object> club : s.clubs.values()) if (user.get("_id").equals(club.get("userId"))) for (java.util.Set<String> f : s.follows.values()) if (f.contains(club.get("_id"))) followers++;
        for (Map<String, Object> st : streams(user)) views += (int) ((List<?>) st.get("comments")).stream().map(m -> ((Map<?, ?>) m).get("by")).distinct().count();
        account.put("statistics", Map.of("subscriberCount", followers, "viewCount", views));
        return account;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> accounts(Map<String, Object> user) {
        return (List<Map<String, Object>>) user.computeIfAbsent("streamingAccounts", k -> new java.util.concurrent.CopyOnWriteArrayList<Map<String, Object>>());
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> streams(Map<String, Object> user) {
        return (List<Map<String, Object>>) user.computeIfAbsent("streams", k -> new java.util.concurrent.CopyOnWriteArrayList<Map<String, Object>>());
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> recordings(Map<String, Object> user) {
        return (List<Map<String, Object>>) user.computeIfAbsent("recordings", k -> new java.util.concurrent.CopyOnWriteArrayList<Map<String, Object>>());
    }

    private static Map<String, Object> stream(Map<String, Object> user, String id) {
        for (Map<String, Object> st : streams(user)) if (st.get("_id").equals(id)) return st;
        return null;
    }

    private static Map<String, Object> caller(Store s, Backend.Call c) {
        String auth = c.header("Authorization");
        return auth == null || !auth.startsWith("Bearer ") ? null : s.users.get(auth.substring(7));
    }

    private static String orEmpty(String v) {
        return v == null ? "" : v;
    }

    private static Backend.Reply unauthorized() {
        return new Backend.Reply(401, Backend.error("unauthorized", "Sign in first"));
    }

    private static Backend.Reply bad(String title, String detail) {
        return new Backend.Reply(400, Backend.error(title, detail));
    }
}
