/*
 * Central constants for the network layer: connect and read timeouts in milliseconds, the server
 * base URLs and the endpoint names. As interface fields they are implicitly public, static and
 * final, and the getProperty lookups run once, when the interface is first initialized.
 */
package com.evvenex.employee_atten_solution.utils;

public interface APIConstant {
    /**
     * 30000 ms is 30 seconds, and CommonActivity uses these values as the connection and socket
     * timeouts of its HTTP client.
     */
    int CONN_TIME_OUT = 30000;
    int READ_TIME_OUT = 30000;

    // Server; the setting "api.base.url" points it elsewhere (e.g. the stand-in in stubs/)
    String BASE_URL1 = System.getProperty("api.base.url", "https://203.0.113.10:8120/");
    /**
     * This is plain concatenation, so the base URL, including one set through api.base.url, must
     * end with a slash, or the port would run straight into api/AttendanceApi/.
     */
    String BASE_URL = BASE_URL1+"api/AttendanceApi/";
    // Firebase users.json look-up; the setting "users.json.url" points it elsewhere
    String USERS_JSON_URL = System.getProperty("users.json.url", "https://attendance-db.firebaseio.example/users.json");

    /**
     * Each value below equals its own identifier, spelling included, so renaming a constant does
     * not change the string it holds.
     */
    String profile = "profile";
    String login = "EmployeeLogin";
    String EmployeeDetails = "EmployeeDetails";
    String CheckIn = "CheckIn";
    String CheckOut = "CheckOut";
    String QrCodeCheckIn = "QrCodeCheckIn";
    String AttendanceList = "AttendanceList";
    String EmployeeInfomation = "EmployeeInfomation";
    String ApplyLeave = "ApplyLeave";
    String EmployeeProfile = "EmployeeProfile";
    String EmployeeLeaveSummary = "EmployeeLeaveSummary";
    String MispunchRequest = "MispunchRequest";
    String PasswordRestEmail = "PasswordRestEmail";
    String GetUserName = "GetUserName";
    String ChangePassword = "ChangePassword";
    String GetApplyLeaveRequest = "GetApplyLeaveRequest";
    String GetApproveLeaveRequest = "GetApproveLeaveRequest";
    String GetMispunchRequest = "GetMispunchRequest";
    String GetApplyLeave = "GetApplyLeave";
    String GetApprovalMispunchRequest = "GetApprovalMispunchRequest";
    String SelfiCheckIn = "SelfiCheckIn";
    String UpdateAttendanceStatus = "UpdateAttendanceStatus";
    String GetMyTeam = "GetMyTeam";
    String MyTeamAttendanceDetails = "MyTeamAttendanceDetails";
    String DeleteApplyLeave = "DeleteApplyLeave";
    String GetKeyValueData = "GetKeyValueData";
    String UpdateStatus = "UpdateStatus";
    String CheckInCheckOut = "CheckInCheckOut";
    String GetLeavePerformance = "GetLeavePerformance";
    String GetShift = "GetShift";
    String GetLeaveMaster = "GetLeaveMaster";
    String GetAttendancePerformance = "GetAttendancePerformance";
    String GetTeamAttendance = "GetTeamAttendance";
    String SendQuery = "SendQuery";
    String GetNotification = "GetNotification";
    String EmployeeSendOtp= "EmployeeSendOtp";
    String EmployeeVarifyOtp= "EmployeeVarifyOtp";
    String UpdateProfile="UpdateProfile";
    String DeleteMiapunchRequest="DeleteMiapunchRequest";
    String DeleteMisPunch="DeleteMisPunch";
    String GetAttendanceRequest="GetAttendanceRequest";
    String AttendanceTicket = "AttendanceTicket";
    String UpdateEmployee = "UpdateEmployee";
}
