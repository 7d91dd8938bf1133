// Replacement backend: users' strain entries (journal, pictures, charts, suggestions), artists and the strain
// library (incremental sync, details, similar strains).
package com.elrator.stubs.server;

import static com.elrator.stubs.server.ElratorServer.*;

import com.elrator.stubs.server.ElratorServer.Handler;
import com.elrator.stubs.server.ElratorServer.Req;
import com.elrator.stubs.server.Store.Disp;
import com.elrator.stubs.server.Store.Lib;
import com.elrator.stubs.server.Store.Strain;
import com.elrator.stubs.server.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.*;

/**
 * Routes strain actions by name to handlers that read a Req and answer with JsonObjects built from
 * the shared Store. Adding or updating an entry goes through save: it copies only the FIELDS
 * present in the request, takes its location from the dispensary or else from the user, stores up
 * to three pictures, and calls touchLib on both the old and the new name. Journal, budfolio and
 * charts group or count one user's entries. Similar and youMayLike score library strains whose
 * status is "N", then sort by score, entry count and name; youMayLike returns pages of twenty.
 * Sync sends every "N" strain when unix_time is 0, otherwise every strain changed after it,
 * whatever its status.
 */
class StrainApi {
    static final String[] FIELDS = {"StrainName", "Species", "Linage", "Consumption", "SmellRating", "TasteRate", "StrengthRate",
            "OverallRating", "profileType", "ArtistId", "ArtistName", "TestedBy", "THC", "THCa", "CBD", "CBHa", "CBN", "Moisture",
            "Description", "DispensaryId", "DispensaryName"};
    private static final int SUGGESTION_PAGE = 20; // ProductSuggestionTabFragment pages by 5 rows of 4
    private final Store st;

    StrainApi(Store st) {
        this.st = st;
    }

    void register(Map<String, Handler> m) {
        m.put("straindetail", this::detail);
        m.put("addstrain", r -> save(r, null));
        m.put("updatestrain", r -> {
            Strain s = st.strains.get(r.s("StrainId"));
            return s == null ? fail("This strain no longer exists.") : save(r, s);
        });
        m.put("addXlargeImg", this::images);
        m.put("addstrainimages", this::images);
        m.put("removestrain", r -> {
            Strain s = st.strains.get(r.s("StrainId"));
            if (s == null || !s.userId.equals(r.s("UserId"))) return fail("Unable to remove this strain.");
            st.removeStrain(s);
            return o("msg", "Strain removed");
        });
        m.put("strainJournal", this::journal);
        m.put("mybudfoliolist", this::budfolio);
        m.put("artistList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Store.Artist a : st.seed.artists) rows.add(o("id", a.id, "artistName", a.name));
            return o("Artist", arr(rows));
        });
        m.put("mybudfolioCharts", this::charts);
        m.put("findSimilarStrain", this::similar);
        m.put("strainLikeSuggesion", this::youMayLike);
        m.put("getStarinLib", this::sync);
        m.put("searchStarinLib", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Lib l : st.library.values())
                if (l.status.equals("N") && l.name.toLowerCase().contains(r.s("Search").toLowerCase())) rows.add(libRow(l));
            return rows.isEmpty() ? fail("No strain found.") : o("strain_liberary", arr(rows));
        });
        m.put("strainLiberaryDetails", this::libDetail);
    }

    private JsonObject detail(Req r) {
        Strain s = st.strains.get(r.s("StrainId"));
        if (s == null) return fail("This strain no longer exists.");
        JsonObject j = o("StrainId", s.id, "UserId", s.userId, "UserName", st.user(s.userId).name, "ExperienceArray", Store.strings(s.exp),
                "MedicinalUseArray", Store.strings(s.med), "StrainsImagesUrlArray", o("ImagesUrl", Store.strings(Arrays.asList(s.thumb))),
                "StrainOrignalImagesUrl", o("ImagesUrl", Store.strings(Arrays.asList(s.pic))));
        for (String k : FIELDS) put(j, k, s.f.get(k));
        Disp d = st.disp(s.f.get("DispensaryId"));
        return o("StrainDetail", Store.one(put(j, "StrainName", b64(s.f.get("StrainName")), "Description", b64(s.f.get("Description")),
                "Dispensory", b64(st.dispName(s)), "DispensaryId", d == null ? "0" : d.id)));
    }

    /** addstrain (s null) and updatestrain: the text fields, lists and any pictures sent with them. */
    private JsonObject save(Req r, Strain s) {
        User u = st.user(r.uid(st));
        if (u == null) return fail("Please login.");
        if (s != null && !s.userId.equals(u.id)) return fail("You can only update your own strains.");
        String name = r.has("StrainName") ? r.s("StrainName") : s == null ? "" : s.f.get("StrainName");
        if (name.isEmpty()) return fail("Please enter the strain name.");
        if (s == null) {
            s = new Strain();
            s.id = st.id();
            s.userId = u.id;
            s.time = Store.now();
            st.strains.put(s.id, s);
        }
        String oldName = s.f.get("StrainName");
        for (String k : FIELDS) if (r.has(k)) s.f.put(k, r.s(k));
        if (r.has("ExperienceArray")) s.exp = r.list("ExperienceArray");
        if (r.has("MedicinalUseArray")) s.med = r.list("MedicinalUseArray");
        Disp d = st.disp(s.f.get("DispensaryId"));
        s.lat = d != null ? d.lat : u.lat;
        s.lng = d != null ? d.lng : u.lng;
        storeImages(r, s);
        st.touchLib(oldName);
        st.touchLib(name);
        return o("StrainId", s.id);
    }

    private void storeImages(Req r, Strain s) {
        for (int n = 0; n < 3; n++) {
            byte[] data = r.files.get("StrainsImageData_" + (n + 1));
            if (data != null) {
                String[] urls = st.savePicture(data);
                s.pic[n] = urls[0];
                s.thumb[n] = urls[1];
            } else if (r.s("StrainsImageStatus_" + (n + 1)).equals("2")) {
                s.pic[n] = "";
                s.thumb[n] = "";
            }
        }
    }

    private JsonObject images(Req r) {
        Strain s = st.strains.get(r.s("StrainId"));
        if (s == null) return fail("This strain no longer exists.");
        storeImages(r, s);
        return o("StrainsImageUrl", Arrays.stream(s.pic).filter(p -> !p.isEmpty()).findFirst().orElse(""));
    }

    private JsonObject journal(Req r) {
        Map<String, List<Strain>> byProfile = new TreeMap<>();
        for (Strain s : st.strainsOf(r.s("UserId")))
            byProfile.computeIfAbsent(s.f.getOrDefault("profileType", "").isEmpty() ? "Other" : s.f.get("profileType"), k -> new ArrayList<>()).add(s);
        JsonArray groups = new JsonArray();
        byProfile.forEach((profile, list) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Strain s : list)
                rows.add(o("StrainId", s.id, "OverallRating", s.f.get("OverallRating"), "species", s.f.get("Species"),
                        "strain_name", s.f.get("StrainName"), "thumb1", s.thumb[0], "thumb2", s.thumb[1], "thumb3", s.thumb[2]));
            groups.add(o("profile_name", profile, "count", list.size(), "strainDataArray", arr(rows)));
        });
        return o("profileListArray", groups);
    }

    private JsonObject budfolio(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (Strain s : st.strainsOf(r.s("UserId")))
            rows.add(o("StrainId", s.id, "StrainName", s.f.get("StrainName"), "Dispensory", b64(st.dispName(s)),
                    "OverallRating", s.f.get("OverallRating"), "Species", s.f.get("Species"), "Description", b64(s.f.get("Description")),
                    "SmellRating", s.f.get("SmellRating"), "StrengthRate", s.f.get("StrengthRate"), "TasteRate", s.f.get("TasteRate"),
                    "Thumb1", s.thumb[0], "Thumb2", s.thumb[1], "Thumb3", s.thumb[2], "atRateUsersList", st.mentions(s.f.get("Description"))));
        return pageOrNone("MyElratorList", rows, r);
    }

    private static JsonArray counts(Map<String, Integer> m) {
        JsonArray a = new JsonArray();
        m.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue())
                .forEach(e -> a.add(o("name", e.getKey(), "count", e.getValue())));
        return a;
    }

    private JsonObject charts(Req r) {
        if (st.strainsOf(r.s("UserId")).isEmpty()) return fail("Add strains to your journal to see your charts.");
        Map<String, Integer> profile = new TreeMap<>(), species = new TreeMap<>();
        Map<String, Map<String, Integer>> exp = new TreeMap<>(), med = new TreeMap<>();
        for (String g : new String[] {"Hybrid", "Indica", "Sativa"}) {
            exp.put(g, new TreeMap<>());
            med.put(g, new TreeMap<>());
        }
        for (Strain s : st.strainsOf(r.s("UserId"))) {
            if (!s.f.getOrDefault("profileType", "").isEmpty()) profile.merge(s.f.get("profileType"), 1, Integer::sum);
            String g = Store.speciesGroup(s.f.get("Species"));
            if (g.isEmpty()) continue;
            species.merge(g, 1, Integer::sum);
            for (String e : s.exp) exp.get(g).merge(e, 1, Integer::sum);
            for (String e : s.med) med.get(g).merge(e, 1, Integer::sum);
        }
        // As the chart adapter reads them: arrays of single-key objects, one species chart per entry.
        JsonArray journal = new JsonArray(), e = new JsonArray(), m = new JsonArray();
        journal.add(o("Profile", counts(profile)));
        journal.add(o("Species", counts(species)));
        exp.forEach((g, c) -> {
            if (!c.isEmpty()) e.add(o(g, counts(c)));
        });
        med.forEach((g, c) -> {
            if (!c.isEmpty()) m.add(o(g, counts(c)));
        });
        return o("Journal", journal, "ExperienceCount", e, "MedicinalCount", m);
    }

    /** Effects reported for a library strain: its own list plus its members' experiences, most frequent first. */
    private List<String> effects(Lib l, boolean medicinal) {
        Map<String, Integer> c = new LinkedHashMap<>();
        for (String e : medicinal ? l.medicinal : l.effects) c.merge(e, 1, Integer::sum);
        for (Strain s : st.strainsNamed(l.name)) for (String e : medicinal ? s.med : s.exp) c.merge(e, 1, Integer::sum);
        List<String> out = new ArrayList<>(c.keySet());
        out.sort((x, y) -> c.get(y) - c.get(x));
        return out;
    }

    private List<Lib> live() {
        List<Lib> out = new ArrayList<>();
        for (Lib l : st.library.values()) if (l.status.equals("N")) out.add(l);
        return out;
    }

    private JsonObject similar(Req r) {
        String group = Store.speciesGroup(r.s("speciesName"));
        List<String> wanted = r.list("effect");
        Map<Lib, Integer> score = new HashMap<>();
        for (Lib l : live()) {
            if (!group.isEmpty() && !Store.speciesGroup(l.species).equals(group)) continue;
            int n = 0;
            // the chart's find button sends experiences or medicinal uses
            for (boolean med : new boolean[] {false, true})
                for (String e : effects(l, med)) for (String w : wanted) if (e.equalsIgnoreCase(w)) n++;
            if (n > 0 || wanted.isEmpty()) score.put(l, n);
        }
        List<Lib> found = new ArrayList<>(score.keySet());
        found.sort(Comparator.comparing((Lib l) -> -score.get(l)).thenComparing(l -> -st.strainsNamed(l.name).size()).thenComparing(l -> l.name));
        List<JsonObject> rows = new ArrayList<>();
        for (Lib l : found)
            rows.add(o("strain_lib_id", l.id, "strain_name", l.name, "reviewCount", st.strainsNamed(l.name).size(), "speciesName", l.species));
        return o("strainList", arr(rows));
    }

    /** Library strains the member has no entry for, ranked by likeness to the strains they rated well. */
    private JsonObject youMayLike(Req r) {
        List<Strain> mine = st.strainsOf(r.s("UserId"));
        Map<Lib, Integer> score = new HashMap<>();
        for (Lib l : live()) {
            if (mine.stream().anyMatch(s -> s.f.getOrDefault("StrainName", "").equalsIgnoreCase(l.name))) continue;
            int n = 0;
            for (Strain s : mine) {
                double rating;
                try {
                    rating = Double.parseDouble(s.f.getOrDefault("OverallRating", "0"));
                } catch (NumberFormatException e) {
                    rating = 0;
                }
                if (rating < 3) continue;
                if (Store.speciesGroup(s.f.get("Species")).equals(Store.speciesGroup(l.species))) n += 2;
                for (String e : s.exp) if (l.effects.contains(e)) n++;
            }
            score.put(l, n);
        }
        List<Lib> found = new ArrayList<>(score.keySet());
        found.sort(Comparator.comparing((Lib l) -> -score.get(l)).thenComparing(l -> -st.strainsNamed(l.name).size()).thenComparing(l -> l.name));
        int no = Math.max(1, r.i("PageNo", 1)), from = Math.min(found.size(), (no - 1) * SUGGESTION_PAGE);
        List<JsonObject> rows = new ArrayList<>();
        for (Lib l : found.subList(from, Math.min(found.size(), from + SUGGESTION_PAGE))) {
            rows.add(o("strainName", l.name, "species", l.species, "reviewCount", st.strainsNamed(l.name).size()));
        }
        return o("HaveNextPage", from + SUGGESTION_PAGE < found.size() ? "1" : "0", "strainList", arr(rows));
    }

    private JsonObject libRow(Lib l) {
        return o("starin_lib_id", l.id, "strain_name", l.name, "species", l.species, "lineage", l.lineage, "description", b64(l.description),
                "smell", l.smell, "taste", l.taste, "reviewCount", st.strainsNamed(l.name).size(), "status", l.status);
    }

    private JsonObject sync(Req r) {
        long since = (long) r.d("unix_time");
        List<JsonObject> rows = new ArrayList<>();
        for (Lib l : st.library.values()) if (since == 0 ? l.status.equals("N") : l.time > since) rows.add(libRow(l));
        return o("unix_time", st.syncStamp(), "strain_liberary", arr(rows));
    }

    private JsonObject libDetail(Req r) {
        Lib l = st.library.get(r.s("starin_lib_id"));
        if (l == null || !l.status.equals("N")) return fail("Strain not found.");
        List<JsonObject> users = new ArrayList<>();
        for (Strain s : st.strainsNamed(l.name)) {
            User u = st.user(s.userId);
            String disp = st.dispName(s);
            users.add(o("user_id", s.userId, "strain_id", s.id, "pictureUrlThumb", u.thumb, "user_name", u.name,
                    "dispensary_name", disp.isEmpty() ? "None" : disp, "ratting", s.f.get("OverallRating")));
        }
        return o("starin_lib_id", l.id, "strain_name", l.name, "species", l.species, "lineage", b64(l.lineage), "apearance", b64(l.appearance),
                "smell", l.smell, "taste", l.taste, "effectsList", Store.strings(effects(l, false)),
                "medicinalList", Store.strings(effects(l, true)), "negativeList", Store.strings(l.negative), "users_list", arr(users));
    }
}
