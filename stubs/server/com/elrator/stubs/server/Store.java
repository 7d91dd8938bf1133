// Replacement backend: the in-memory data of one server run (users, posts, strains, dispensaries, library,
// reviews, notifications, pictures), seeded from seed.json, and the JSON shapes the app reads for them.
package com.elrator.stubs.server;

import static com.elrator.stubs.server.ElratorServer.arr;
import static com.elrator.stubs.server.ElratorServer.b64;
import static com.elrator.stubs.server.ElratorServer.o;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

class Store {
    static final Pattern MENTION = Pattern.compile("@([A-Za-z0-9_.]+[A-Za-z0-9_])"), TAG = Pattern.compile("#[A-Za-z0-9_]+");
    static final String[] OPTIONS = {"AcceptATMonSite", "AcceptCreditCard", "DeliveryService", "StoreFront", "18YearsOld",
            "21YearsOld", "HandicapAssesseble", "Security"};

    static class User {
        String id, name, email, password, type = "1", privacy = "public", zip = "", city = "", state = "", country = "",
                bio = "", emails = "yes", token = "", fb = "", tw = "", pic = "", thumb = "";
        Map<String, String> opts = new LinkedHashMap<>();
        Set<String> following = new LinkedHashSet<>(), disps = new LinkedHashSet<>();
        double lat, lng;
    }

    /** A bud thought (parent "0") or a strain entry: what the feeds list. */
    static class Item {
        String id, userId;
        long time;
        double lat, lng;
        Set<String> likes = new LinkedHashSet<>();
    }

    /** A bud thought, or a comment when parent is the commented bud thought's id. */
    static class Post extends Item {
        String parent = "0", text = "", pic = "", thumb = "";
    }

    /** A user's journal entry; f holds the text fields under the updatestrain keys. */
    static class Strain extends Item {
        Map<String, String> f = new LinkedHashMap<>();
        List<String> exp = new ArrayList<>(), med = new ArrayList<>();
        String[] pic = {"", "", ""}, thumb = {"", "", ""};
    }

    static class Disp {
        String id, name, street, city, state, zip, phone, email, website, bio, hours, claimedBy = "0",
                subscription = "no", status = "N", logo = "", thumb = "";
        double lat, lng;
        long time;
        Map<String, String> settings = new LinkedHashMap<>();
        JsonArray menu = new JsonArray();
    }

    static class Lib {
        String id, name, species, lineage, description, appearance, smell, taste, status = "N";
        List<String> effects = new ArrayList<>(), medicinal = new ArrayList<>(), negative = new ArrayList<>();
        long time;
    }

    static class Review {
        String dispId, userId, text;
        long time;
        Map<String, String> rates = new LinkedHashMap<>();
        List<String> answers = new ArrayList<>();
    }

    static class Note {
        String to, from, type, target;
        long time;
    }

    static class Artist {
        String id, name;
    }

    static class Seed {
        List<String> experience, medicinal, profileTypes;
        List<Artist> artists;
        String terms;
        List<Lib> library;
        List<Disp> dispensaries;
        List<User> users;
        List<Post> posts;
        List<Strain> strains;
    }

    final Seed seed;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Strain> strains = new LinkedHashMap<>();
    final Map<String, Disp> disps = new LinkedHashMap<>();
    final Map<String, Lib> library = new LinkedHashMap<>();
    final List<Review> reviews = new ArrayList<>();
    final List<Note> notes = new ArrayList<>();
    final Set<String> reports = new HashSet<>();
    final Map<String, byte[]> pictures = new HashMap<>();
    private long nextId = 1000, lastStamp, lastChange;

    Store() {
        try (InputStreamReader in = new InputStreamReader(
                Objects.requireNonNull(Store.class.getResourceAsStream("seed.json"), "seed.json not on the class path"),
                StandardCharsets.UTF_8)) {
            seed = ElratorServer.GSON.fromJson(in, Seed.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (Lib l : seed.library) library.put(l.id, l);
        for (Disp d : seed.dispensaries) disps.put(d.id, d);
        for (User u : seed.users) users.put(u.id, u);
        for (Post p : seed.posts) posts.put(p.id, p);
        for (Strain s : seed.strains) strains.put(s.id, s);
    }

    String id() {
        return String.valueOf(nextId++);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String date(long ms) {
        return new SimpleDateFormat("MMM d, yyyy hh:mm a", Locale.US).format(new Date(ms));
    }

    /** Sync stamp for a change: later than every stamp handed out, so the next sync carries it. */
    long changeStamp() {
        lastChange = Math.max(now() / 1000, lastStamp + 1);
        return lastChange;
    }

    /** Stamp returned by a sync: covers every change made so far. */
    long syncStamp() {
        lastStamp = Math.max(Math.max(now() / 1000, lastChange), lastStamp);
        return lastStamp;
    }

    // ---- pictures

    /** Stores an uploaded picture and a thumbnail; returns {original URL, thumbnail URL}. */
    String[] savePicture(byte[] data) {
        String id = id(), ext = data.length > 1 && data[0] == (byte) 0x89 ? ".png" : data.length > 0 && data[0] == 'G' ? ".gif" : ".jpg";
        pictures.put(id + ext, data);
        String thumb = id + ext;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            int w = img.getWidth(), h = img.getHeight(), max = Math.max(w, h);
            if (max > 200) {
                BufferedImage t = new BufferedImage(Math.max(1, w * 200 / max), Math.max(1, h * 200 / max), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = t.createGraphics();
                g.drawImage(img, 0, 0, t.getWidth(), t.getHeight(), null);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(t, "jpg", out);
                thumb = id + "_thumb.jpg";
                pictures.put(thumb, out.toByteArray());
            }
        } catch (Exception e) {
            // not decodable here: the original serves as its own thumbnail
        }
        return new String[] {ElratorServer.UPLOADS + id + ext, ElratorServer.UPLOADS + thumb};
    }

    // ---- users, places

    User user(String id) {
        return id == null ? null : users.get(id);
    }

    User byName(String name) {
        for (User u : users.values()) if (u.name.equalsIgnoreCase(name)) return u;
        return null;
    }

    List<Disp> claims(User u) {
        List<Disp> out = new ArrayList<>();
        for (Disp d : liveDisps()) if (d.claimedBy.equals(u.id)) out.add(d);
        return out;
    }

    List<Disp> liveDisps() {
        List<Disp> out = new ArrayList<>();
        for (Disp d : disps.values()) if ("N".equals(d.status)) out.add(d);
        return out;
    }

    Disp disp(String id) {
        Disp d = id == null ? null : disps.get(id);
        return d != null && "N".equals(d.status) ? d : null;
    }

    List<User> followers(String userId) {
        List<User> out = new ArrayList<>();
        for (User u : users.values()) if (u.following.contains(userId)) out.add(u);
        return out;
    }

    /** Whether viewer (may be null) sees the author's posts in the shared feeds. */
    boolean visible(String authorId, String viewer) {
        User a = user(authorId), v = user(viewer);
        return a != null && (!"private".equalsIgnoreCase(a.privacy) || a.id.equals(viewer) || v != null && v.following.contains(a.id));
    }

    static boolean known(double lat, double lng) {
        return lat != 0 || lng != 0;
    }

    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double p = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * p / 2), 2)
                + Math.cos(lat1 * p) * Math.cos(lat2 * p) * Math.pow(Math.sin((lng2 - lng1) * p / 2), 2);
        return 7917.6 * Math.asin(Math.sqrt(a));
    }

    static String speciesGroup(String species) {
        String s = species == null ? "" : species.toLowerCase();
        return s.startsWith("hybrid") ? "Hybrid" : s.startsWith("indica") ? "Indica" : s.startsWith("sativa") ? "Sativa" : "";
    }

    // ---- posts and strains

    List<Post> comments(Post p) {
        List<Post> out = new ArrayList<>();
        for (Post c : posts.values()) if (c.parent.equals(p.id)) out.add(c);
        return out;
    }

    List<Strain> strainsOf(String userId) {
        List<Strain> out = new ArrayList<>();
        for (Strain s : newest(strains.values())) if (s.userId.equals(userId)) out.add(s);
        return out;
    }

    List<Strain> strainsNamed(String name) {
        List<Strain> out = new ArrayList<>();
        for (Strain s : newest(strains.values())) if (s.f.getOrDefault("StrainName", "").trim().equalsIgnoreCase(name.trim())) out.add(s);
        return out;
    }

    Lib libNamed(String name) {
        for (Lib l : library.values()) if (l.name.equalsIgnoreCase(name.trim()) && "N".equals(l.status)) return l;
        return null;
    }

    /** Marks the library strain of that name as changed (its reviewCount moved). */
    void touchLib(String name) {
        Lib l = name == null ? null : libNamed(name);
        if (l != null) l.time = changeStamp();
    }

    static <T extends Item> List<T> newest(Collection<T> items) {
        List<T> out = new ArrayList<>(items);
        out.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
        return out;
    }

    /** Bud thoughts and strain entries matching the filter, newest first. */
    List<Item> feed(Predicate<Item> filter) {
        List<Item> all = new ArrayList<>();
        for (Post p : posts.values()) if (p.parent.equals("0") && filter.test(p)) all.add(p);
        for (Strain s : strains.values()) if (filter.test(s)) all.add(s);
        return newest(all);
    }

    /** The text a post is searched by: its text, or a strain's name and notes. */
    String text(Item i) {
        return i instanceof Post ? ((Post) i).text : ((Strain) i).f.getOrDefault("StrainName", "") + " " + ((Strain) i).f.getOrDefault("Description", "");
    }

    List<User> mentioned(String text) {
        List<User> out = new ArrayList<>();
        Matcher m = MENTION.matcher(text == null ? "" : text);
        while (m.find()) {
            User u = byName(m.group(1));
            if (u != null && !out.contains(u)) out.add(u);
        }
        return out;
    }

    static boolean hasTag(String text, String tag) {
        Matcher m = TAG.matcher(text == null ? "" : text);
        while (m.find()) if (m.group().equalsIgnoreCase(tag)) return true;
        return false;
    }

    void notify(String to, String from, String type, String target) {
        if (to == null || to.equals(from) || user(to) == null) return;
        Note n = new Note();
        n.to = to;
        n.from = from;
        n.type = type;
        n.target = target;
        n.time = now();
        notes.add(n);
    }

    void removePost(Post p) {
        for (Post c : comments(p)) removePost(c);
        posts.remove(p.id);
        notes.removeIf(n -> n.target.equals(p.id) && !n.type.equals("1") && !n.type.equals("5"));
    }

    void removeStrain(Strain s) {
        strains.remove(s.id);
        notes.removeIf(n -> n.target.equals(s.id) && n.type.equals("1"));
        touchLib(s.f.get("StrainName"));
    }

    // ---- JSON shapes

    JsonArray mentions(String text) {
        JsonArray out = new JsonArray();
        for (User u : mentioned(text)) {
            JsonArray ids = new JsonArray();
            for (Disp d : claims(u)) ids.add(o("id", d.id));
            out.add(o("userName", u.name, "userId", u.id, "userType", userType(u), "dispensaryIds", ids));
        }
        return out;
    }

    String userType(User u) {
        return u.type.equals("2") || !claims(u).isEmpty() ? "D" : "M";
    }

    JsonArray likeArray(Item i) {
        JsonArray out = new JsonArray();
        for (String id : i.likes) {
            User u = user(id);
            if (u != null) out.add(o("UserId", u.id, "UserName", u.name, "user_name", u.name, "ProfileImageThumbnail", u.thumb));
        }
        return out;
    }

    String dispName(Strain s) {
        Disp d = disp(s.f.get("DispensaryId"));
        return d != null ? d.name : s.f.getOrDefault("DispensaryName", "");
    }

    /** The picture of a post, or a strain entry's first one; "" if none. */
    static String pic(Item i, boolean thumb) {
        if (i instanceof Post) return thumb ? ((Post) i).thumb : ((Post) i).pic;
        for (String p : thumb ? ((Strain) i).thumb : ((Strain) i).pic) if (!p.isEmpty()) return p;
        return "";
    }

    /** A feed row (LoungeList item) of a bud thought or strain entry, likeFlag for the viewer (may be null). */
    JsonObject item(Item i, String viewer) {
        User a = user(i.userId);
        String thumb = a == null ? "" : a.thumb, name = a == null ? "" : a.name, when = date(i.time);
        JsonObject j = o("UserId", i.userId, "UserName", name, "pictureUrl", thumb, "thumbnailUrl", thumb, "date", when,
                "LikeCount", i.likes.size(), "likeFlag", viewer != null && i.likes.contains(viewer) ? "1" : "0", "LikeArray", likeArray(i));
        if (i instanceof Post) {
            Post p = (Post) i;
            JsonArray list = new JsonArray();
            List<Post> cs = newest(comments(p));
            Collections.reverse(cs);
            for (Post c : cs) {
                User cu = user(c.userId);
                list.add(o("user_id", c.userId, "user_name", cu == null ? "" : cu.name, "bud_thought", b64(c.text),
                        "atRateUsersList", mentions(c.text), "comment_id", c.id));
            }
            ElratorServer.put(j, "type", "0", "bud_thought_id", p.id, "BudThought", b64(p.text), "bud_thought_post_date", when,
                    "budThoughtUrl", p.pic, "CommentCount", cs.size(), "CommentList", list,
                    "isImage", p.pic.isEmpty() ? "0" : "1", "atRateUsersList", mentions(p.text));
        } else {
            Strain s = (Strain) i;
            Disp d = disp(s.f.get("DispensaryId"));
            ElratorServer.put(j, "type", "1", "StrainId", s.id, "StrainName", b64(s.f.get("StrainName")), "strain_post_date", when,
                    "Dispensory", b64(dispName(s)), "DispensaryId", d == null ? "0" : d.id, "Species", s.f.get("Species"),
                    "OverallRating", s.f.get("OverallRating"), "StrainsImageUrl", pic(s, false),
                    "StrainsThumbImageUrl", pic(s, true), "ZipCode", d != null ? d.zip : a == null ? "" : a.zip,
                    "isImage", pic(s, false).isEmpty() ? "0" : "1", "atRateUsersList", mentions(s.f.get("Description")));
        }
        return j;
    }

    List<JsonObject> items(List<Item> list, String viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (Item i : list) out.add(item(i, viewer));
        return out;
    }

    JsonObject settings(Map<String, String> m) {
        JsonObject j = new JsonObject();
        for (String k : OPTIONS) j.addProperty(k, m.getOrDefault(k, "0"));
        return j;
    }

    static JsonArray strings(List<String> l) {
        JsonArray a = new JsonArray();
        for (String s : l) a.add(s);
        return a;
    }

    static JsonArray one(JsonObject j) {
        return arr(Collections.singletonList(j));
    }
}
