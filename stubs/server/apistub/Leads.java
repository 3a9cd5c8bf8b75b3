package apistub;

/*
 * Part of the web API stand-in (see ApiServer): leads, their activities (calls, meetings, e-mails)
 * and achievements, the searches over them, lead sources and the monthly target.
 *
 * Activity status: 1 new, 2 punched in, 3 punched out, 4 completed, 5 cancelled, 6 rescheduled.
 * Achievement status: 5 pending (as sent), 3 approved, 4 rejected (the office decides).
 */

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Leads {

    private static final String[] STAGES = {"New", "Inprogress", "Proposal", "Negotiation", "Completed", "Failed"};
    private static final String[] LEAD_FIELDS = {"title", "description", "contact_person", "designation",
            "organisation", "phone", "email", "location", "expected_target", "assign_to"};
    private static final String[] ACTIVITY_FIELDS = {"description", "place", "contact_person", "designation",
            "organisation", "phone", "email"};

    private final ApiServer api;
    final Map<String, JSONObject> leads = new LinkedHashMap<>();
    final Map<String, JSONObject> activities = new LinkedHashMap<>();
    final List<JSONObject> achievements = new ArrayList<>();

    Leads(ApiServer api) throws JSONException {
        this.api = api;
    }

    JSONObject handle(ApiServer.Req r) throws JSONException {
        JSONObject denied;
        switch (r.endpoint) {
            case "LeadList":
                return (denied = api.guard(r)) != null ? denied : leadList(r);
            case "LeadSource": {
                if ((denied = api.guard(r, "source_id")) != null) {
                    return denied;
                }
                JSONObject source = source(r.s("source_id"));
                JSONArray subs = source == null ? null : source.optJSONArray("sub_sources");
                if (subs == null || subs.length() == 0) {
                    return ApiServer.code("216").put("response_string", "No sub sources");
                }
                JSONArray out = new JSONArray();
                for (int i = 0; i < subs.length(); i++) {
                    JSONObject s = subs.getJSONObject(i);
                    out.put(new JSONObject().put("_id", s.getString("_id")).put("name", s.getString("name"))
                            .put("status", s.optString("status", "1")));
                }
                return ApiServer.ok().put("lead_source", out);
            }
            case "AddLead":
            case "EditLead":
                return saveLead(r, r.endpoint.equals("EditLead"));
            case "LeadDetails":
                return (denied = api.guard(r, "lead_id")) != null ? denied : leadDetails(r);
            case "CompleteLead":
            case "AddAchievement":
                return closeLead(r, r.endpoint.equals("CompleteLead"));
            case "ActivityCount": {
                if ((denied = api.guard(r)) != null) {
                    return denied;
                }
                int completed = 0;
                int pending = 0;
                for (JSONObject a : activities.values()) {
                    completed += status(a) == 4 ? 1 : 0;
                    pending += open(a) ? 1 : 0;
                }
                return ApiServer.ok().put("total_activity", String.valueOf(activities.size()))
                        .put("completed_activity", String.valueOf(completed)).put("pending_activity", String.valueOf(pending));
            }
            case "ActivityList":
                return (denied = api.guard(r)) != null ? denied : activityList(r);
            case "UpcommingActivity":
                return (denied = api.guard(r)) != null ? denied : upcoming(r);
            case "LeadSearch":
                return (denied = api.guard(r)) != null ? denied : search(r);
            case "AllLeadSearch": {
                if ((denied = api.guard(r)) != null) {
                    return denied;
                }
                String text = r.any("search", "title");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject lead : newestFirst(leads.values())) {
                    boolean hit = ApiServer.contains(lead.getString("title"), text)
                            || ApiServer.contains(lead.getString("organisation"), text)
                            || ApiServer.contains(lead.getString("contact_person"), text)
                            || ApiServer.contains(lead.getString("location"), text);
                    if (hit && stageStatusMatch(lead, r)) {
                        rows.add(leadRow(lead));
                    }
                }
                return ApiServer.listAnswer("lead", rows, r);
            }
            case "AddActivity":
            case "EditActivity":
                return saveActivity(r, r.endpoint.equals("EditActivity"));
            case "ActivityDetails": {
                if ((denied = api.guard(r, "activity_id")) != null) {
                    return denied;
                }
                JSONObject a = activities.get(r.s("activity_id"));
                if (a == null) {
                    return ApiServer.code("216").put("response_string", "No such activity");
                }
                JSONObject lead = leads.get(a.getString("lead_id"));
                JSONObject leadOut = new JSONObject();
                for (String key : new String[]{"_id", "title", "phone", "email", "contact_person", "lead_stage", "lead_status"}) {
                    leadOut.put(key, lead == null ? "" : lead.getString(key));
                }
                return ApiServer.ok().put("lead", leadOut).put("activity_details", ApiServer.copy(a));
            }
            case "PunchMeeting":
                return (denied = api.guard(r, "activity_id", "punch_type")) != null ? denied : punchMeeting(r);
            case "CompleteActivity": {
                if ((denied = api.guard(r, "activity_id", "lead_status")) != null) {
                    return denied;
                }
                JSONObject a = activities.get(r.s("activity_id"));
                if (a == null) {
                    return ApiServer.code("210").put("response_string", "No such activity");
                }
                // The screen sends the activity outcome (Complete / Cancel) as lead_status and
                // the lead's temperature (Hot / Warm / Cold) as activity_status.
                a.put("status", ApiServer.contains(r.s("lead_status"), "cancel") ? "5" : "4")
                        .put("feedback", r.s("feedback")).put("completed", ApiServer.now());
                JSONObject lead = leads.get(a.getString("lead_id"));
                if (lead != null) {
                    if (!r.s("activity_status").isEmpty()) {
                        lead.put("lead_status", r.s("activity_status"));
                    }
                    if (!r.s("lead_stage").isEmpty()) {
                        lead.put("lead_stage", stage(r.s("lead_stage")));
                    }
                }
                return ApiServer.ok().put("lead_id", a.getString("lead_id"));
            }
            case "DeleteActivity": {
                if ((denied = api.guard(r, "activity_id")) != null) {
                    return denied;
                }
                if (activities.remove(r.s("activity_id")) == null) {
                    return ApiServer.code("210").put("response_string", "No such activity");
                }
                return ApiServer.ok();
            }
            case "Target":
                return (denied = api.guard(r)) != null ? denied : target();
            default:
                return null;
        }
    }

    // ---- leads -------------------------------------------------------------------------------

    private JSONObject source(String id) throws JSONException {
        JSONArray sources = api.seed.optJSONArray("lead_sources");
        for (int i = 0; sources != null && i < sources.length(); i++) {
            if (sources.getJSONObject(i).getString("_id").equals(id)) {
                return sources.getJSONObject(i);
            }
        }
        return null;
    }

    private String subSourceName(String sourceId, String subId) throws JSONException {
        JSONObject source = source(sourceId);
        JSONArray subs = source == null ? null : source.optJSONArray("sub_sources");
        for (int i = 0; subs != null && i < subs.length(); i++) {
            if (subs.getJSONObject(i).getString("_id").equals(subId)) {
                return subs.getJSONObject(i).getString("name");
            }
        }
        return "";
    }

    private String productName(String id) throws JSONException {
        JSONArray products = api.office.products();
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("_id").equals(id)) {
                return products.getJSONObject(i).getString("name");
            }
        }
        return "";
    }

    /** "In progress", "In Progress" and "Inprogress" are one stage, kept as "Inprogress". */
    static String stage(String s) {
        String key = s.replace(" ", "");
        for (String stage : STAGES) {
            if (stage.equalsIgnoreCase(key)) {
                return stage;
            }
        }
        return s;
    }

    private JSONObject saveLead(ApiServer.Req r, boolean edit) throws JSONException {
        JSONObject denied = edit ? api.guard(r, "lead_id", "title") : api.guard(r, "title");
        if (denied != null) {
            return denied;
        }
        JSONObject lead;
        if (edit) {
            lead = leads.get(r.s("lead_id"));
            if (lead == null) {
                return ApiServer.code("210").put("response_string", "No such lead");
            }
        } else {
            for (JSONObject other : leads.values()) {
                if (other.getString("title").equalsIgnoreCase(r.s("title")) && other.getString("phone").equals(r.s("phone"))) {
                    return ApiServer.code("230").put("response_string", "Lead already added");
                }
            }
            lead = new JSONObject().put("_id", api.newId()).put("created", ApiServer.now())
                    .put("createdby", api.user.optString("name")).put("feedback", "")
                    .put("latitude", "0.0").put("longitude", "0.0");
            leads.put(lead.getString("_id"), lead);
        }
        for (String key : LEAD_FIELDS) {
            lead.put(key, r.s(key));
        }
        if (!r.s("latitude").isEmpty()) {
            lead.put("latitude", r.s("latitude")).put("longitude", r.s("longitude"));
        }
        JSONArray products = new JSONArray();
        JSONArray sent = r.arr("products");
        for (int i = 0; i < sent.length(); i++) {
            String id = sent.optJSONObject(i) != null ? sent.getJSONObject(i).optString("id") : sent.optString(i);
            products.put(new JSONObject().put("id", id).put("product_name", productName(id)));
        }
        JSONObject source = source(r.s("lead_source"));
        lead.put("products", products)
                .put("lead_source", r.s("lead_source"))
                .put("lead_source_name", source == null ? "" : source.getString("name"))
                .put("leadsource_subcategory", r.s("leadsource_subcategory"))
                .put("leadsource_subcategory_name", subSourceName(r.s("lead_source"), r.s("leadsource_subcategory")))
                .put("expected_closedate", ApiServer.normDate(r.s("expected_closedate")))
                .put("lead_stage", stage(r.s("lead_stage").isEmpty() ? "New" : r.s("lead_stage")))
                .put("lead_status", r.s("lead_status").isEmpty() ? "Warm" : r.s("lead_status"));
        return ApiServer.ok().put("lead_id", lead.getString("_id"));
    }

    private static JSONObject leadRow(JSONObject lead) throws JSONException {
        return ApiServer.copy(lead).put("status", lead.getString("lead_status"));
    }

    private static List<JSONObject> newestFirst(Iterable<JSONObject> items) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : items) {
            list.add(o);
        }
        Collections.reverse(list);
        return list;
    }

    private static boolean closed(JSONObject lead) throws JSONException {
        String stage = lead.getString("lead_stage");
        return stage.equals("Completed") || stage.equals("Failed");
    }

    /**
     * type All: the open leads; Completed / Failed: the closed ones; Activity: every activity.
     * The products and lead sources ride along for the lead screens' local tables.
     */
    private JSONObject leadList(ApiServer.Req r) throws JSONException {
        String type = r.s("type");
        JSONObject out;
        if (type.equals("Activity")) {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : byDate(activities.values(), false)) {
                rows.add(activityRow(a));
            }
            out = ApiServer.listAnswer("activity", rows, r);
        } else {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject lead : newestFirst(leads.values())) {
                boolean match = ApiServer.all(type) ? !closed(lead) : lead.getString("lead_stage").equalsIgnoreCase(type);
                if (match) {
                    rows.add(leadRow(lead));
                }
            }
            out = ApiServer.listAnswer("lead", rows, r);
        }
        JSONArray products = new JSONArray();
        for (int i = 0; i < api.office.products().length(); i++) {
            JSONObject p = api.office.products().getJSONObject(i);
            products.put(new JSONObject().put("_id", p.getString("_id")).put("name", p.getString("name")));
        }
        JSONArray sources = new JSONArray();
        JSONArray seeded = api.seed.optJSONArray("lead_sources");
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            JSONObject s = seeded.getJSONObject(i);
            sources.put(new JSONObject().put("_id", s.getString("_id")).put("name", s.getString("name"))
                    .put("status", s.optString("status", "1")));
        }
        return out.put("products", products).put("lead_source", sources);
    }

    private JSONObject leadDetails(ApiServer.Req r) throws JSONException {
        JSONObject lead = leads.get(r.s("lead_id"));
        if (lead == null) {
            return ApiServer.code("216").put("response_string", "No such lead");
        }
        JSONObject ongoing = null;
        JSONArray contacts = new JSONArray();
        List<String> seen = new ArrayList<>();
        List<JSONObject> people = new ArrayList<>();
        for (JSONObject a : activities.values()) {
            if (a.getString("lead_id").equals(lead.getString("_id"))) {
                people.add(a);
                if (status(a) == 2 || status(a) == 3) {
                    ongoing = a;
                }
            }
        }
        // The detail screens take the last contact's organisation as the lead's company, so the
        // lead's own contact comes last and wins over an activity's contact with the same key.
        people.add(lead);
        List<JSONObject> kept = new ArrayList<>();
        for (int i = people.size() - 1; i >= 0; i--) {
            JSONObject p = people.get(i);
            String key = (p.getString("contact_person") + "|" + p.getString("phone") + "|" + p.getString("email"))
                    .toLowerCase(Locale.ROOT);
            if (!p.getString("contact_person").isEmpty() && !seen.contains(key)) {
                seen.add(key);
                kept.add(0, new JSONObject().put("_id", p.getString("_id"))
                        .put("contact_person", p.getString("contact_person")).put("designation", p.getString("designation"))
                        .put("organisation", p.getString("organisation")).put("phone", p.getString("phone"))
                        .put("email", p.getString("email")));
            }
        }
        for (JSONObject c : kept) {
            contacts.put(c);
        }
        return ApiServer.ok().put("lead_details", ApiServer.copy(lead)).put("contact_list", contacts)
                .put("ongoing_activity", ongoing == null ? "0" : "1")
                .put("ongoing_activity_id", ongoing == null ? "" : ongoing.getString("_id"));
    }

    /** CompleteLead closes the lead as Completed or Failed; both store the achievements sent. */
    private JSONObject closeLead(ApiServer.Req r, boolean complete) throws JSONException {
        JSONObject denied = complete ? api.guard(r, "lead_id", "status") : api.guard(r, "lead_id");
        if (denied != null) {
            return denied;
        }
        JSONObject lead = leads.get(r.s("lead_id"));
        if (lead == null) {
            return ApiServer.code("216").put("response_string", "No such lead");
        }
        if (punchedInActivity(lead.getString("_id")) != null) {
            return ApiServer.code("214").put("response_string", "Punch out the ongoing meeting");
        }
        JSONArray sent = r.arr("achievements");
        if (!complete && sent.length() == 0) {
            return ApiServer.code("210").put("response_string", "No achievements");
        }
        for (int i = 0; i < sent.length(); i++) {
            JSONObject a = sent.getJSONObject(i);
            String product = a.optString("product");
            achievements.add(new JSONObject().put("_id", api.newId()).put("lead_id", lead.getString("_id"))
                    .put("product_id", a.optString("product_id"))
                    .put("product", product.isEmpty() ? productName(a.optString("product_id")) : product)
                    .put("achieved", a.optString("achievement")).put("status", "5").put("created", ApiServer.now()));
        }
        if (complete) {
            lead.put("lead_stage", stage(r.s("status"))).put("feedback", r.s("feedback")).put("closed", ApiServer.now());
        }
        return ApiServer.ok();
    }

    // ---- activities --------------------------------------------------------------------------

    static int status(JSONObject activity) throws JSONException {
        return Integer.parseInt(activity.getString("status"));
    }

    /** Not yet completed, cancelled or rescheduled. */
    static boolean open(JSONObject activity) throws JSONException {
        return status(activity) <= 3;
    }

    private static Date when(JSONObject activity) {
        Date d = ApiServer.parseDate(activity.optString("date"));
        return d == null ? new Date(0) : d;
    }

    private static List<JSONObject> byDate(Iterable<JSONObject> items, final boolean ascending) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : items) {
            list.add(o);
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return ascending ? when(a).compareTo(when(b)) : when(b).compareTo(when(a));
            }
        });
        return list;
    }

    private JSONObject activityRow(JSONObject a) throws JSONException {
        JSONObject lead = leads.get(a.getString("lead_id"));
        return ApiServer.copy(a).put("lead", new JSONObject().put("_id", a.getString("lead_id"))
                .put("title", lead == null ? "" : lead.getString("title")));
    }

    /** Today's open activities, for the dashboard. */
    List<JSONObject> activitiesOn(Date day) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : byDate(activities.values(), true)) {
            if (open(a) && ApiServer.sameDay(when(a), day)) {
                rows.add(activityRow(a));
            }
        }
        return rows;
    }

    /** The meeting punched in (status 2), of one lead or of any when leadId is null. */
    JSONObject punchedInActivity(String leadId) throws JSONException {
        for (JSONObject a : activities.values()) {
            if (status(a) == 2 && (leadId == null || a.getString("lead_id").equals(leadId))) {
                return a;
            }
        }
        return null;
    }

    /**
     * AddActivity schedules a new activity for lead_id; with reshedul_status "True" and an
     * activity_id it also marks that activity rescheduled (6) and keeps the feedback on it.
     * EditActivity changes activity_id in place.
     */
    private JSONObject saveActivity(ApiServer.Req r, boolean edit) throws JSONException {
        JSONObject denied = edit ? api.guard(r, "activity_id", "date") : api.guard(r, "lead_id", "date", "activity_type");
        if (denied != null) {
            return denied;
        }
        String date = r.s("date");
        if (!date.contains(":") && !r.s("time").isEmpty()) {
            date += " " + r.s("time");
        }
        Date when = ApiServer.parseDate(date);
        if (when == null) {
            return ApiServer.code("210").put("response_string", "Validation error: date");
        }
        JSONObject a;
        if (edit) {
            a = activities.get(r.s("activity_id"));
            if (a == null) {
                return ApiServer.code("210").put("response_string", "No such activity");
            }
        } else {
            if (!leads.containsKey(r.s("lead_id"))) {
                return ApiServer.code("210").put("response_string", "No such lead");
            }
            if (r.s("reshedul_status").equalsIgnoreCase("True")) {
                JSONObject old = activities.get(r.s("activity_id"));
                if (old == null) {
                    return ApiServer.code("210").put("response_string", "No such activity");
                }
                old.put("status", "6").put("feedback", r.s("feedback"));
            }
            a = new JSONObject().put("_id", api.newId()).put("lead_id", r.s("lead_id")).put("status", "1")
                    .put("feedback", "").put("created", ApiServer.now()).put("latitude", "0.0").put("longitude", "0.0");
            activities.put(a.getString("_id"), a);
        }
        for (String key : ACTIVITY_FIELDS) {
            if (!edit || r.p.has(key)) {
                a.put(key, r.s(key));
            }
        }
        if (!r.s("activity_type").isEmpty()) {
            a.put("activity_type", r.s("activity_type").toLowerCase(Locale.ROOT));
        }
        if (ApiServer.number(r.s("latitude")).signum() != 0 || ApiServer.number(r.s("longitude")).signum() != 0) {
            a.put("latitude", r.s("latitude")).put("longitude", r.s("longitude"));
        }
        a.put("date", ApiServer.format(when));
        return ApiServer.ok().put("activity_id", a.getString("_id"));
    }

    /**
     * punched_in: needs the user punched in for the day (213) and no other meeting punched in
     * (214 with its id); punched_out ends the meeting (status 3).
     */
    private JSONObject punchMeeting(ApiServer.Req r) throws JSONException {
        JSONObject a = activities.get(r.s("activity_id"));
        if (a == null) {
            return ApiServer.code("210").put("response_string", "No such activity");
        }
        if (!api.office.punchedIn()) {
            return ApiServer.code("213").put("response_string", "Device not punched in");
        }
        if (ApiServer.number(r.s("latitude")).signum() == 0 && ApiServer.number(r.s("longitude")).signum() == 0) {
            return ApiServer.code("212").put("response_string", "No location");
        }
        if (r.s("punch_type").equals("punched_in")) {
            JSONObject running = punchedInActivity(null);
            if (running != null && running != a) {
                return ApiServer.code("214").put("activity_id", running.getString("_id"))
                        .put("response_string", "A meeting is already going on");
            }
            if (!open(a)) {
                return ApiServer.code("210").put("response_string", "Activity is closed");
            }
            a.put("status", "2").put("punched_in", ApiServer.now())
                    .put("punch_in_latitude", r.s("latitude")).put("punch_in_longitude", r.s("longitude"));
            return ApiServer.ok().put("punch_status", "punch_in").put("activity_id", a.getString("_id"));
        }
        if (status(a) != 2) {
            return ApiServer.code("210").put("response_string", "Meeting is not punched in");
        }
        a.put("status", "3").put("punched_out", ApiServer.now())
                .put("punch_out_latitude", r.s("latitude")).put("punch_out_longitude", r.s("longitude"));
        return ApiServer.ok().put("punch_status", "punch_out").put("activity_id", a.getString("_id"));
    }

    /** A lead's activities: type completed (4, 5, 6), scheduled (1 to 3), or its achievements. */
    private JSONObject activityList(ApiServer.Req r) throws JSONException {
        String lead = r.s("lead_id");
        String type = r.s("type");
        List<JSONObject> rows = new ArrayList<>();
        if (type.equalsIgnoreCase("achievement")) {
            for (JSONObject a : newestFirst(achievements)) {
                if (lead.isEmpty() || a.getString("lead_id").equals(lead)) {
                    rows.add(ApiServer.copy(a));
                }
            }
        } else {
            boolean completed = type.equalsIgnoreCase("completed");
            for (JSONObject a : byDate(activities.values(), !completed)) {
                if ((lead.isEmpty() || a.getString("lead_id").equals(lead)) && open(a) != completed) {
                    rows.add(activityRow(a));
                }
            }
        }
        return ApiServer.listAnswer("lead", rows, r);
    }

    /** Pending: open and overdue; Today / Weak (this week) / Month: every activity dated then. */
    private JSONObject upcoming(ApiServer.Req r) throws JSONException {
        String type = r.s("type");
        Date now = new Date();
        Calendar weekStart = Calendar.getInstance();
        weekStart.set(Calendar.DAY_OF_WEEK, weekStart.getFirstDayOfWeek());
        weekStart.set(Calendar.HOUR_OF_DAY, 0);
        weekStart.set(Calendar.MINUTE, 0);
        weekStart.set(Calendar.SECOND, 0);
        weekStart.set(Calendar.MILLISECOND, 0);
        Calendar weekEnd = (Calendar) weekStart.clone();
        weekEnd.add(Calendar.DAY_OF_MONTH, 7);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : byDate(activities.values(), true)) {
            Date d = when(a);
            boolean match;
            if (type.equals("Pending")) {
                match = open(a) && d.before(now);
            } else if (type.equals("Today")) {
                match = ApiServer.sameDay(d, now);
            } else if (type.equals("Weak") || type.equals("Week")) {
                match = !d.before(weekStart.getTime()) && d.before(weekEnd.getTime());
            } else if (type.equals("Month")) {
                match = ApiServer.sameMonth(d, now);
            } else {
                match = true;
            }
            if (match) {
                rows.add(activityRow(a));
            }
        }
        return ApiServer.listAnswer("activity", rows, r);
    }

    private boolean stageStatusMatch(JSONObject lead, ApiServer.Req r) throws JSONException {
        String stage = r.s("stage");
        String status = r.s("status");
        return (all(stage) || lead.getString("lead_stage").equals(stage(stage)))
                && (all(status) || lead.getString("lead_status").equalsIgnoreCase(status));
    }

    /** "All", empty and the spinners' placeholders ("Lead Stage", "Activity Type") mean any. */
    private static boolean all(String filter) {
        return ApiServer.all(filter) || filter.startsWith("Lead ") || filter.startsWith("Activity ");
    }

    private static boolean inRange(Date d, ApiServer.Req r) {
        Date from = ApiServer.parseDate(r.s("from_date"));
        Date to = ApiServer.parseDate(r.s("to_date"));
        if (to != null) {
            to = new Date(to.getTime() + 24L * 3600 * 1000 - 1);
        }
        return (from == null || !d.before(from)) && (to == null || !d.after(to));
    }

    /**
     * search_type Lead: by title, stage, status and created date; Activity: by activity_type,
     * status (Pending, Upcoming, Ongoing, Completed, Canceled, Rescheduled) and date. Both answer
     * under "lead".
     */
    private JSONObject search(ApiServer.Req r) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        if (r.s("search_type").equalsIgnoreCase("Activity")) {
            String type = r.s("activity_type");
            String status = r.s("status");
            Date now = new Date();
            for (JSONObject a : byDate(activities.values(), false)) {
                int s = status(a);
                boolean statusMatch;
                switch (status.toLowerCase(Locale.ROOT)) {
                    case "pending":
                        statusMatch = s == 1 && when(a).before(now);
                        break;
                    case "upcoming":
                        statusMatch = s == 1 && !when(a).before(now);
                        break;
                    case "ongoing":
                        statusMatch = s == 2 || s == 3;
                        break;
                    case "completed":
                        statusMatch = s == 4;
                        break;
                    case "canceled":
                    case "cancelled":
                        statusMatch = s == 5;
                        break;
                    case "rescheduled":
                        statusMatch = s == 6;
                        break;
                    default:
                        statusMatch = all(status);
                        break;
                }
                boolean typeMatch = all(type) || a.getString("activity_type").equalsIgnoreCase(type)
                        || (type.equalsIgnoreCase("Mail") && a.getString("activity_type").equals("email"));
                if (statusMatch && typeMatch && inRange(when(a), r)) {
                    rows.add(activityRow(a));
                }
            }
        } else {
            for (JSONObject lead : newestFirst(leads.values())) {
                Date created = ApiServer.parseDate(lead.getString("created"));
                if (ApiServer.contains(lead.getString("title"), r.s("title")) && stageStatusMatch(lead, r)
                        && inRange(created, r)) {
                    rows.add(leadRow(lead));
                }
            }
        }
        return ApiServer.listAnswer("lead", rows, r);
    }

    // ---- target ------------------------------------------------------------------------------

    /** The achievements of the month of the given day, except rejected ones. */
    BigDecimal achievedIn(Date month) throws JSONException {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject a : achievements) {
            if (!a.getString("status").equals("4") && ApiServer.sameMonth(ApiServer.parseDate(a.getString("created")), month)) {
                sum = sum.add(ApiServer.number(a.getString("achieved")));
            }
        }
        return sum;
    }

    /** This month: the seeded target against the leads taken and completed and the achievements. */
    private JSONObject target() throws JSONException {
        int target = api.seed.optInt("monthly_target");
        if (target <= 0) {
            return ApiServer.code("217").put("response_string", "No targets assigned");
        }
        Date now = new Date();
        int count = 0;
        int completed = 0;
        for (JSONObject lead : leads.values()) {
            count += ApiServer.sameMonth(ApiServer.parseDate(lead.getString("created")), now) ? 1 : 0;
            completed += lead.getString("lead_stage").equals("Completed")
                    && ApiServer.sameMonth(ApiServer.parseDate(lead.optString("closed")), now) ? 1 : 0;
        }
        return ApiServer.ok().put("target", target)
                .put("achieved_total", achievedIn(now).intValue())
                .put("lead_count", count)
                .put("lead_completed_count", completed)
                .put("month", new SimpleDateFormat("MMMM", Locale.ENGLISH).format(now))
                .put("year", Calendar.getInstance().get(Calendar.YEAR))
                .put("target_type", api.org.optString("target_type", "Number"))
                .put("currency_type", api.org.optString("currency_type", "INR"));
    }
}
