// Stand-in for the attendance API server: its data and rules. Reads the seed (employees, shifts, leave types and
// durations, office QR code, earlier punches and leaves), keeps what later calls store in memory, and answers each
// AttendanceApi call as {"status", "flag", "alert", "data"} with the fields and formats the app's callers read.
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class Store {
    // ---- seed (field names as in seed.json) ----
    static final class Emp {
        String employee_id, name, mobile, password, role, designation, email, attendance_type, manager_id, shift, feature_image;
        boolean password_changed;
        transient String token; // the "encrypted" employee id handed to managers
    }
    static final class Shift { String id, shift_code, shift_name, start, end; int grace_minutes, half_day_after_minutes; }
    static final class LeaveType { String id, code, name; double quota; List<String> durations; }
    static final class Dur { String id, code, name; double days; }
    static final class Punch { String employee_id, in, out; int days_ago; }
    static final class SeedLeave { String employee_id, leave_type, duration, reason, status; int from_days_ago, to_days_ago; }
    static final class Seed {
        String office_qr_code;
        List<String> weekly_off;
        List<Emp> employees;
        List<Shift> shifts;
        List<Dur> durations;
        List<LeaveType> leave_types;
        List<Punch> punches;
        List<SeedLeave> leaves;
    }

    // ---- what calls store ----
    static final class Day { int id; String emp; LocalDate date; LocalTime in, out; String address, lat, log, image; }
    static final class Leave { int id; String emp, type, dur, reason, shift, assignBy, status = "pending"; LocalDate from, to; LocalDateTime applied; double days; }
    static final class Mis { int id; String emp, shift, reason, assignBy, attendanceId, status = "pending"; LocalDate date; LocalTime in, out; LocalDateTime created; }

    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final List<DateTimeFormatter> DATE_IN = formats("yyyy-M-d", "d-M-yyyy", "d/M/yyyy", "yyyy/M/d", "d MMM yyyy");
    private static final List<DateTimeFormatter> TIME_IN = formats("H:m:s", "H:m", "h:m:s a", "h:m a", "h:ma");
    // endpoints that need an access key (the others are the log-in ones)
    private static final Set<String> KEYED = Set.of("ChangePassword", "CheckIn", "CheckOut", "QrCodeCheckIn", "SelfiCheckIn",
            "AttendanceList", "GetShift", "MispunchRequest", "GetMispunchRequest", "DeleteMiapunchRequest",
            "GetApprovalMispunchRequest", "UpdateAttendanceStatus", "GetKeyValueData", "ApplyLeave", "GetApplyLeave",
            "DeleteApplyLeave", "GetApplyLeaveRequest", "UpdateStatus", "EmployeeLeaveSummary", "GetTeamAttendance",
            "GetNotification");

    private final Seed seed;
    private final Map<String, Emp> emps = new LinkedHashMap<>();     // by upper-case employee id
    private final Map<String, String> keys = new HashMap<>();        // access key -> employee id
    private final Map<String, String> tokens = new HashMap<>();      // encrypted id -> employee id
    private final Map<String, String> otps = new HashMap<>();        // mobile -> pending OTP
    private final Map<String, Day> days = new HashMap<>();           // employee id + date -> punches
    private final List<Leave> leaves = new ArrayList<>();
    private final List<Mis> misses = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Set<String> loggedIn = new LinkedHashSet<>();
    private final List<String> outbox = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int seq;

    private Store(Seed seed) {
        this.seed = seed;
        for (Emp e : seed.employees) {
            e.token = randomText(12);
            emps.put(e.employee_id.toUpperCase(), e);
            tokens.put(e.token, e.employee_id);
        }
        LocalDate today = LocalDate.now();
        for (Punch p : seed.punches) {
            Day d = day(p.employee_id, today.minusDays(p.days_ago));
            d.in = time(p.in);
            d.out = p.out == null ? null : time(p.out);
        }
        for (SeedLeave s : seed.leaves) {
            Leave l = newLeave(emp(s.employee_id), s.leave_type, s.duration, today.minusDays(s.from_days_ago), today.minusDays(s.to_days_ago), s.reason, "");
            l.status = s.status;
            l.applied = l.from.minusDays(3).atTime(10, 0);
            leaves.add(l);
        }
    }

    /** The seed, with each employee's feature_image served from images/ beside it until a check-in stores one of that name. */
    static Store load(Path seedFile) throws IOException {
        Store store = new Store(new Gson().fromJson(Files.readString(seedFile, StandardCharsets.UTF_8), Seed.class));
        for (Emp e : store.emps.values()) {
            if (e.feature_image != null) store.images.put(e.feature_image, Files.readAllBytes(seedFile.resolveSibling("images").resolve(e.feature_image)));
        }
        return store;
    }

    synchronized List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    synchronized byte[] image(String file) {
        return images.get(file);
    }

    /** users.json: {name: {"role": role}} of the employees who logged in, or null. */
    synchronized String usersJson() {
        if (loggedIn.isEmpty()) return "null";
        JsonObject users = new JsonObject();
        for (String id : loggedIn) {
            JsonObject role = new JsonObject();
            role.addProperty("role", emp(id).role);
            users.add(emp(id).name, role);
        }
        return users.toString();
    }

    /** One AttendanceApi call; null for an unknown name. */
    synchronized JsonObject call(String name, JsonObject q) {
        switch (name) {
            case "EmployeeLogin": return login(q);
            case "EmployeeSendOtp": return sendOtp(q);
            case "EmployeeVarifyOtp": return verifyOtp(q);
            case "GetUserName": return userName(q);
            case "PasswordRestEmail": return resetPassword(q);
            default: break;
        }
        if (!KEYED.contains(name)) return null;
        String id = keys.get(s(q, "accesskey").isEmpty() ? s(q, "accessKey") : s(q, "accesskey"));
        if (id == null) return fail("Invalid access key");
        Emp me = emp(id);
        switch (name) {
            case "ChangePassword": return changePassword(me, q);
            case "CheckIn": case "CheckOut": return punch(me, q, "normal");
            case "QrCodeCheckIn": return punch(me, q, "barcode");
            case "SelfiCheckIn": return punch(me, q, "selfie");
            case "AttendanceList": return attendanceList(me, q);
            case "GetShift": return shifts();
            case "MispunchRequest": return mispunchRequest(me, q);
            case "GetMispunchRequest": return ownMispunches(me, q);
            case "DeleteMiapunchRequest": return deleteMispunch(me, q);
            case "GetApprovalMispunchRequest": return teamMispunches(me, q);
            case "UpdateAttendanceStatus": return decideMispunch(me, s(q, "id"), s(q, "status"));
            case "GetKeyValueData": return keyValues(q);
            case "ApplyLeave": return applyLeave(me, q);
            case "GetApplyLeave": return ownLeaves(me, q);
            case "DeleteApplyLeave": return deleteLeave(me, q);
            case "GetApplyLeaveRequest": return teamLeaves(me, q);
            case "UpdateStatus": return decideLeave(me, s(q, "id"), s(q, "status"));
            case "EmployeeLeaveSummary": return leaveSummary(target(me, q));
            case "GetTeamAttendance": return teamAttendance(me, q);
            case "GetNotification": return notifications(me);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- log-in

    // EmployeeLogin {employee_id, password}: wrong -> data null; password never changed -> flag 2; else flag 1; data = profile with a new accessKey
    private JsonObject login(JsonObject q) {
        Emp e = emp(s(q, "employee_id"));
        if (e == null || !e.password.equals(s(q, "password"))) return fail("EmployeeId and password mismatched");
        loggedIn.add(e.employee_id);
        return answer(e.password_changed ? "1" : "2", e.password_changed ? "Login successful" : "Change your password", profile(e));
    }

    // EmployeeSendOtp {mobile_no}: a known mobile gets a random 6-digit OTP by "SMS" (flag 1); else flag 0
    private JsonObject sendOtp(JsonObject q) {
        Emp e = byMobile(s(q, "mobile_no"));
        if (e == null) return no("Mobile number is not registered");
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(e.mobile, otp);
        post("SMS to " + e.mobile + ": " + otp + " is your OTP");
        return ok("OTP sent", new JsonPrimitive("OTP sent to " + e.mobile));
    }

    // EmployeeVarifyOtp {mobile_no, otp}: the pending OTP -> flag 1 with the profile and a new accessKey; else data null
    private JsonObject verifyOtp(JsonObject q) {
        Emp e = byMobile(s(q, "mobile_no"));
        if (e == null || !s(q, "otp").trim().equals(otps.get(e.mobile))) return fail("Invalid OTP");
        otps.remove(e.mobile);
        loggedIn.add(e.employee_id);
        return ok("Login successful", profile(e));
    }

    // GetUserName {employee_id}: flag 1 {"name"}; unknown id -> flag 0
    private JsonObject userName(JsonObject q) {
        Emp e = emp(s(q, "employee_id"));
        if (e == null) return no("User id doesn't exist");
        JsonObject o = new JsonObject();
        o.addProperty("name", e.name);
        return ok("Success", o);
    }

    // PasswordRestEmail {employee_id, mobile_no, name}: all matching -> a new password by "mail", to be changed at the next log-in (flag 1); else flag 0
    private JsonObject resetPassword(JsonObject q) {
        Emp e = emp(s(q, "employee_id"));
        if (e == null || !e.mobile.equals(s(q, "mobile_no").trim()) || !e.name.equalsIgnoreCase(s(q, "name").trim()))
            return no("Employee id, mobile number and name do not match");
        e.password = randomText(8);
        e.password_changed = false;
        post("Mail to " + e.email + ": new password " + e.password + " for " + e.employee_id);
        return ok("Password sent", new JsonPrimitive("Password sent to " + e.email));
    }

    // ChangePassword {new_password, confirm_password, employee_id, accesskey}: flag 1, or flag 0 when they differ or are empty
    private JsonObject changePassword(Emp me, JsonObject q) {
        String pw = s(q, "new_password");
        if (pw.isEmpty() || !pw.equals(s(q, "confirm_password"))) return no("Passwords do not match");
        me.password = pw;
        me.password_changed = true;
        return ok("Updated successfully", new JsonPrimitive("Password changed"));
    }

    // ---------------------------------------------------------------- attendance

    // CheckIn / CheckOut {employee_id, accesskey, lat, log, address}, QrCodeCheckIn (+ qr_code, must be the office code, else flag 0
    // with the message as data), SelfiCheckIn (accessKey, + feature_image in base64, kept as /Images/<file>): the first punch
    // of the day is the in-time, a later one the out-time; data = {id, employee_id, date, in_time, out_time, punch, feature_image}
    private JsonObject punch(Emp me, JsonObject q, String via) {
        if (via.equals("barcode") && !seed.office_qr_code.equals(s(q, "qr_code").trim())) return no("Invalid QR code");
        String image = null;
        if (via.equals("selfie")) {
            byte[] picture;
            try {
                picture = Base64.getMimeDecoder().decode(s(q, "feature_image"));
            } catch (IllegalArgumentException e) {
                picture = new byte[0];
            }
            if (picture.length == 0) return no("Picture missing");
            image = "selfie_" + me.employee_id + "_" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + ".jpg";
            images.put(image, picture);
        }
        LocalDateTime now = LocalDateTime.now().withNano(0);
        Day d = day(me.employee_id, now.toLocalDate());
        boolean in = d.in == null;
        if (in) d.in = now.toLocalTime(); else d.out = now.toLocalTime();
        d.address = s(q, "address");
        d.lat = s(q, "lat");
        d.log = s(q, "log");
        if (image != null) d.image = image;
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(d.id));
        o.addProperty("employee_id", me.employee_id);
        o.addProperty("date", d.date.atStartOfDay().format(ISO));
        o.addProperty("in_time", fmt(d.in, HMS));
        o.addProperty("out_time", fmt(d.out, HMS));
        o.addProperty("punch", in ? "in" : "out");
        o.addProperty("feature_image", image);
        return ok((in ? "Checked in at " : "Checked out at ") + now.toLocalTime().format(HM), o);
    }

    // AttendanceList {employee_id (own id or an encrypted id), month, year | from_date, to_date, accesskey}: one row a day,
    // newest first, up to today: {id, employee_id, name, date "yyyy-MM-ddT00:00:00", day, sdate "dd-MM-yyyy",
    // in_time/out_time "HH:mm:ss", total_hrs "HH:mm", status P/A/WO/<leave code>, mis MP, late L/HD, early E, absent A}
    private JsonObject attendanceList(Emp me, JsonObject q) {
        Emp t = target(me, q);
        if (t == null) return fail("Unknown employee");
        LocalDate from, to;
        if (!s(q, "from_date").isEmpty() || !s(q, "to_date").isEmpty()) {
            from = date(s(q, "from_date"));
            to = date(s(q, "to_date"));
            if (from == null || to == null) return no("Invalid dates");
        } else {
            try {
                from = LocalDate.of(Integer.parseInt(s(q, "year").trim()), 1, 1).plusMonths(Integer.parseInt(s(q, "month").trim()) - 1);
            } catch (RuntimeException e) {
                return no("Invalid month or year");
            }
            to = from.plusMonths(1).minusDays(1);
        }
        if (to.isAfter(LocalDate.now())) to = LocalDate.now();
        JsonArray rows = new JsonArray();
        for (LocalDate d = to; !d.isBefore(from); d = d.minusDays(1)) rows.add(row(t, d));
        return ok("Success", rows);
    }

    // one day of one employee, its marks worked out from the employee's shift
    private JsonObject row(Emp e, LocalDate date) {
        Day rec = days.get(e.employee_id + "|" + date);
        Shift sh = shiftOf(e);
        LocalTime start = time(sh.start), end = time(sh.end);
        LocalDate today = LocalDate.now();
        boolean over = date.isBefore(today) || (date.equals(today) && LocalTime.now().isAfter(end));
        String status = "", mis = "", late = "", early = "", absent = "", total = "";
        Leave leave = find(leaves, l -> l.emp.equals(e.employee_id) && l.status.equals("approved") && !date.isBefore(l.from) && !date.isAfter(l.to));
        if (rec != null && rec.in != null) {
            status = "P";
            if (rec.out == null && over) mis = "MP";
            if (rec.in.isAfter(start.plusMinutes(sh.half_day_after_minutes))) late = "HD";
            else if (rec.in.isAfter(start.plusMinutes(sh.grace_minutes))) late = "L";
            if (rec.out != null && rec.out.isBefore(end)) early = "E";
            if (rec.out != null) {
                long minutes = Duration.between(rec.in, rec.out).toMinutes();
                if (minutes < 0) minutes += 24 * 60;
                total = String.format("%02d:%02d", minutes / 60, minutes % 60);
            }
        } else if (leave != null) {
            status = leaveType(leave.type).code;
        } else if (weeklyOff(date)) {
            status = "WO";
        } else if (over) {
            status = "A";
            absent = "A";
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", rec == null ? "" : String.valueOf(rec.id));
        o.addProperty("employee_id", e.employee_id);
        o.addProperty("name", e.name);
        o.addProperty("date", date.atStartOfDay().format(ISO));
        o.addProperty("day", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
        o.addProperty("sdate", date.format(DMY));
        o.addProperty("in_time", rec == null ? "" : fmt(rec.in, HMS));
        o.addProperty("out_time", rec == null ? "" : fmt(rec.out, HMS));
        o.addProperty("total_hrs", total);
        o.addProperty("status", status);
        o.addProperty("mis", mis);
        o.addProperty("late", late);
        o.addProperty("early", early);
        o.addProperty("absent", absent);
        return o;
    }

    // GetShift {employee_id, accesskey}: [{id, shift_code, shift_name, start_time, end_time}], after a "--Select Shift--" first entry
    // (both spinners that show it treat position 0 as "none chosen")
    private JsonObject shifts() {
        JsonArray a = new JsonArray();
        a.add(shiftJson("0", "", "--Select Shift--", "", ""));
        for (Shift s : seed.shifts) a.add(shiftJson(s.id, s.shift_code, s.shift_name, s.start, s.end));
        return ok("Success", a);
    }

    private static JsonObject shiftJson(String id, String code, String name, String start, String end) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("shift_code", code);
        o.addProperty("shift_name", name);
        o.addProperty("start_time", start);
        o.addProperty("end_time", end);
        return o;
    }

    // ---------------------------------------------------------------- mispunch

    // MispunchRequest {employee_id, p_date, attendance_id, in_time, out_time, reason, shift, accesskey}: a pending request to
    // correct that day's times, for the manager; flag 0 for bad date/times or a request already pending for the day
    private JsonObject mispunchRequest(Emp me, JsonObject q) {
        Day rec = find(new ArrayList<>(days.values()), d -> String.valueOf(d.id).equals(s(q, "attendance_id")) && d.emp.equals(me.employee_id));
        LocalDate date = date(s(q, "p_date"));
        if (date == null && rec != null) date = rec.date;
        LocalTime in = time(s(q, "in_time")), out = time(s(q, "out_time"));
        if (date == null || date.isAfter(LocalDate.now()) || in == null || out == null || !out.isAfter(in)) return no("Invalid date or time");
        LocalDate day = date;
        if (find(misses, m -> m.emp.equals(me.employee_id) && m.date.equals(day) && m.status.equals("pending")) != null)
            return no("A request for this day is already pending");
        Mis m = new Mis();
        m.id = ++seq;
        m.emp = me.employee_id;
        m.date = date;
        m.in = in;
        m.out = out;
        m.reason = s(q, "reason");
        Shift sh = find(seed.shifts, x -> x.shift_code.equals(s(q, "shift")));
        m.shift = (sh == null ? shiftOf(me) : sh).shift_code;
        Day existing = days.get(me.employee_id + "|" + date);
        m.attendanceId = existing == null ? "" : String.valueOf(existing.id);
        m.assignBy = me.manager_id;
        m.created = LocalDateTime.now().withNano(0);
        misses.add(m);
        return ok("Query sent", idJson(m.id));
    }

    // GetMispunchRequest {employee_id, accesskey, pageNo, pageSize}: own requests, newest first: {id, employee_id, apply_by_name,
    // applydate, empmisdate ("dd-MM-yyyy"), in_time, out_time ("HH:mm"), assign_by, assign_by_name, status Pending/Approved/Rejected, reason, shift}
    private JsonObject ownMispunches(Emp me, JsonObject q) {
        JsonArray a = new JsonArray();
        for (Mis m : page(newest(misses, m -> m.emp.equals(me.employee_id)), q)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(m.id));
            o.addProperty("employee_id", m.emp);
            o.addProperty("apply_by_name", me.name);
            o.addProperty("applydate", m.created.format(DMY));
            o.addProperty("empmisdate", m.date.format(DMY));
            o.addProperty("in_time", m.in.format(HM));
            o.addProperty("out_time", m.out.format(HM));
            o.addProperty("assign_by", m.assignBy);
            o.addProperty("assign_by_name", nameOf(m.assignBy));
            o.addProperty("status", capital(m.status));
            o.addProperty("reason", m.reason);
            o.addProperty("shift", shiftName(m.shift));
            a.add(o);
        }
        return ok("Success", a);
    }

    // GetApprovalMispunchRequest {employee_id, pageNo, pageSize, search_result, accesskey}: the requests of one's team, newest first,
    // each as in mispunchJson with status pending/approved/rejected
    private JsonObject teamMispunches(Emp me, JsonObject q) {
        JsonArray a = new JsonArray();
        for (Mis m : page(newest(misses, m -> me.employee_id.equals(m.assignBy)), q)) a.add(mispunchJson(m, m.status));
        return ok("Success", a);
    }

    private JsonObject mispunchJson(Mis m, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(m.id));
        o.addProperty("employee_id", m.emp);
        o.addProperty("attendance_id", m.attendanceId);
        o.addProperty("date", m.date.atStartOfDay().format(ISO));
        o.addProperty("in_time", m.in.format(HM));
        o.addProperty("out_time", m.out.format(HM));
        o.addProperty("created_date", m.created.format(ISO));
        o.addProperty("assign_by", m.assignBy);
        o.addProperty("assign_by_name", nameOf(m.assignBy));
        o.addProperty("status", status);
        o.addProperty("reason", m.reason);
        o.addProperty("shift", shiftName(m.shift));
        o.addProperty("name", nameOf(m.emp));
        return o;
    }

    // DeleteMiapunchRequest {employee_id, accesskey, delete_id}: deletes one's own pending request;
    // {id, status}: approved/rejected decides it (as UpdateAttendanceStatus), an empty status deletes it (requester or manager)
    private JsonObject deleteMispunch(Emp me, JsonObject q) {
        boolean own = !s(q, "delete_id").isEmpty();
        String id = own ? s(q, "delete_id") : s(q, "id");
        if (!own && !s(q, "status").isEmpty()) return decideMispunch(me, id, s(q, "status"));
        Mis m = find(misses, x -> String.valueOf(x.id).equals(id));
        if (m == null || !(m.emp.equals(me.employee_id) || (!own && me.employee_id.equals(m.assignBy)))) return no("Request not found");
        if (own && !m.status.equals("pending")) return no("Only a pending request can be deleted");
        misses.remove(m);
        return ok("Deleted", new JsonPrimitive("Deleted"));
    }

    // UpdateAttendanceStatus {employee_id, id, status approved|rejected, accesskey}: the manager decides a pending request;
    // approving sets that day's in/out times to the requested ones
    private JsonObject decideMispunch(Emp me, String id, String status) {
        Mis m = find(misses, x -> String.valueOf(x.id).equals(id));
        if (m == null || !me.employee_id.equals(m.assignBy)) return no("Request not found");
        if (!status.equals("approved") && !status.equals("rejected")) return no("Invalid status");
        if (!m.status.equals("pending")) return no("Request already " + m.status);
        m.status = status;
        if (status.equals("approved")) {
            Day d = day(m.emp, m.date);
            d.in = m.in;
            d.out = m.out;
            m.attendanceId = String.valueOf(d.id);
        }
        return ok(capital(status), new JsonPrimitive(capital(status)));
    }

    // ---------------------------------------------------------------- leave

    // GetKeyValueData {employee_id, accesskey, key_type "leave"}: leave types; {key_type "duration", id: leave type id}: its durations;
    // [{id, key_type, key_description (shown), key_code}], after a "--Leave type--" / "--Duration--" first entry that the form refuses
    private JsonObject keyValues(JsonObject q) {
        JsonArray a = new JsonArray();
        if (s(q, "key_type").equals("leave")) {
            a.add(keyValue("0", "leave", "--Leave type--", "--Leave type--"));
            for (LeaveType t : seed.leave_types) a.add(keyValue(t.id, "leave", t.name, t.code));
        } else if (s(q, "key_type").equals("duration")) {
            a.add(keyValue("0", "duration", "--Duration--", "--Duration--"));
            LeaveType t = leaveType(s(q, "id"));
            if (t != null) for (String d : t.durations) a.add(keyValue(d, "duration", dur(d).name, dur(d).code));
        } else {
            return no("Unknown key type");
        }
        return ok("Success", a);
    }

    private static JsonObject keyValue(String id, String type, String description, String code) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("key_type", type);
        o.addProperty("key_description", description);
        o.addProperty("key_code", code);
        return o;
    }

    // ApplyLeave {employee_id, accesskey, from_date, to_date, reason, leave_type, shift, duration_type}: a pending leave for the
    // manager (flag 1), or flag 0 with the reason in alert (no type/duration, bad dates, overlap, not enough balance)
    private JsonObject applyLeave(Emp me, JsonObject q) {
        LeaveType t = leaveType(s(q, "leave_type"));
        if (t == null) return no("Select leave type");
        if (!t.durations.contains(s(q, "duration_type"))) return no("Select duration");
        LocalDate from = date(s(q, "from_date")), to = date(s(q, "to_date"));
        if (from == null || to == null || to.isBefore(from)) return no("Select valid dates");
        if (find(leaves, l -> l.emp.equals(me.employee_id) && !l.status.equals("rejected") && !l.from.isAfter(to) && !l.to.isBefore(from)) != null)
            return no("Leave already applied for these dates");
        Leave l = newLeave(me, t.id, s(q, "duration_type"), from, to, s(q, "reason"), s(q, "shift"));
        if (l.days == 0) return no("No working day in these dates");
        if (used(me, t, false) + l.days > t.quota) return no("Not enough " + t.name + " balance");
        leaves.add(l);
        return ok("Your application is submitted successfully", idJson(l.id));
    }

    // GetApplyLeave {employee_id, accesskey, pageNo, pageSize}: own leaves, newest first: {id, employee_id, applydate, fromdate, todate
    // ("dd-MM-yyyy"), reason, status Pending/Approved/Rejected, leave_type, leave_code, duration_type, duration_code, assign_by, assign_by_name, assig_by_name}
    private JsonObject ownLeaves(Emp me, JsonObject q) {
        JsonArray a = new JsonArray();
        for (Leave l : page(newest(leaves, l -> l.emp.equals(me.employee_id)), q)) {
            JsonObject o = leaveJson(l, capital(l.status));
            o.addProperty("leave_type", l.type);
            o.addProperty("leave_code", leaveType(l.type).code);
            o.addProperty("duration_type", l.dur);
            o.addProperty("duration_code", dur(l.dur).code);
            a.add(o);
        }
        return ok("Success", a);
    }

    // GetApplyLeaveRequest {employee_id, accesskey, pageNo, pageSize}: the leaves of one's team, newest first, as in leaveJson with
    // status pending/approved/rejected, leave_id (type id), leave_type (type name), name (applicant)
    private JsonObject teamLeaves(Emp me, JsonObject q) {
        JsonArray a = new JsonArray();
        for (Leave l : page(newest(leaves, l -> me.employee_id.equals(l.assignBy)), q)) a.add(teamLeaveJson(l));
        return ok("Success", a);
    }

    private JsonObject teamLeaveJson(Leave l) {
        JsonObject o = leaveJson(l, l.status);
        o.addProperty("leave_id", l.type);
        o.addProperty("leave_type", leaveType(l.type).name);
        o.addProperty("name", nameOf(l.emp));
        return o;
    }

    private JsonObject leaveJson(Leave l, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(l.id));
        o.addProperty("employee_id", l.emp);
        o.addProperty("applydate", l.applied.format(DMY));
        o.addProperty("fromdate", l.from.format(DMY));
        o.addProperty("todate", l.to.format(DMY));
        o.addProperty("reason", l.reason);
        o.addProperty("status", status);
        o.addProperty("assign_by", l.assignBy);
        o.addProperty("assign_by_name", nameOf(l.assignBy));
        o.addProperty("assig_by_name", nameOf(l.assignBy));
        return o;
    }

    // DeleteApplyLeave {employee_id, accesskey, delete_id}: deletes one's own pending leave;
    // {id, status}: approved/rejected decides it (as UpdateStatus), an empty status deletes it (applicant or manager)
    private JsonObject deleteLeave(Emp me, JsonObject q) {
        boolean own = !s(q, "delete_id").isEmpty();
        String id = own ? s(q, "delete_id") : s(q, "id");
        if (!own && !s(q, "status").isEmpty()) return decideLeave(me, id, s(q, "status"));
        Leave l = find(leaves, x -> String.valueOf(x.id).equals(id));
        if (l == null || !(l.emp.equals(me.employee_id) || (!own && me.employee_id.equals(l.assignBy)))) return no("Leave not found");
        if (own && !l.status.equals("pending")) return no("Only a pending leave can be deleted");
        leaves.remove(l);
        return ok("Deleted", new JsonPrimitive("Deleted"));
    }

    // UpdateStatus {employee_id, id, status approved|rejected, accesskey}: the manager decides a pending leave (approved ones count as availed)
    private JsonObject decideLeave(Emp me, String id, String status) {
        Leave l = find(leaves, x -> String.valueOf(x.id).equals(id));
        if (l == null || !me.employee_id.equals(l.assignBy)) return no("Leave not found");
        if (!status.equals("approved") && !status.equals("rejected")) return no("Invalid status");
        if (!l.status.equals("pending")) return no("Leave already " + l.status);
        l.status = status;
        return ok(capital(status), new JsonPrimitive(capital(status)));
    }

    // EmployeeLeaveSummary {employee_id, accesskey}: {total, availd, balancel} over all leave types (for Leave's pie chart) and
    // bgNames / targets (quota) / actuals (approved days) per leave type (for the bar charts); numbers as strings
    private JsonObject leaveSummary(Emp e) {
        if (e == null) return fail("Unknown employee");
        JsonArray names = new JsonArray(), targets = new JsonArray(), actuals = new JsonArray();
        double total = 0, availed = 0;
        for (LeaveType t : seed.leave_types) {
            double used = used(e, t, true);
            names.add(t.name);
            targets.add(num(t.quota));
            actuals.add(num(used));
            total += t.quota;
            availed += used;
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", num(total));
        o.addProperty("availd", num(availed));
        o.addProperty("balancel", num(total - availed));
        o.add("bgNames", names);
        o.add("targets", targets);
        o.add("actuals", actuals);
        return ok("Success", o);
    }

    // ---------------------------------------------------------------- team and notices

    // GetTeamAttendance {employee_id, accesskey, date (optional, default today)}: the members whose manager is the caller:
    // [{employee_id, name, email, designation, encyptemployeeid, feature_image, attendance: [one row as in AttendanceList]}]
    // (no members: flag 0)
    private JsonObject teamAttendance(Emp me, JsonObject q) {
        LocalDate date = s(q, "date").isEmpty() ? LocalDate.now() : date(s(q, "date"));
        if (date == null) return no("Invalid date");
        JsonArray a = new JsonArray();
        for (Emp e : emps.values()) {
            if (!me.employee_id.equals(e.manager_id)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("employee_id", e.employee_id);
            o.addProperty("name", e.name);
            o.addProperty("email", e.email);
            o.addProperty("designation", e.designation);
            o.addProperty("encyptemployeeid", e.token);
            o.addProperty("feature_image", e.feature_image);
            JsonArray attendance = new JsonArray();
            attendance.add(row(e, date));
            o.add("attendance", attendance);
            a.add(o);
        }
        if (a.size() == 0) return no("No team assign to you");
        return ok("Success", a);
    }

    // GetNotification {employee_id, accesskey}: what awaits the caller: {applyLeave: the team's pending leaves (as
    // GetApplyLeaveRequest, status "pending"), attendanceTicket: the team's pending mispunch requests (status "Pending")}
    private JsonObject notifications(Emp me) {
        JsonArray leaveItems = new JsonArray(), tickets = new JsonArray();
        for (Leave l : newest(leaves, l -> me.employee_id.equals(l.assignBy) && l.status.equals("pending"))) leaveItems.add(teamLeaveJson(l));
        for (Mis m : newest(misses, m -> me.employee_id.equals(m.assignBy) && m.status.equals("pending"))) tickets.add(mispunchJson(m, "Pending"));
        JsonObject o = new JsonObject();
        o.add("applyLeave", leaveItems);
        o.add("attendanceTicket", tickets);
        return ok("Success", o);
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject profile(Emp e) {
        String key = randomText(24);
        keys.put(key, e.employee_id);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(seed.employees.indexOf(e) + 1));
        o.addProperty("employee_id", e.employee_id);
        o.addProperty("name", e.name);
        o.addProperty("role", e.role);
        o.addProperty("designation", e.designation);
        o.addProperty("email", e.email);
        o.addProperty("mobile_no", e.mobile);
        o.addProperty("password_count", e.password_changed ? "1" : "0");
        o.addProperty("accessKey", key);
        o.addProperty("attendance_type", e.attendance_type);
        o.addProperty("feature_image", e.feature_image);
        return o;
    }

    private Leave newLeave(Emp e, String type, String dur, LocalDate from, LocalDate to, String reason, String shift) {
        Leave l = new Leave();
        l.id = ++seq;
        l.emp = e.employee_id;
        l.type = type;
        l.dur = dur;
        l.from = from;
        l.to = to;
        l.reason = reason;
        l.shift = shift;
        l.assignBy = e.manager_id;
        l.applied = LocalDateTime.now().withNano(0);
        int working = 0;
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) if (!weeklyOff(d)) working++;
        l.days = working * dur(dur).days;
        return l;
    }

    // days of a leave type taken: approved ones, or (for the balance check) also pending ones
    private double used(Emp e, LeaveType t, boolean approvedOnly) {
        double sum = 0;
        for (Leave l : leaves)
            if (l.emp.equals(e.employee_id) && l.type.equals(t.id) && (l.status.equals("approved") || (!approvedOnly && l.status.equals("pending"))))
                sum += l.days;
        return sum;
    }

    private Day day(String emp, LocalDate date) {
        return days.computeIfAbsent(emp + "|" + date, k -> {
            Day d = new Day();
            d.id = ++seq;
            d.emp = emp;
            d.date = date;
            return d;
        });
    }

    private Emp emp(String id) {
        return id == null ? null : emps.get(id.trim().toUpperCase());
    }

    private Emp byMobile(String mobile) {
        return find(seed.employees, e -> e.mobile.equals(mobile.trim()));
    }

    // the employee a call is about: its employee_id (plain or encrypted), else the caller
    private Emp target(Emp me, JsonObject q) {
        String id = s(q, "employee_id").trim();
        if (id.isEmpty()) return me;
        Emp e = emp(id);
        return e != null ? e : emp(tokens.get(id));
    }

    private String nameOf(String id) {
        Emp e = emp(id);
        return e == null ? "" : e.name;
    }

    private Shift shiftOf(Emp e) {
        Shift s = find(seed.shifts, x -> x.shift_code.equals(e.shift));
        return s != null ? s : seed.shifts.get(0);
    }

    private String shiftName(String code) {
        Shift s = find(seed.shifts, x -> x.shift_code.equals(code));
        return s == null ? code : s.shift_name;
    }

    private LeaveType leaveType(String id) {
        return find(seed.leave_types, t -> t.id.equals(id));
    }

    private Dur dur(String id) {
        return find(seed.durations, d -> d.id.equals(id));
    }

    private boolean weeklyOff(LocalDate d) {
        return seed.weekly_off.contains(d.getDayOfWeek().name());
    }

    private void post(String message) {
        outbox.add(message);
        System.out.println("[apistub] " + message);
    }

    private String randomText(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    private static <T> T find(List<T> list, Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }

    // the matching items, newest (highest id) first
    private static <T> List<T> newest(List<T> list, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : list) if (p.test(t)) out.add(0, t);
        return out;
    }

    private static <T> List<T> page(List<T> list, JsonObject q) {
        try {
            int size = Integer.parseInt(s(q, "pageSize").trim()), first = Integer.parseInt(s(q, "pageNo").trim()) * size;
            return size <= 0 ? list : list.subList(Math.min(first, list.size()), Math.min(first + size, list.size()));
        } catch (NumberFormatException e) {
            return list;
        }
    }

    private static JsonObject idJson(int id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(id));
        return o;
    }

    private static String s(JsonObject q, String key) {
        JsonElement v = q.get(key);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private static String capital(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String fmt(LocalTime t, DateTimeFormatter f) {
        return t == null ? "" : t.format(f);
    }

    private static List<DateTimeFormatter> formats(String... patterns) {
        List<DateTimeFormatter> list = new ArrayList<>();
        for (String p : patterns) list.add(new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(p).toFormatter(Locale.ENGLISH));
        return list;
    }

    // a date as the app posts or shows it: yyyy-MM-dd, dd-MM-yyyy, dd/MM/yyyy, yyyy/MM/dd, "03 May 2024", with or without a "T..." time part
    static LocalDate date(String s) {
        s = s.trim();
        if (s.indexOf('T') > 0) s = s.substring(0, s.indexOf('T'));
        for (DateTimeFormatter f : DATE_IN) {
            try {
                return LocalDate.parse(s, f);
            } catch (DateTimeParseException ignored) {
                // next format
            }
        }
        return null;
    }

    // a time as the app posts or shows it: HH:mm, HH:mm:ss, hh:mm AM, or the time part of yyyy-MM-ddTHH:mm:ss
    static LocalTime time(String s) {
        s = s.trim();
        if (s.indexOf('T') > 0) s = s.substring(s.indexOf('T') + 1);
        for (DateTimeFormatter f : TIME_IN) {
            try {
                return LocalTime.parse(s, f);
            } catch (DateTimeParseException ignored) {
                // next format
            }
        }
        return null;
    }

    private static JsonObject ok(String alert, JsonElement data) {
        return answer("1", alert, data);
    }

    // a refusal the callers show from flag 0 (the message is both alert and data)
    private static JsonObject no(String message) {
        return answer("0", message, new JsonPrimitive(message));
    }

    // a failure the callers take to onFailedRequest (data null)
    private static JsonObject fail(String message) {
        return answer("0", message, JsonNull.INSTANCE);
    }

    private static JsonObject answer(String flag, String alert, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", flag.equals("0") ? "failure" : "success");
        o.addProperty("flag", flag);
        o.addProperty("alert", alert);
        o.add("data", data);
        return o;
    }
}
