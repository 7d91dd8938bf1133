// Replacement backend: the Lounge: feeds, bud thoughts and comments, likes, reports, single-post detail and
// the photo grids.
package com.elrator.stubs.server;

import static com.elrator.stubs.server.ElratorServer.*;

import com.elrator.stubs.server.ElratorServer.Handler;
import com.elrator.stubs.server.ElratorServer.Req;
import com.elrator.stubs.server.Store.Item;
import com.elrator.stubs.server.Store.Post;
import com.elrator.stubs.server.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.*;
import java.util.function.Predicate;

class LoungeApi {
    private static final double LOCAL_MILES = 50;
    private final Store st;

    LoungeApi(Store st) {
        this.st = st;
    }

    void register(Map<String, Handler> m) {
        m.put("loungeAllUsers", r -> feed(r, i -> true));
        m.put("geoLocalLounge", this::local);
        m.put("followuploungelist", r -> {
            User v = st.user(r.uid(st));
            return v == null ? fail("Please login.") : feed(r, i -> i.userId.equals(v.id) || v.following.contains(i.userId));
        });
        m.put("getNotifications", r -> {
            User v = st.user(r.uid(st));
            return v == null ? fail("Please login.") : feed(r, i -> mentionsIn(i).contains(v));
        });
        m.put("searchloungelist", r -> {
            String q = r.s("Search").toLowerCase();
            return feed(r, i -> st.text(i).toLowerCase().contains(q) || st.user(i.userId).name.toLowerCase().contains(q));
        });
        m.put("loungeOfUser", r -> own(r, i -> i.userId.equals(r.s("UserId"))));
        m.put("budthoughtlist", r -> own(r, i -> i instanceof Post && i.userId.equals(r.s("UserId"))));
        m.put("hashTextList", r -> {
            String tag = r.s("Search").startsWith("#") ? r.s("Search") : "#" + r.s("Search");
            return feed(r, i -> Store.hasTag(st.text(i), tag) || i instanceof Post && st.comments((Post) i).stream().anyMatch(c -> Store.hasTag(c.text, tag)));
        });
        m.put("addBudThought", this::add);
        m.put("getBudThought", this::getBudThought);
        m.put("likeBudThought", r -> like(r, st.posts.get(r.s("bud_thought_id")), "0"));
        m.put("likeStrain", r -> like(r, st.strains.get(r.s("StrainId")), "1"));
        m.put("remove_bud_thought", this::remove);
        m.put("markInappropriate", this::report);
        m.put("strainBudThoughtDetail", this::detail);
        m.put("latestPhoto", this::latestPhotos);
        m.put("peoplePhoto", this::peoplePhotos);
    }

    /** Posts the viewer may see, filtered, one page. */
    private JsonObject feed(Req r, Predicate<Item> filter) {
        String viewer = r.uid(st);
        return pageOrNone("LoungeList", st.items(st.feed(i -> st.visible(i.userId, viewer) && filter.test(i)), viewer), r);
    }

    /** A member's own posts (no viewer is sent: likeFlag is that member's). */
    private JsonObject own(Req r, Predicate<Item> filter) {
        return pageOrNone("LoungeList", st.items(st.feed(filter), r.uid(st)), r);
    }

    private JsonObject local(Req r) {
        User v = st.user(r.uid(st));
        double lat = r.d("latitude"), lng = r.d("longitude");
        if (v != null && Store.known(lat, lng)) {
            v.lat = lat;
            v.lng = lng;
        } else if (v != null) {
            lat = v.lat;
            lng = v.lng;
        }
        if (!Store.known(lat, lng)) return fail("Your location is not available.");
        double la = lat, lo = lng;
        return feed(r, i -> Store.known(i.lat, i.lng) && Store.miles(la, lo, i.lat, i.lng) <= LOCAL_MILES);
    }

    private List<User> mentionsIn(Item i) {
        List<User> out = st.mentioned(st.text(i));
        if (i instanceof Post) for (Post c : st.comments((Post) i)) out.addAll(st.mentioned(c.text));
        return out;
    }

    private JsonObject add(Req r) {
        User u = st.user(r.uid(st));
        if (u == null) return fail("Please login to post.");
        String parentId = r.s("bud_thought_id");
        Post parent = parentId.isEmpty() || parentId.equals("0") ? null : st.posts.get(parentId);
        if (parent != null && !parent.parent.equals("0")) parent = st.posts.get(parent.parent);
        if (parent == null && !parentId.isEmpty() && !parentId.equals("0")) return fail("This bud thought no longer exists.");
        byte[] pic = r.files.get("budThoughtPicture");
        if (r.s("bud_thought").isEmpty() && pic == null) return fail("Please write something.");
        Post p = new Post();
        p.id = st.id();
        p.userId = u.id;
        p.text = r.s("bud_thought");
        p.time = Store.now();
        p.lat = u.lat;
        p.lng = u.lng;
        if (parent != null) p.parent = parent.id;
        if (pic != null) {
            String[] urls = st.savePicture(pic);
            p.pic = urls[0];
            p.thumb = urls[1];
        }
        st.posts.put(p.id, p);
        String target = parent == null ? p.id : parent.id;
        if (parent != null) st.notify(parent.userId, u.id, "4", parent.id);
        for (User m : st.mentioned(p.text)) st.notify(m.id, u.id, parent == null ? "2" : "3", target);
        return o("bud_thought_id", p.id, "msg", parent == null ? "Bud thought posted." : "Comment sent successfully.");
    }

    private JsonObject getBudThought(Req r) {
        Post p = st.posts.get(r.s("bud_thought_id"));
        if (p == null || !p.parent.equals("0")) return fail("This bud thought no longer exists.");
        String viewer = r.uid(st);
        JsonArray reply = new JsonArray();
        List<Post> cs = Store.newest(st.comments(p));
        Collections.reverse(cs);
        for (Post c : cs) {
            User cu = st.user(c.userId);
            reply.add(o("comment_id", c.id, "comment", b64(c.text), "user_name", cu == null ? "" : cu.name, "comment_time", Store.date(c.time),
                    "user_picture_url", cu == null ? "" : cu.thumb, "user_id", c.userId, "atRateUsersList", st.mentions(c.text),
                    "originalimage", c.pic));
        }
        User a = st.user(p.userId);
        return o("bud_thought_details", o("bud_thought_id", p.id, "bud_thought", b64(p.text), "originalimage", p.pic, "date", Store.date(p.time),
                "LikeCount", p.likes.size(), "CommentCount", cs.size(), "likeFlag", viewer != null && p.likes.contains(viewer) ? "1" : "0",
                "user_name", a == null ? "" : a.name, "user_id", p.userId, "user_picture_url", a == null ? "" : a.thumb,
                "atRateUsersList", st.mentions(p.text), "reply", reply));
    }

    private JsonObject like(Req r, Item i, String type) {
        String viewer = r.uid(st);
        if (viewer == null) return fail("Please login to like.");
        if (i == null || i instanceof Post && !((Post) i).parent.equals("0")) return fail("This post no longer exists.");
        if (r.s("Flag").equals("1")) {
            if (i.likes.add(viewer)) st.notify(i.userId, viewer, type, i.id);
        } else {
            i.likes.remove(viewer);
            st.notes.removeIf(n -> n.type.equals(type) && n.from.equals(viewer) && n.target.equals(i.id));
        }
        return o("LikeCount", i.likes.size(), "likeFlag", i.likes.contains(viewer) ? "1" : "0");
    }

    private JsonObject remove(Req r) {
        Post p = st.posts.get(r.s("bud_thought_id"));
        if (p == null) return fail("This bud thought no longer exists.");
        if (!p.userId.equals(r.s("UserId"))) return fail("You can only remove your own bud thoughts.");
        st.removePost(p);
        return o("msg", "Bud thought removed.");
    }

    private JsonObject report(Req r) {
        String viewer = r.uid(st), type = r.s("PostType"), id = type.equals("1") ? r.s("BudthoughtId") : r.s("StrainId");
        if (viewer == null) return fail("Please login to report.");
        if (type.equals("1") ? !st.posts.containsKey(id) : !type.equals("2") || !st.strains.containsKey(id)) return fail("This post no longer exists.");
        if (!st.reports.add(viewer + "/" + type + "/" + id)) return fail("You have already reported this post.");
        return o();
    }

    private JsonObject detail(Req r) {
        Item i = r.s("type").equals("1") ? st.strains.get(r.s("id")) : st.posts.get(r.s("id"));
        if (i instanceof Post && !((Post) i).parent.equals("0")) i = st.posts.get(((Post) i).parent);
        if (i == null) return fail("Requested data does not exist.");
        // The detail screen shows its post date as a span with " ago" after it.
        long m = Math.max(0, (Store.now() - i.time) / 60000), n = m < 60 ? m : m < 1440 ? m / 60 : m / 1440;
        String since = n + (m < 60 ? " minute" : m < 1440 ? " hour" : " day") + (n == 1 ? "" : "s");
        return o("detail", Store.one(put(st.item(i, r.uid(st)), i instanceof Post ? "bud_thought_post_date" : "strain_post_date", since)));
    }

    /** Photos of bud thoughts and strain entries of visible users, newest first. */
    private List<JsonObject> photos(String viewer, String author, int max) {
        List<JsonObject> rows = new ArrayList<>();
        for (Item i : st.feed(i -> st.visible(i.userId, viewer) && (author == null || i.userId.equals(author)))) {
            boolean post = i instanceof Post;
            String pic = Store.pic(i, false), thumb = Store.pic(i, true);
            if (pic.isEmpty() || rows.size() == max) continue;
            String bt = post ? i.id : "", sid = post ? "" : i.id;
            rows.add(o("type", post ? "0" : "1", "budthoughtId", bt, "budThoughtId", bt, "strainId", sid, "thumbnailUrl", thumb,
                    "pictureUrl", pic));
        }
        return rows;
    }

    private JsonObject latestPhotos(Req r) {
        return page("MyElratorList", photos(r.uid(st), null, Integer.MAX_VALUE), r);
    }

    private JsonObject peoplePhotos(Req r) {
        String viewer = r.uid(st);
        User v = st.user(viewer);
        List<User> people = new ArrayList<>();
        for (User u : st.users.values()) if (!u.id.equals(viewer)) people.add(u);
        Map<String, Long> last = new HashMap<>();
        for (Item i : st.feed(i -> !Store.pic(i, false).isEmpty())) last.putIfAbsent(i.userId, i.time);
        people.sort((a, b) -> Long.compare(last.getOrDefault(b.id, 0L), last.getOrDefault(a.id, 0L)));
        List<JsonObject> rows = new ArrayList<>();
        for (User u : people)
            rows.add(o("userInfo", o("UserId", u.id, "UserName", u.name, "ProfileImagethumb", u.thumb, "ProfileImageoriginal", u.pic,
                    "Follow", v != null && v.following.contains(u.id) ? "1" : "0"), "photoListArray", arr(photos(viewer, u.id, 3))));
        return page("MyElratorResult", rows, r);
    }
}
