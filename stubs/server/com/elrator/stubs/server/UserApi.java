// Replacement backend: sign-in, registration, profiles, settings, member follows, people/hashtag search and
// the notification list.
package com.elrator.stubs.server;

import static com.elrator.stubs.server.ElratorServer.*;

import com.elrator.stubs.server.ElratorServer.Handler;
import com.elrator.stubs.server.ElratorServer.Req;
import com.elrator.stubs.server.Store.Note;
import com.elrator.stubs.server.Store.Post;
import com.elrator.stubs.server.Store.Strain;
import com.elrator.stubs.server.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.*;
import java.util.regex.Matcher;

/**
 * Routes account actions by name to handlers that read and change the shared Store's users, posts
 * and notes. Login accepts the user name or email in any case with an exact password and saves the
 * device token. Follow adds the id to the follower's set and sends a type "5" note only when the
 * id is new; unfollow removes both the id and those notes. The notification list walks notes
 * newest first. It keeps notes sent to the viewer whose sender exists and whose strain or post
 * target exists (type 5 needs no target), and builds each message from MESSAGES indexed by the
 * type.
 */
class UserApi {
    private final Store st;

    UserApi(Store st) {
        this.st = st;
    }

    void register(Map<String, Handler> m) {
        m.put("login", this::login);
        m.put("registration", this::registration);
        m.put("forgotpassword", r -> byEmail(r.s("EmailId")) == null ? fail("This email address is not registered.")
                : o("msg", "Your password has been sent to your email address."));
        m.put("checkEmailExistence", this::checkEmail);
        m.put("experience", r -> o("ExperienceList", Store.strings(st.seed.experience)));
        m.put("medicinaluse", r -> o("MedicinalUseList", Store.strings(st.seed.medicinal)));
        m.put("getProfileTypes", r -> o("ProfileTypeList", Store.strings(st.seed.profileTypes)));
        m.put("updateToken", r -> {
            User u = st.user(r.s("UserId"));
            if (u != null) u.token = r.s("DeviceToken");
            return o();
        });
        m.put("memberprofile", this::memberProfile);
        m.put("userfollowup", this::follow);
        m.put("FollowingList", r -> follows(r, "FollowingList", true));
        m.put("followingUsersList", r -> follows(r, "FollowingUserList", false));
        m.put("showuserprofile", this::showProfile);
        m.put("updatesetting", this::updateSetting);
        m.put("searchHashtag", this::searchHashtag);
        m.put("searchUser", r -> o("UserList", arr(userRows(r.s("Search")))));
        m.put("loungePushNotificationList", this::notifications);
    }

    private User byEmail(String email) {
        for (User u : st.users.values()) if (!email.isEmpty() && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private JsonObject login(Req r) {
        String name = r.s("UserName");
        for (User u : st.users.values())
            if ((u.name.equalsIgnoreCase(name) || u.email.equalsIgnoreCase(name)) && u.password.equals(r.s("Password"))) {
                u.token = r.s("DeviceToken");
                return o("UserId", u.id, "userType", u.type);
            }
        return fail("Invalid user name or password.");
    }

    private JsonObject registration(Req r) {
        String name = r.s("UserName"), email = r.s("Email");
        if (name.isEmpty() || email.isEmpty() || r.s("Password").isEmpty()) return fail("User name, email and password are required.");
        if (st.byName(name) != null) return fail("This user name is already taken.");
        if (byEmail(email) != null) return fail("This email address is already registered.");
        User u = new User();
        u.id = st.id();
        u.name = name;
        u.email = email;
        u.password = r.s("Password");
        u.privacy = r.s("Privacy").isEmpty() ? "public" : r.s("Privacy");
        u.zip = r.s("ZipCode");
        u.emails = r.s("ReceiveEmailFromElraTor");
        u.token = r.s("DeviceToken");
        u.fb = r.s("FaceBookId");
        u.tw = r.s("TwitterId");
        st.users.put(u.id, u);
        return o("msg", "Welcome to ElraTor, " + name + "!", "UserName", name, "UserId", u.id);
    }

    private JsonObject checkEmail(Req r) {
        User found = byEmail(r.s("Email"));
        for (User u : st.users.values())
            if (!r.s("FaceBookId").isEmpty() && r.s("FaceBookId").equals(u.fb) || !r.s("TwitterId").isEmpty() && r.s("TwitterId").equals(u.tw)) found = u;
        return found == null ? fail("No account found.") : o("msg", "Account exists.", "UserId", found.id, "UserName", found.name, "userType", found.type);
    }

    private JsonObject memberProfile(Req r) {
        User m = st.user(r.s("MemberId")), v = st.user(r.uid(st));
        if (m == null) return fail("User not found.");
        Map<String, Integer> species = new HashMap<>();
        for (Strain s : st.strainsOf(m.id)) species.merge(Store.speciesGroup(s.f.get("Species")), 1, Integer::sum);
        int thoughts = 0;
        for (Post p : st.posts.values()) if (p.userId.equals(m.id) && p.parent.equals("0")) thoughts++;
        return o("MemberProfile", Store.one(o("Flag", v != null && v.following.contains(m.id) ? "1" : "0", "ProfileImagethumb", m.thumb,
                "ProfileImageoriginal", m.pic, "indiciaCount", species.getOrDefault("Indica", 0),
                "sativaCount", species.getOrDefault("Sativa", 0), "hybridCount ", species.getOrDefault("Hybrid", 0),
                "followingsCount", m.following.size(), "userFollowers", st.followers(m.id).size(), "budThoughtCount", thoughts,
                "strainCount", st.strainsOf(m.id).size(), "userType", st.userType(m), "UserName", m.name, "UserId", m.id,
                "Bio", b64(m.bio), "atRateUsersList", st.mentions(m.bio))));
    }

    private JsonObject follow(Req r) {
        User u = st.user(r.uid(st)), f = st.user(r.s("FollowerId"));
        if (u == null || f == null || u == f) return fail("Unable to follow this user.");
        if (r.s("Flag").equals("1")) {
            if (u.following.add(f.id)) st.notify(f.id, u.id, "5", u.id);
        } else {
            u.following.remove(f.id);
            st.notes.removeIf(n -> n.type.equals("5") && n.from.equals(u.id) && n.to.equals(f.id));
        }
        return o("Flag", r.s("Flag"));
    }

    private JsonObject follows(Req r, String key, boolean following) {
        User u = st.user(r.s("UserId"));
        if (u == null) return fail("User not found.");
        List<JsonObject> rows = new ArrayList<>();
        for (User f : following ? users(u.following) : st.followers(u.id))
            rows.add(o("UserId", f.id, "UserName", f.name, "ProfileImageThumbnail", f.thumb));
        return pageOrNone(key, rows, r);
    }

    private List<User> users(Collection<String> ids) {
        List<User> out = new ArrayList<>();
        for (String id : ids) if (st.user(id) != null) out.add(st.user(id));
        return out;
    }

    private JsonObject showProfile(Req r) {
        User u = st.user(r.s("UserId"));
        if (u == null) return fail("User not found.");
        return o("Profiledetail", Store.one(o("UserId", u.id, "UserName", u.name, "Email", u.email, "ZipCode", u.zip,
                "city", u.city, "State", u.state, "Country", u.country, "Bio", b64(u.bio), "EmailsFromElrator", u.emails,
                "Privacy", u.privacy, "ProfileImagethumb", u.thumb, "ProfileImageoriginal", u.pic, "userType", u.type,
                "settings", st.settings(u.opts))));
    }

    private JsonObject updateSetting(Req r) {
        User u = st.user(r.s("UserId"));
        if (u == null) return fail("User not found.");
        User other = byEmail(r.s("Email"));
        if (other != null && other != u) return fail("This email address is already registered.");
        if (!r.s("Email").isEmpty()) u.email = r.s("Email");
        if (r.has("Bio")) u.bio = r.s("Bio");
        if (r.has("Privacy")) u.privacy = r.s("Privacy");
        if (r.has("ReceiveEmailFromElraTor")) u.emails = r.s("ReceiveEmailFromElraTor");
        if (r.has("city")) u.city = r.s("city");
        if (r.has("State")) u.state = r.s("State");
        if (r.has("Country")) u.country = r.s("Country");
        if (r.has("Zip")) u.zip = r.s("Zip");
        if (r.s("userType").equals("2")) for (String k : Store.OPTIONS) if (r.has(k)) u.opts.put(k, r.s(k));
        byte[] pic = r.files.get("UserProfileImage");
        if (pic != null) {
            String[] urls = st.savePicture(pic);
            u.pic = urls[0];
            u.thumb = urls[1];
        }
        return o("msg", "Profile updated successfully.");
    }

    private List<JsonObject> userRows(String text) {
        List<JsonObject> rows = new ArrayList<>();
        for (User u : st.users.values())
            if (u.name.toLowerCase().contains(text.toLowerCase()))
                rows.add(o("userId", u.id, "userName", u.name, "thumbimagesurl", u.thumb));
        return rows;
    }

    private JsonObject searchHashtag(Req r) {
        String text = r.s("textForSearch").replaceFirst("^[#@]", "").toLowerCase();
        String viewer = r.uid(st);
        Map<String, Integer> tags = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Post p : st.posts.values()) {
            Post top = p.parent.equals("0") ? p : st.posts.get(p.parent);
            if (top == null || !st.visible(top.userId, viewer)) continue;
            Matcher m = Store.TAG.matcher(p.text);
            while (m.find()) if (m.group().toLowerCase().contains(text)) tags.merge(m.group(), 1, Integer::sum);
        }
        JsonArray tagRows = new JsonArray();
        tags.forEach((t, n) -> tagRows.add(o("text", t, "count", n)));
        return o("userList", arr(userRows(text)), "hashtagArray", tagRows);
    }

    private JsonObject notifications(Req r) {
        String viewer = r.uid(st);
        if (viewer == null) return fail("Please login to see your notifications.");
        List<JsonObject> rows = new ArrayList<>();
        for (int i = st.notes.size() - 1; i >= 0; i--) {
            Note n = st.notes.get(i);
            User from = st.user(n.from);
            Store.Item target = n.type.equals("1") ? st.strains.get(n.target) : st.posts.get(n.target);
            if (!n.to.equals(viewer) || from == null || target == null && !n.type.equals("5")) continue;
            JsonObject row = n.type.equals("5") ? new JsonObject() : st.item(target, viewer);
            rows.add(put(row, "notf_type", n.type, "sender_id", from.id, "sender_name", from.name, "sender_profile_pic", from.thumb,
                    "thumbnailUrl", from.thumb, "msg_text", from.name + " " + MESSAGES[Integer.parseInt(n.type)], "date", Store.date(n.time)));
        }
        return rows.isEmpty() ? fail("No notifications yet.") : page("LoungeList", rows, r);
    }

    private static final String[] MESSAGES = {"liked your bud thought", "liked your strain", "mentioned you in a bud thought",
            "mentioned you in a comment", "commented on your bud thought", "started following you", "sent you a message"};
}
