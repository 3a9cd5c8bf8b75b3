package apistub;

/*
 * Part of the web API stand-in (see ApiServer): sign-in and devices, the dashboard, punching and
 * tracking, panic alerts, the profile, products, messages from the office and feature requests.
 */

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Office {

    private final ApiServer api;
    final List<JSONObject> punches = new ArrayList<>();
    final List<JSONObject> positions = new ArrayList<>();
    final List<JSONObject> panics = new ArrayList<>();
    final List<JSONObject> featureRequests = new ArrayList<>();
    final List<JSONObject> passwordMails = new ArrayList<>();
    final Map<String, JSONObject> messages = new LinkedHashMap<>();
    /** The profile photo's name under files/, "" for none. */
    String photo = "";

    Office(ApiServer api) throws JSONException {
        this.api = api;
        JSONArray seeded = api.seed.optJSONArray("messages");
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            JSONObject m = ApiServer.copy(seeded.getJSONObject(i));
            m.put("created", ApiServer.normDate(m.optString("created", ApiServer.now())));
            m.put("read_status", m.optString("read_status", "0"));
            m.put("reply", m.optString("reply", ""));
            m.put("reply_status", m.getString("reply").isEmpty() ? "0" : "1");
            m.put("reply_created", m.optString("reply_created", ""));
            messages.put(m.getString("message_id"), m);
        }
        for (int i = 0; i < products().length(); i++) {
            JSONObject p = products().getJSONObject(i);
            if (!p.optString("file").isEmpty()) {
                ApiServer.Upload brochure = new ApiServer.Upload();
                brochure.name = p.getString("file");
                brochure.type = "application/pdf";
                brochure.data = ("%PDF-1.4\n% " + p.getString("name") + " brochure\n%%EOF\n")
                        .getBytes(StandardCharsets.ISO_8859_1);
                api.files.put(brochure.name, brochure);
            }
        }
    }

    JSONArray products() throws JSONException {
        return api.seed.optJSONArray("products") == null ? new JSONArray() : api.seed.getJSONArray("products");
    }

    boolean punchedIn() throws JSONException {
        return !punches.isEmpty() && punches.get(punches.size() - 1).getString("type").equals("punch_in");
    }

    JSONObject handle(ApiServer.Req r) throws JSONException {
        JSONObject denied;
        switch (r.endpoint) {
            case "VerifyUser":
                return verify(r, false);
            case "UserRegistration":
                return verify(r, true);
            case "ForgetPassword": {
                String email = r.s("email");
                if (email.isEmpty()) {
                    return ApiServer.code("210");
                }
                if (!email.equalsIgnoreCase(api.user.optString("email"))) {
                    return ApiServer.code("221").put("response_string", "Email ID not found");
                }
                passwordMails.add(new JSONObject().put("email", email).put("otp", api.org.getString("otp"))
                        .put("org_code", api.org.getString("org_code")).put("sent", ApiServer.now()));
                return ApiServer.ok().put("response_string", "User credential sent to your Email ID");
            }
            case "Dashboard":
                return (denied = api.guard(r)) != null ? denied : dashboard(r);
            case "VersionChange": {
                if ((denied = api.guard(r, "version_code")) != null) {
                    return denied;
                }
                JSONObject device = api.devices.get(r.s("device_unique_id"));
                device.put("version_code", r.s("version_code")).put("version_name", r.s("version_name"));
                return ApiServer.ok();
            }
            case "PunchInOut":
                return (denied = api.guard(r)) != null ? denied : punch(r);
            case "UserTracking": {
                if ((denied = api.guard(r, "latitude", "longitude")) != null) {
                    return denied;
                }
                positions.add(position(r.p, false));
                return ApiServer.ok();
            }
            case "UserTrackingDb": {
                if ((denied = api.guard(r)) != null) {
                    return denied;
                }
                JSONArray rows = r.arr("data");
                if (rows.length() == 0) {
                    return ApiServer.code("201").put("response_string", "No rows");
                }
                for (int i = 0; i < rows.length(); i++) {
                    positions.add(position(rows.getJSONObject(i), true));
                }
                return ApiServer.ok();
            }
            case "Panic": {
                if ((denied = api.guard(r)) != null) {
                    return denied;
                }
                panics.add(new JSONObject().put("latitude", r.s("latitude")).put("longitude", r.s("longitude"))
                        .put("datetime", ApiServer.normDate(r.s("datetime"))).put("received", ApiServer.now()));
                return located(r) ? ApiServer.ok() : ApiServer.code("212").put("response_string", "No location");
            }
            case "UserProfile":
                return (denied = api.guard(r)) != null ? denied : profile();
            case "ProfileUpdate": {
                if ((denied = api.guard(r, "name", "phone")) != null) {
                    return denied;
                }
                api.user.put("name", r.s("name")).put("phone", r.s("phone"));
                ApiServer.Upload file = r.file("file");
                if (r.s("file_status").equals("true") && file != null) {
                    photo = api.store(file);
                } else if (r.s("file_status").equals("false")) {
                    photo = "";
                }
                return ApiServer.ok().put("path", api.fileUrl(photo)).put("file", photo);
            }
            case "FeatureRequest": {
                if ((denied = api.guard(r, "WhatDoYouWish")) != null) {
                    return denied;
                }
                featureRequests.add(new JSONObject().put("WhatDoYouWish", r.s("WhatDoYouWish"))
                        .put("AnythingElse", r.s("AnythingElse")).put("created", ApiServer.now()));
                return ApiServer.ok();
            }
            case "ProductList":
            case "ProductSearch": {
                if ((denied = api.guard(r)) != null) {
                    return denied;
                }
                String search = r.any("search", "product_name", "name", "title", "keyword");
                List<JSONObject> rows = new ArrayList<>();
                for (int i = 0; i < products().length(); i++) {
                    JSONObject p = products().getJSONObject(i);
                    if (ApiServer.contains(p.getString("name"), search)
                            || ApiServer.contains(p.optString("description"), search)) {
                        String file = p.optString("file");
                        rows.add(new JSONObject().put("product_id", p.getString("_id")).put("_id", p.getString("_id"))
                                .put("name", p.getString("name")).put("description", p.optString("description"))
                                .put("file", file).put("doc", file.isEmpty() ? "false" : "true")
                                .put("path", api.fileUrl(file)));
                    }
                }
                if (rows.isEmpty()) {
                    return ApiServer.code("216").put("response_string", "No products");
                }
                JSONObject page = ApiServer.page(rows, r);
                return ApiServer.ok().put("TotalPages", page.getInt("last_page")).put("Results", page.getJSONArray("data"));
            }
            case "MessageList": {
                if ((denied = api.guard(r)) != null) {
                    return denied;
                }
                List<JSONObject> rows = new ArrayList<>(messages.values());
                Collections.reverse(rows);
                return ApiServer.listAnswer("message", rows, r);
            }
            case "MessageDetails": {
                if ((denied = api.guard(r, "message_id")) != null) {
                    return denied;
                }
                JSONObject m = messages.get(r.s("message_id"));
                if (m == null) {
                    return ApiServer.code("210").put("response_string", "No such message");
                }
                m.put("read_status", "1");
                JSONObject out = ApiServer.ok();
                for (String key : new String[]{"message_id", "message", "created", "created_by", "read_status",
                        "reply_status", "reply", "reply_created"}) {
                    out.put(key, m.getString(key));
                }
                return out;
            }
            case "MessageReply": {
                if ((denied = api.guard(r, "message_id", "reply")) != null) {
                    return denied;
                }
                JSONObject m = messages.get(r.s("message_id"));
                if (m == null) {
                    return ApiServer.code("210").put("response_string", "No such message");
                }
                m.put("reply", r.s("reply")).put("reply_created", ApiServer.now()).put("reply_status", "1")
                        .put("read_status", "1");
                return ApiServer.ok();
            }
            default:
                return null;
        }
    }

    /**
     * VerifyUser checks the organisation ID and OTP; UserRegistration checks them again and
     * registers the device (one device per user: another device is refused until the office
     * removes the first). The organisation ID and OTP are the seeded ones.
     */
    private JSONObject verify(ApiServer.Req r, boolean register) throws JSONException {
        JSONObject data = r.arr("data").optJSONObject(0);
        String device = register && data != null ? data.optString("device_unique_id") : r.s("device_unique_id");
        if (!api.org.getString("org_code").equals(r.s("org_code")) || !api.org.getString("otp").equals(r.s("otp"))) {
            return ApiServer.code("202").put("response_string", "Organization code or otp  is not valid");
        }
        if (!api.org.optBoolean("active", true) || api.expired()) {
            return ApiServer.code("203").put("response_string", "Organization is not active");
        }
        if (device.isEmpty()) {
            return ApiServer.code("210").put("response_string", "Validation error: device_unique_id");
        }
        for (String other : api.devices.keySet()) {
            if (!other.equals(device)) {
                return ApiServer.code(register ? "202" : "204").put("response_string", "User is already registered");
            }
        }
        if (!register) {
            return ApiServer.ok().put("response_string", "Valid");
        }
        JSONObject record = ApiServer.copy(data);
        record.put("hashvalue", Long.toHexString(Double.doubleToLongBits(Math.random())) + api.newId());
        record.put("registered", ApiServer.now());
        api.devices.put(device, record);
        JSONObject out = ApiServer.ok().put("response_string", "Registered").put("hashvalue", record.getString("hashvalue"));
        for (String key : new String[]{"panic_number1", "panic_number2", "panic_number3", "name", "email",
                "position", "uninstall_code", "phone", "tracking", "leave", "expense"}) {
            out.put(key, api.user.optString(key));
        }
        return out.put("target_type", api.org.optString("target_type", "Number"))
                .put("currency_type", api.org.optString("currency_type", "INR"));
    }

    private JSONObject dashboard(ApiServer.Req r) throws JSONException {
        JSONObject out = ApiServer.ok()
                .put("target", api.seed.optInt("monthly_target"))
                .put("name", api.user.optString("name"))
                .put("punch_status", punchedIn() ? "punch_in" : "punch_out");
        int unread = 0;
        for (JSONObject m : messages.values()) {
            if (m.getString("read_status").equals("0")) {
                unread++;
            }
        }
        out.put("message_count", String.valueOf(unread));
        JSONObject numbers = new JSONObject();
        boolean changed = false;
        for (String key : new String[]{"panic_number1", "panic_number2", "panic_number3"}) {
            numbers.put(key, api.user.optString(key));
            changed |= !api.user.optString(key).equals(r.s(key));
        }
        out.put("panic_change_status", changed ? "true" : "false").put("panic_numbers", numbers);
        JSONArray today = new JSONArray();
        for (JSONObject a : api.leads.activitiesOn(new Date())) {
            today.put(a);
        }
        return out.put("activity_status", today.length() == 0 ? "false" : "true").put("activity", today);
    }

    /**
     * Punches in when punched out, and out when punched in, unless a meeting is still punched in
     * (214 with its id). No location gives 212.
     */
    private JSONObject punch(ApiServer.Req r) throws JSONException {
        if (!located(r)) {
            return ApiServer.code("212").put("response_string", "No location");
        }
        String type = punchedIn() ? "punch_out" : "punch_in";
        if (type.equals("punch_out")) {
            JSONObject meeting = api.leads.punchedInActivity(null);
            if (meeting != null) {
                return ApiServer.code("214").put("id", meeting.getString("_id"))
                        .put("response_string", "Punch out the ongoing meeting");
            }
        }
        punches.add(new JSONObject().put("type", type).put("datetime", ApiServer.normDate(r.s("datetime")))
                .put("latitude", r.s("latitude")).put("longitude", r.s("longitude"))
                .put("location_accuracy", r.s("location_accuracy")).put("mock_location_flag", r.s("mock_location_flag"))
                .put("received", ApiServer.now()));
        return ApiServer.ok().put("UserStatus", type);
    }

    private static boolean located(ApiServer.Req r) {
        return ApiServer.number(r.s("latitude")).signum() != 0 || ApiServer.number(r.s("longitude")).signum() != 0;
    }

    private static JSONObject position(JSONObject in, boolean offline) throws JSONException {
        return new JSONObject().put("latitude", in.optString("latitude")).put("longitude", in.optString("longitude"))
                .put("battery", in.optString("battery"))
                .put("datetime", ApiServer.normDate(in.optString("datetime", in.optString("date_time"))))
                .put("mock_location_flag", in.optString("mock_location_flag")).put("offline", offline)
                .put("received", ApiServer.now());
    }

    private JSONObject profile() throws JSONException {
        JSONArray yearly = new JSONArray();
        Calendar now = Calendar.getInstance();
        for (int month = 1; month <= 12; month++) {
            JSONObject row = new JSONObject().put("month", month);
            if (month > now.get(Calendar.MONTH) + 1) {
                row.put("achieved", JSONObject.NULL);
            } else {
                Calendar c = Calendar.getInstance();
                c.set(now.get(Calendar.YEAR), month - 1, 1);
                row.put("achieved", api.leads.achievedIn(c.getTime()).intValue());
            }
            yearly.put(row);
        }
        return ApiServer.ok()
                .put("name", api.user.optString("name"))
                .put("email", api.user.optString("email"))
                .put("phone", api.user.optString("phone"))
                .put("leave_count", api.claims.leaveTaken())
                .put("target", String.valueOf(api.seed.optInt("monthly_target")))
                .put("path", api.fileUrl(photo))
                .put("file", photo)
                .put("yearly", yearly);
    }
}
