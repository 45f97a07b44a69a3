/*
 * Holds process-wide mutable static collections that screens fill from server responses and read
 * when binding views. Each field is created once when the class loads and is never reassigned in
 * this class, so every caller shares one instance per field. Callers must clear a list before
 * refilling it, as the applied-leave screen does with m_applied_list, or old rows stay mixed with
 * new ones. No access here is synchronised.
 */
package com.evvenex.employee_atten_solution.datastorehelper;

import com.evvenex.employee_atten_solution.model.ModelActiveMember;
import com.evvenex.employee_atten_solution.model.ModelAppliedLeaveList;
import com.evvenex.employee_atten_solution.model.ModelAppliedList;
import com.evvenex.employee_atten_solution.model.ModelApprovalList;
import com.evvenex.employee_atten_solution.model.ModelAttenLineChartValue;
import com.evvenex.employee_atten_solution.model.ModelAttenReqList;
import com.evvenex.employee_atten_solution.model.ModelAttenSummary;
import com.evvenex.employee_atten_solution.model.ModelAttendanceList;
import com.evvenex.employee_atten_solution.model.ModelChatDetails;
import com.evvenex.employee_atten_solution.model.ModelDurationTypeMaster;
import com.evvenex.employee_atten_solution.model.ModelLeaveMaster;
import com.evvenex.employee_atten_solution.model.ModelLeaveSummary;
import com.evvenex.employee_atten_solution.model.ModelMispunch;
import com.evvenex.employee_atten_solution.model.ModelMispunchNotify;
import com.evvenex.employee_atten_solution.model.ModelMyTeam;
import com.evvenex.employee_atten_solution.model.ModelMyTeamAtten;
import com.evvenex.employee_atten_solution.model.ModelMyTeamAttendance;
import com.evvenex.employee_atten_solution.model.ModelPieChartValue;
import com.evvenex.employee_atten_solution.model.ModelProfile;
import com.evvenex.employee_atten_solution.model.ModelReports;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HLHashmapUtils {

    public static List<ModelAttendanceList> m_attendance_list = new ArrayList<>();
    public static List<ModelChatDetails> m_chat_details_list = new ArrayList<>();
    public static List<ModelAppliedLeaveList> m_applied_leave_list = new ArrayList<>();
    public static List<ModelMyTeam> m_my_team_list = new ArrayList<>();
    public static List<ModelMyTeamAttendance> m_my_team_attend_list = new ArrayList<>();
    public static List<ModelMyTeamAtten> m_my_team_atten_list = new ArrayList<>();
    /**
     * Emptied and refilled by the applied-leave fragment on each successful fetch, then handed to
     * its adapter as-is, so later edits to this list show on the adapter's next refresh.
     */
    public static List<ModelAppliedList> m_applied_list = new ArrayList<>();
    public static List<ModelMispunch> m_mispunch_list = new ArrayList<>();
    public static List<ModelApprovalList> m_approval_list = new ArrayList<>();
    public static List<ModelAttenReqList> m_atten_req_list = new ArrayList<>();
    public static List<ModelPieChartValue> m_donut_list = new ArrayList<>();
    public static List<ModelAttenLineChartValue> m_atten_line_chart_list = new ArrayList<>();

    public static List<String> m_month_status = new ArrayList<>();
    /**
     * LinkedHashMap keeps profiles in the order they were first put; putting an existing key again
     * replaces its value without moving it.
     */
    public static LinkedHashMap<String, ModelProfile> m_user_profile= new LinkedHashMap<String, ModelProfile>();

    public static List<ModelLeaveMaster> m_leave_master_list = new ArrayList<>();
    public static List<ModelDurationTypeMaster> m_duration_master_list = new ArrayList<>();

    /**
     * No code here ties these string lists to each other; any pairing by index between them
     * depends only on the code that fills them.
     */
    public static List<String> m_key_id_leave = new ArrayList<>();
    public static List<String> m_key_code_leave = new ArrayList<>();
    public static List<String> m_key_decription = new ArrayList<>();
    public static List<String> m_key_id_duration = new ArrayList<>();
    public static List<String> m_key_code_duration = new ArrayList<>();
    public static List<String> m_key_shift_id = new ArrayList<>();
    public static List<String> m_key_shift_name = new ArrayList<>();
    public static List<String> m_key_shift_code = new ArrayList<>();
    public static List<String> m_key_notify_counter = new ArrayList<>();

    public static List<ModelAttenSummary> m_summary_list = new ArrayList<>();
    public static List<ModelLeaveSummary> m_summary_leave_list = new ArrayList<>();

    public static List<ModelMispunchNotify> m_mispunch_notify_list = new ArrayList<>();

    public static List<String> m_donut_value = new ArrayList<>();
    public static List<ModelActiveMember> m_active_members_list = new ArrayList<>();

    /**
     * A separate instance from m_my_team_list even though it holds the same element type, so
     * filling one leaves the other unchanged.
     */
    public static List<ModelMyTeam> m_myteam_list = new ArrayList<>();

    public static List<ModelReports> m_report_list = new ArrayList<>();


}
