package apistub;

/*
 * Part of the web API stand-in (see ApiServer): leaves and expenses with their attachments. New
 * ones are Pending; the seeded ones show what the office approved or rejected. Only pending ones
 * may be edited or deleted (211 otherwise).
 */

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Claims {

    private final ApiServer api;
    final Map<String, JSONObject> leaves = new LinkedHashMap<>();
    final Map<String, JSONObject> expenses = new LinkedHashMap<>();

    Claims(ApiServer api) throws JSONException {
        this.api = api;
        JSONArray seeded = api.seed.optJSONArray("leaves");
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            JSONObject in = seeded.getJSONObject(i);
            JSONObject leave = blank(api.newId(), "leave_id");
            for (String key : new String[]{"reason", "leave_type", "status", "comment"}) {
                leave.put(key, in.optString(key));
            }
            leave.put("from_date", ApiServer.normDate(in.optString("from_date")))
                    .put("to_date", ApiServer.normDate(in.optString("to_date")));
            leaves.put(leave.getString("_id"), leave);
        }
        seeded = api.seed.optJSONArray("expenses");
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            JSONObject in = seeded.getJSONObject(i);
            JSONObject expense = blank(api.newId(), "expense_id");
            for (String key : new String[]{"title", "amount", "comment", "status", "special_approval", "remarks", "claim_amount"}) {
                expense.put(key, in.optString(key));
            }
            expense.put("date", ApiServer.normDate(in.optString("date")));
            expenses.put(expense.getString("_id"), expense);
        }
    }

    private static JSONObject blank(String id, String idKey) throws JSONException {
        return new JSONObject().put("_id", id).put(idKey, id).put("status", "Pending").put("comment", "")
                .put("created", ApiServer.now()).put("doc", "false").put("file", "").put("path", "");
    }

    JSONObject handle(ApiServer.Req r) throws JSONException {
        JSONObject denied;
        switch (r.endpoint) {
            case "LeaveCount":
                return (denied = api.guard(r)) != null ? denied : ApiServer.ok().put("leave_details", new JSONObject()
                        .put("total_leave", String.valueOf(api.seed.optInt("leave_allowance")))
                        .put("leave_taken", leaveTaken()));
            case "LeaveList":
                return (denied = api.guard(r)) != null ? denied : ApiServer.listAnswer("result", byStatus(leaves, r), r);
            case "AddLeave":
            case "EditLeave":
                return saveLeave(r, r.endpoint.equals("EditLeave"));
            case "LeaveDetails":
                return details(r, leaves, "leave_id");
            case "DeleteLeave":
                return delete(r, leaves, "leave_id");
            case "TotalExpense": {
                if ((denied = api.guard(r)) != null) {
                    return denied;
                }
                BigDecimal total = BigDecimal.ZERO;
                for (JSONObject e : expenses.values()) {
                    if (!e.getString("status").equals("Rejected")) {
                        total = total.add(ApiServer.number(e.getString("amount")));
                    }
                }
                return ApiServer.ok().put("total_expense", new JSONObject().put("total_expense", ApiServer.plain(total)));
            }
            case "ExpenseList":
                return (denied = api.guard(r)) != null ? denied : ApiServer.listAnswer("result", byStatus(expenses, r), r);
            case "AddExpense":
            case "EditExpense":
                return saveExpense(r, r.endpoint.equals("EditExpense"));
            case "ExpenseDetails":
                return details(r, expenses, "expense_id");
            case "DeleteExpense":
                return delete(r, expenses, "expense_id");
            default:
                return null;
        }
    }

    /** Days of approved leave (a leave type naming a half day counts one half). */
    String leaveTaken() throws JSONException {
        BigDecimal days = BigDecimal.ZERO;
        for (JSONObject leave : leaves.values()) {
            if (leave.getString("status").equals("Approved")) {
                days = days.add(days(leave));
            }
        }
        return ApiServer.plain(days);
    }

    private static BigDecimal days(JSONObject leave) throws JSONException {
        if (ApiServer.contains(leave.getString("leave_type"), "half")) {
            return new BigDecimal("0.5");
        }
        Date from = ApiServer.parseDate(leave.getString("from_date"));
        Date to = ApiServer.parseDate(leave.getString("to_date"));
        if (from == null || to == null) {
            return BigDecimal.ONE;
        }
        long span = Math.round((ApiServer.cal(to).getTimeInMillis() - ApiServer.cal(from).getTimeInMillis()) / 86400000.0);
        return BigDecimal.valueOf(Math.max(0, span) + 1);
    }

    /** The records of the type asked for (Pending, Approved, Rejected), newest first. */
    private static List<JSONObject> byStatus(Map<String, JSONObject> records, ApiServer.Req r) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : records.values()) {
            if (ApiServer.all(r.s("type")) || o.getString("status").equalsIgnoreCase(r.s("type"))) {
                rows.add(ApiServer.copy(o));
            }
        }
        Collections.reverse(rows);
        return rows;
    }

    /**
     * The pending record named by idKey (or "id"), or the answer to send instead (it has a
     * response_code, which no record has).
     */
    private JSONObject editable(ApiServer.Req r, Map<String, JSONObject> records, String idKey) throws JSONException {
        JSONObject o = records.get(r.any(idKey, "id", "pk_id"));
        if (o == null) {
            return ApiServer.code("210").put("response_string", "No such record");
        }
        if (!o.getString("status").equals("Pending")) {
            return ApiServer.code("211").put("response_string", "Already " + o.getString("status"));
        }
        return o;
    }

    private void attach(ApiServer.Req r, JSONObject record) throws JSONException {
        ApiServer.Upload file = r.file("file");
        if (file != null) {
            String name = api.store(file);
            record.put("doc", "true").put("file", name).put("path", api.fileUrl(name));
        }
    }

    private JSONObject saveLeave(ApiServer.Req r, boolean edit) throws JSONException {
        JSONObject denied = api.guard(r, "from_date", "to_date", "reason");
        if (denied != null) {
            return denied;
        }
        Date from = ApiServer.parseDate(r.s("from_date"));
        Date to = ApiServer.parseDate(r.s("to_date"));
        if (from == null || to == null || to.before(from)) {
            return ApiServer.code("210").put("response_string", "Validation error: dates");
        }
        JSONObject leave;
        if (edit) {
            leave = editable(r, leaves, "leave_id");
            if (leave.has("response_code")) {
                return leave;
            }
        } else {
            leave = blank(api.newId(), "leave_id");
            leaves.put(leave.getString("_id"), leave);
        }
        leave.put("from_date", ApiServer.format(from)).put("to_date", ApiServer.format(to))
                .put("reason", r.s("reason")).put("leave_type", r.s("leave_type"));
        attach(r, leave);
        return ApiServer.ok().put("leave_id", leave.getString("_id"));
    }

    private JSONObject saveExpense(ApiServer.Req r, boolean edit) throws JSONException {
        JSONObject denied = api.guard(r, "title");
        if (denied != null) {
            return denied;
        }
        String amount = r.any("amount", "expense", "exp_expense");
        Date date = ApiServer.parseDate(r.any("date", "exp_date"));
        if (amount.isEmpty() || ApiServer.number(amount).signum() <= 0 || date == null) {
            return ApiServer.code("210").put("response_string", "Validation error: amount or date");
        }
        JSONObject expense;
        if (edit) {
            expense = editable(r, expenses, "expense_id");
            if (expense.has("response_code")) {
                return expense;
            }
        } else {
            expense = blank(api.newId(), "expense_id").put("remarks", "");
            expenses.put(expense.getString("_id"), expense);
        }
        String special = r.any("special_approval", "spcl_app");
        expense.put("title", r.s("title")).put("amount", amount).put("claim_amount", amount)
                .put("date", ApiServer.format(date))
                .put("comment", r.any("comment", "description", "exp_description"))
                .put("special_approval", special.equalsIgnoreCase("Yes") || special.equals("1")
                        || special.equalsIgnoreCase("true") ? "Yes" : "No");
        attach(r, expense);
        return ApiServer.ok().put("expense_id", expense.getString("_id"));
    }

    private JSONObject details(ApiServer.Req r, Map<String, JSONObject> records, String idKey) throws JSONException {
        JSONObject denied = api.guard(r, idKey);
        if (denied != null) {
            return denied;
        }
        JSONObject o = records.get(r.s(idKey));
        if (o == null) {
            return ApiServer.code(idKey.equals("expense_id") ? "216" : "210").put("response_string", "No such record");
        }
        return ApiServer.ok().put("Results", ApiServer.copy(o));
    }

    private JSONObject delete(ApiServer.Req r, Map<String, JSONObject> records, String idKey) throws JSONException {
        JSONObject denied = api.guard(r, idKey);
        if (denied != null) {
            return denied;
        }
        JSONObject o = editable(r, records, idKey);
        if (o.has("response_code")) {
            return o;
        }
        records.remove(o.getString("_id"));
        return ApiServer.ok();
    }
}
