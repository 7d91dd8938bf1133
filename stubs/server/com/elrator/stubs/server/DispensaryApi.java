// Replacement backend: dispensaries: lists by distance, follow, detail with menu, reviews, followers, photos,
// the dispensary-name sync and the nearby-menu suggestions.
package com.elrator.stubs.server;

import static com.elrator.stubs.server.ElratorServer.*;

import com.elrator.stubs.server.ElratorServer.Handler;
import com.elrator.stubs.server.ElratorServer.Req;
import com.elrator.stubs.server.Store.Disp;
import com.elrator.stubs.server.Store.Lib;
import com.elrator.stubs.server.Store.Review;
import com.elrator.stubs.server.Store.Strain;
import com.elrator.stubs.server.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;
import java.util.function.Predicate;

class DispensaryApi {
    private static final double LOCAL_MILES = 50;
    private static final String[] RATINGS = {"strain_quality", "strain_variety", "service", "atmosphere", "Privacy", "Pricing"};
    private final Store st;

    DispensaryApi(Store st) {
        this.st = st;
    }

    void register(Map<String, Handler> m) {
        m.put("menudispensarylist", r -> list(r, d -> true, true));
        m.put("localmenudispensarylist", r -> {
            double[] p = point(r, true);
            return Store.known(p[0], p[1]) ? list(r, d -> Store.miles(p[0], p[1], d.lat, d.lng) <= LOCAL_MILES, true)
                    : fail("Your location is not available.");
        });
        m.put("followupmenulist", r -> {
            User v = st.user(r.uid(st));
            return v == null ? fail("Please login.") : list(r, d -> v.disps.contains(d.id), true);
        });
        m.put("searchmenulist", r -> {
            String q = r.s("Search").toLowerCase();
            return list(r, d -> (d.name + "\n" + d.city + "\n" + d.zip + "\n" + d.street).toLowerCase().contains(q), true);
        });
        m.put("claimedDispensaryOfUser", r -> list(r, d -> d.claimedBy.equals(r.s("UserId")), false));
        m.put("neverTriedStrainDisp", r -> list(r, d -> carries(d, r.s("strainName")), true));
        m.put("findDispByStrain", r -> list(r, d -> carries(d, r.s("strainName")), false));
        m.put("menufollowup", this::follow);
        m.put("menudispensarydetail", this::detail);
        m.put("showReview", this::reviews);
        m.put("writeAReview", this::writeReview);
        m.put("dispensaryFollowers", this::followers);
        m.put("dispensaryPhotos", r -> {
            Disp d = st.disp(r.s("DispensaryId"));
            List<JsonObject> rows = d == null ? Collections.emptyList() : photos(d);
            return rows.isEmpty() ? fail("Photos not found.") : o("photoList", arr(rows));
        });
        m.put("dispensaryList", this::sync);
        m.put("productSuggestionTest", this::suggestions);
    }

    /** The request's latitude/longitude; for the viewer's own requests also remembered as, or taken from, their position. */
    private double[] point(Req r, boolean viewerSent) {
        double lat = r.d("latitude"), lng = r.d("longitude");
        User v = viewerSent ? st.user(r.uid(st)) : null;
        if (v != null && Store.known(lat, lng)) {
            v.lat = lat;
            v.lng = lng;
        }
        return v != null && !Store.known(lat, lng) ? new double[] {v.lat, v.lng} : new double[] {lat, lng};
    }

    private static double distance(Disp d, double[] p) {
        return Store.known(p[0], p[1]) ? Store.miles(p[0], p[1], d.lat, d.lng) : 0;
    }

    private JsonObject item(Disp d, String viewer, double[] p) {
        User v = st.user(viewer);
        return o("DispensaryId", d.id, "DispensaryName", b64(d.name), "StreetAddress", b64(d.street), "City", b64(d.city),
                "State", b64(d.state), "ZipCode", d.zip, "distance", String.format(Locale.US, "%.2f", distance(d, p)),
                "flag", v != null && v.disps.contains(d.id) ? "1" : "0", "DispensaryImageUrl", d.logo, "DispensaryThumbImageUrl", d.thumb,
                "Bio", b64(d.bio), "PhoneNumber", d.phone, "lat", d.lat, "long", d.lng, "settings", st.settings(d.settings));
    }

    /** Live dispensaries matching the filter, nearest first, one page (flag for the request's UserId). */
    private JsonObject list(Req r, Predicate<Disp> filter, boolean viewerSent) {
        double[] p = point(r, viewerSent);
        List<Disp> found = new ArrayList<>();
        for (Disp d : st.liveDisps()) if (filter.test(d)) found.add(d);
        found.sort(Comparator.comparingDouble(d -> distance(d, p)));
        List<JsonObject> rows = new ArrayList<>();
        for (Disp d : found) rows.add(item(d, r.s("UserId"), p));
        return rows.isEmpty() ? fail("No dispensary found.") : page("MenuDispensaryList", rows, r);
    }

    private static List<String> menuNames(Disp d) {
        List<String> out = new ArrayList<>();
        for (JsonElement h : d.menu)
            for (JsonElement i : h.getAsJsonObject().getAsJsonArray("detail"))
                out.add(i.getAsJsonObject().getAsJsonArray("menudata").get(0).getAsString());
        return out;
    }

    private List<Strain> tagged(Disp d) {
        List<Strain> out = new ArrayList<>();
        for (Strain s : Store.newest(st.strains.values())) if (d.id.equals(s.f.get("DispensaryId"))) out.add(s);
        return out;
    }

    private boolean carries(Disp d, String name) {
        if (name.isEmpty()) return false;
        for (String n : menuNames(d)) if (n.equalsIgnoreCase(name)) return true;
        for (Strain s : tagged(d)) if (s.f.getOrDefault("StrainName", "").equalsIgnoreCase(name)) return true;
        return false;
    }

    private JsonObject follow(Req r) {
        User v = st.user(r.uid(st));
        Disp d = st.disp(r.s("MenuId"));
        if (v == null || d == null) return fail("Unable to follow this dispensary.");
        if (r.s("Flag").equals("1")) v.disps.add(d.id);
        else v.disps.remove(d.id);
        return o("flag", r.s("Flag"));
    }

    /** The menu with each item's member ratings (from entries of that strain) filled in. */
    private JsonArray menu(Disp d) {
        JsonArray menu = d.menu.deepCopy();
        for (JsonElement h : menu)
            for (JsonElement e : h.getAsJsonObject().getAsJsonArray("detail")) {
                JsonObject item = e.getAsJsonObject();
                List<Strain> rated = st.strainsNamed(item.getAsJsonArray("menudata").get(0).getAsString());
                double sum = 0;
                for (Strain s : rated) {
                    try {
                        sum += Double.parseDouble(s.f.getOrDefault("OverallRating", "0"));
                    } catch (NumberFormatException x) {
                        // unrated
                    }
                }
                Strain last = rated.isEmpty() ? null : rated.get(0);
                double avg = rated.isEmpty() ? 0 : sum / rated.size();
                item.add("userdata", o("userrating", Math.round(avg), "avg_rating", String.format(Locale.US, "%.1f", avg),
                        "strength_rate", last == null ? "" : last.f.get("StrengthRate"), "smell_rating", last == null ? "" : last.f.get("SmellRating"),
                        "taste_rate", last == null ? "" : last.f.get("TasteRate")));
                if (!item.has("strainImage") || item.get("strainImage").getAsString().isEmpty())
                    item.addProperty("strainImage", last == null ? "" : Store.pic(last, false));
            }
        return menu;
    }

    private JsonObject detail(Req r) {
        Disp d = st.disp(r.s("DispensaryId"));
        if (d == null) return fail("Dispensary not found.");
        double[] p = point(r, true);
        User owner = st.user(d.claimedBy);
        int thoughts = 0;
        for (Store.Post t : st.posts.values()) if (owner != null && t.userId.equals(owner.id) && t.parent.equals("0")) thoughts++;
        JsonObject j = item(d, r.uid(st), p);
        put(j, "Email", d.email, "Website", d.website, "isSubscription", d.subscription, "Claimed_by", owner == null ? "0" : owner.id,
                "HoursOfOperation", d.hours, "menuCount", menuNames(d).size(), "ReviewCount", reviewRows(d).size(),
                "BudThoughtCount", thoughts, "StrainCount", owner == null ? 0 : st.strainsOf(owner.id).size(),
                "PhotoCount", photos(d).size(), "FollowersCount", fans(d).size(), "atRateUsersList", st.mentions(d.bio),
                "MenuHeadingArray", menu(d));
        return o("DispensaryDetail", Store.one(j));
    }

    /** Reviews (type 1) and members' strain entries bought there (type 2), newest first. */
    private List<JsonObject> reviewRows(Disp d) {
        List<Object[]> rows = new ArrayList<>();
        for (Review v : st.reviews) {
            if (!v.dispId.equals(d.id)) continue;
            User u = st.user(v.userId);
            JsonObject j = o("type", "1", "user_name", u.name, "user_id", u.id, "review_text", b64(v.text), "pictureUrl", u.thumb,
                    "date", Store.date(v.time));
            v.rates.forEach(j::addProperty);
            rows.add(new Object[] {v.time, j});
        }
        for (Strain s : tagged(d)) {
            User u = st.user(s.userId);
            rows.add(new Object[] {s.time, o("type", "2", "user_name", u.name, "user_id", u.id, "OverallRating", s.f.get("OverallRating"),
                    "Species", s.f.get("Species"), "StrainId", s.id, "StrainName", b64(s.f.get("StrainName")), "Thumb1", s.thumb[0],
                    "Thumb2", s.thumb[1], "Thumb3", s.thumb[2], "Description", b64(s.f.get("Description")), "pictureUrl", u.thumb,
                    "SmellRating", s.f.get("SmellRating"), "StrengthRate", s.f.get("StrengthRate"), "TasteRate", s.f.get("TasteRate"),
                    "atRateUsersList", st.mentions(s.f.get("Description")), "date", Store.date(s.time))});
        }
        rows.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
        List<JsonObject> out = new ArrayList<>();
        for (Object[] row : rows) out.add((JsonObject) row[1]);
        return out;
    }

    private JsonObject reviews(Req r) {
        Disp d = st.disp(r.s("DispensaryId"));
        if (d == null) return fail("Dispensary not found.");
        List<JsonObject> rows = reviewRows(d);
        return rows.isEmpty() ? fail("No reviews yet.") : page("reviewList", rows, r);
    }

    private JsonObject writeReview(Req r) {
        User v = st.user(r.uid(st));
        Disp d = st.disp(r.s("DispensaryId"));
        if (v == null || d == null) return fail("Unable to post the review.");
        st.reviews.removeIf(x -> x.dispId.equals(d.id) && x.userId.equals(v.id));
        Review w = new Review();
        w.dispId = d.id;
        w.userId = v.id;
        w.text = r.s("review_text");
        w.time = Store.now();
        for (String k : RATINGS) w.rates.put(k, r.s(k).isEmpty() ? "0.0" : r.s(k));
        w.answers = r.list("radio_review");
        st.reviews.add(w);
        return o("msg", "Thank you for your review.");
    }

    private List<User> fans(Disp d) {
        List<User> out = new ArrayList<>();
        for (User u : st.users.values()) if (u.disps.contains(d.id)) out.add(u);
        return out;
    }

    private JsonObject followers(Req r) {
        Disp d = st.disp(r.s("DispensaryId"));
        List<JsonObject> rows = new ArrayList<>();
        if (d != null) for (User u : fans(d))
            rows.add(o("UserId", u.id, "Email", u.email, "UserName", u.name, "ProfileImageoriginal", u.pic, "ProfileImagethumb", u.thumb));
        return pageOrNone("followersList", rows, r);
    }

    /** The dispensary's own picture and the pictures of strain entries bought there. */
    private List<JsonObject> photos(Disp d) {
        List<JsonObject> rows = new ArrayList<>();
        if (!d.logo.isEmpty()) rows.add(o("thumb_image", d.thumb, "orignal_image", d.logo, "image", d.logo));
        for (Strain s : tagged(d))
            for (int n = 0; n < 3; n++)
                if (!s.pic[n].isEmpty()) rows.add(o("thumb_image", s.thumb[n], "orignal_image", s.pic[n], "image", s.pic[n]));
        return rows;
    }

    private JsonObject sync(Req r) {
        long since = (long) r.d("dispensary_unix_time");
        List<JsonObject> rows = new ArrayList<>();
        for (Disp d : st.disps.values())
            if (since == 0 ? d.status.equals("N") : d.time > since)
                rows.add(o("DispensaryId", d.id, "DispensaryName", d.name, "ZipCode", d.zip, "City", d.city, "status", d.status));
        return o("dispensary_unix_time", st.syncStamp(), "Dispensary", arr(rows));
    }

    /** Nearest dispensaries with a menu, and library strains the member has no entry for (those on those menus first). */
    private JsonObject suggestions(Req r) {
        double[] p = point(r, true);
        List<Disp> near = new ArrayList<>();
        for (Disp d : st.liveDisps()) if (!menuNames(d).isEmpty() && distance(d, p) <= LOCAL_MILES) near.add(d);
        near.sort(Comparator.comparingDouble(d -> distance(d, p)));
        near = near.subList(0, Math.min(5, near.size()));
        JsonArray local = new JsonArray();
        Set<String> onMenus = new HashSet<>();
        for (Disp d : near) {
            local.add(o("DispensaryId", d.id, "DisThumbImg", d.thumb, "DispensaryName", d.name, "DispensaryCity", d.city));
            for (String n : menuNames(d)) onMenus.add(n.toLowerCase());
        }
        List<Lib> untried = new ArrayList<>();
        for (Lib l : st.library.values()) {
            boolean tried = false;
            for (Strain s : st.strainsNamed(l.name)) tried |= s.userId.equals(r.s("UserId"));
            if (l.status.equals("N") && !tried) untried.add(l);
        }
        untried.sort(Comparator.comparing((Lib l) -> !onMenus.contains(l.name.toLowerCase()))
                .thenComparing(l -> -st.strainsNamed(l.name).size()).thenComparing(l -> l.name));
        JsonArray never = new JsonArray();
        for (Lib l : untried.subList(0, Math.min(10, untried.size()))) {
            never.add(o("name", l.name, "species", l.species, "reviewCount", st.strainsNamed(l.name).size()));
        }
        JsonArray result = new JsonArray();
        result.add(o("localMenuDataArray", local));
        result.add(o("neverTriedDataArray", never));
        return o("result", result);
    }
}
