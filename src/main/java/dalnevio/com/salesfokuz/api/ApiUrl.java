/*
 * Holds the server base address and the endpoint names that callers join to it. A caller creates
 * an instance and concatenates base_url with one name field; for example, Achievements_Listview
 * builds its request address from base_url and activity_list.
 */
package dalnevio.com.salesfokuz.api;

/**
 * *Api Url
 *
 */

public class ApiUrl {

    String test_url = "http://api-test.example/webapp/api/v6/";

    /**
     * base_url falls back to this value when the salesfokuz.base_url property is unset. The
     * property is read in a field initializer, so each new ApiUrl instance reads it again.
     */
    String live_url = "https://api.example/webapp/login/api/v6/";

    /**
     * Every endpoint name below is appended to this base, so it must end with a slash. Switching
     * to test_url points every call at the test server; the setting salesfokuz.base_url points
     * it at another server.
     */
    public String base_url = System.getProperty("salesfokuz.base_url", live_url);

    /**
     * Each endpoint name is a bare path segment with no leading slash, joined straight onto
     * base_url. With the default base, activity_list gives the live base followed by ActivityList.
     */
    public String verifyuser = "VerifyUser";

    public String login = "UserRegistration";

    public String leave_request = "AddLeave";

    public String leave_list = "LeaveList";

    public String leave_details = "LeaveDetails";

    public String leave_edit = "EditLeave";

    public String expense_add = "AddExpense";

    public String expense_list = "ExpenseList";

    public String expense_details = "ExpenseDetails";

    public String exp_edit = "EditExpense";

    public String profiledisplay = "UserProfile";

    public String product_list = "ProductList";
    public String tracker = "UserTracking";

    public String punch_url = "PunchInOut";
     public String target = "Target";

    public String usertracking_offline = "UserTrackingDb";

    public String requestfornewfeature = "FeatureRequest";

    public String product_search = "ProductSearch";

    public String panic_url = "Panic";

    public String add_lead = "AddLead";

    public String leadlist = "LeadList";

    public String profile_send = "ProfileUpdate";

    public String lead_details = "LeadDetails";

    public String addactivity = "AddActivity";

    public String editactivity = "EditActivity";

       /**
        * Achievements_Listview posts to this endpoint with type achievement to fetch its rows.
        */
       public String activity_list = "ActivityList";

     public String meeting_details = "ActivityDetails";
    public  String leave_count = "LeaveCount";

    public String expense_count = "TotalExpense";
    public String  delete_leave =  "DeleteLeave";

    public String delete_exp = "DeleteExpense";

    public String punch_meeting = "PunchMeeting";

    public String activity_count = "ActivityCount";
    public String completeactivity = "CompleteActivity";
    public String completelead="CompleteLead";

    public String editlead = "EditLead";

    public String delactivity = "DeleteActivity";

    public String forgetpassword = "ForgetPassword";
    public String version_api = "VersionChange";

    public String dashboard = "Dashboard";

    public String add_achievements = "AddAchievement";
    public String leadsearch ="LeadSearch";

    public String leadallsearch ="AllLeadSearch";

    public String msglist = "MessageList";
    public String msgdetails = "MessageDetails";
    public String msgreply = "MessageReply";

    public String lead_source_sub = "LeadSource";

    public String upcoming_activity = "UpcommingActivity";
}
