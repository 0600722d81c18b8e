/*
 * Part of the stand-in hospital web service (test/start only, not the real service): antibiotic
 * (抗菌药) use applications and their review, over hospital/antibacterial.json.
 */
package com.dallavan.stub.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.stub.HospitalServer;
import com.dallavan.stub.HospitalServer.ApiError;
import com.dallavan.stub.HospitalServer.Req;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * <ul>
 * <li>auth/antibacterial/listAntibacterial: applyType 1 = the doctor's own applications, 2 = the
 * applications the doctor reviews; filtered by status, applyDate (applied on or after that day) and
 * searchText; newest first; paged by pageNo/pageSize.</li>
 * <li>auth/antibacterial/listHistoryAntibacterial: the applications the doctor has reviewed, applied
 * between applyStartDate and applyEndDate, by status and searchText; paged.</li>
 * <li>auth/antibacterial/getAntibacterialDetails: one application by recordId.</li>
 * <li>auth/antibacterial/confirmMedicines: approves (status 1) with the approved amounts of the
 * antibacterialDetail JSON.</li>
 * <li>auth/antibacterial/subReason: rejects (status 2) with a reason.</li>
 * </ul>
 * A reviewed application keeps its status, amounts, reviewer, time and reason for the next read.
 */
public class AntibacterialApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    public static void register() {
        setDates();
        HospitalServer.route("auth/antibacterial/listAntibacterial", AntibacterialApi::list);
        HospitalServer.route("auth/antibacterial/listHistoryAntibacterial", AntibacterialApi::history);
        HospitalServer.route("auth/antibacterial/getAntibacterialDetails", AntibacterialApi::detail);
        HospitalServer.route("auth/antibacterial/confirmMedicines", AntibacterialApi::confirm);
        HospitalServer.route("auth/antibacterial/subReason", AntibacterialApi::reject);
    }

    private static JSONArray records() {
        return HospitalServer.data("antibacterial").getJSONArray("records");
    }

    /** The seed dates are days before today, so the time filters always have something to show. */
    private static synchronized void setDates() {
        LocalDate today = LocalDate.now();
        for (Object o : records()) {
            JSONObject r = (JSONObject) o;
            if (r.getString("applyDate") == null || r.getString("applyDate").isEmpty()) {
                r.put("applyDate", today.minusDays(r.getIntValue("applyDaysAgo")) + " " + r.getString("applyTime"));
                if (r.containsKey("checkDaysAgo")) {
                    r.put("checkDate", today.minusDays(r.getIntValue("checkDaysAgo")) + " " + r.getString("checkTime"));
                }
            }
        }
    }

    private static Object list(Req req) {
        String doctor = req.get("doctorCode");
        String applyType = req.get("applyType");
        String since = req.get("applyDate");
        String status = req.get("status");
        Predicate<JSONObject> mine;
        if ("1".equals(applyType)) {
            mine = r -> doctor.equals(r.getString("applyDoctorCode"));
        } else if ("2".equals(applyType)) {
            mine = r -> doctor.equals(r.getString("checkDoctorCode"));
        } else {
            throw new ApiError(0, "申请类型错误");
        }
        return rows(req, mine
                .and(r -> status.isEmpty() || status.equals(r.getString("status")))
                .and(r -> since.isEmpty() || r.getString("applyDate").compareTo(since) >= 0));
    }

    private static Object history(Req req) {
        String doctor = req.get("doctorCode");
        String start = req.get("applyStartDate");
        String end = req.get("applyEndDate");
        String status = req.get("status");
        return rows(req, r -> doctor.equals(r.getString("checkDoctorCode"))
                && !"0".equals(r.getString("status"))
                && (status.isEmpty() || status.equals(r.getString("status")))
                && (start.isEmpty() || r.getString("applyDate").compareTo(start) >= 0)
                && (end.isEmpty() || r.getString("applyDate").substring(0, Math.min(end.length(),
                r.getString("applyDate").length())).compareTo(end) <= 0));
    }

    /** The list rows of the hospital's applications that pass the filter and the search text, one page. */
    private static Object rows(Req req, Predicate<JSONObject> filter) {
        String hospital = req.get("hospitalCode");
        String text = req.get("searchText").trim();
        List<JSONObject> found = new ArrayList<>();
        for (Object o : records()) {
            JSONObject r = (JSONObject) o;
            if (hospital.equals(r.getString("hospitalCode")) && filter.test(r)
                    && (text.isEmpty() || (r.getString("patientName") + " " + r.getString("bedNo") + " "
                    + r.getString("mainDiagnosis") + " " + r.getString("applyDoctor")).contains(text))) {
                found.add(r);
            }
        }
        found.sort(Comparator.comparing((JSONObject r) -> r.getString("applyDate")).reversed());
        List<Map<String, Object>> page = new ArrayList<>();
        for (JSONObject r : HospitalServer.page(found, req.getInt("pageNo", 1), req.getInt("pageSize", 10))) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[]{"id", "sex", "patientName", "bedNo", "applyDate", "mainDiagnosis",
                    "status", "applyDoctor", "checkReason"}) {
                row.put(key, r.get(key));
            }
            page.add(row);
        }
        return page;
    }

    private static JSONObject find(String hospital, String id) {
        for (Object o : records()) {
            JSONObject r = (JSONObject) o;
            if (r.getString("id").equals(id) && r.getString("hospitalCode").equals(hospital)) {
                return r;
            }
        }
        throw new ApiError(0, "申请记录不存在");
    }

    private static Object detail(Req req) {
        JSONObject r = find(req.get("hospitalCode"), req.get("recordId"));
        Map<String, Object> detail = new LinkedHashMap<>();
        for (String key : new String[]{"id", "applyId", "applyDoctor", "status", "applyDate", "bedNo", "applyReason",
                "checkDoctor", "checkDate", "checkReason", "patient", "medicineList"}) {
            detail.put(key, r.get(key));
        }
        return detail;
    }

    /** A pending application that this doctor reviews. */
    private static JSONObject pendingFor(Req req, JSONObject r) {
        if (!req.user().getString("docJobNumber").equals(r.getString("checkDoctorCode"))) {
            throw new ApiError(0, "您不是该申请的审核医生");
        }
        if (!"0".equals(r.getString("status"))) {
            throw new ApiError(0, "该申请已审核");
        }
        return r;
    }

    private static synchronized Object confirm(Req req) {
        JSONObject sent;
        try {
            sent = JSON.parseObject(req.get("antibacterialDetail"));
        } catch (RuntimeException e) {
            throw new ApiError(0, "审核内容格式错误");
        }
        if (sent == null) {
            throw new ApiError(0, "审核内容不能为空");
        }
        JSONObject r = pendingFor(req, find(req.get("hospitalCode"), sent.getString("id")));
        if (!r.getString("applyId").equals(sent.getString("applyId"))
                || !r.getString("checkDoctorCode").equals(sent.getString("checkDoctor"))) {
            throw new ApiError(0, "审核内容与申请不符");
        }
        JSONArray amounts = sent.getJSONArray("medicineList");
        Map<String, String> checked = new LinkedHashMap<>();
        for (int i = 0; amounts != null && i < amounts.size(); i++) {
            JSONObject m = amounts.getJSONObject(i);
            String total = m.getString("totalCheck");
            try {
                if (Double.parseDouble(total) < 0) {
                    throw new NumberFormatException();
                }
            } catch (RuntimeException e) {
                throw new ApiError(0, m.getString("medicineName") + "的核准用量有误");
            }
            checked.put(m.getString("medicineCode"), total);
        }
        JSONArray medicines = r.getJSONArray("medicineList");
        for (int i = 0; i < medicines.size(); i++) {
            if (!checked.containsKey(medicines.getJSONObject(i).getString("medicineCode"))) {
                throw new ApiError(0, "请核准全部药品的用量");
            }
        }
        for (int i = 0; i < medicines.size(); i++) {
            JSONObject m = medicines.getJSONObject(i);
            m.put("totalCheck", checked.get(m.getString("medicineCode")));
        }
        reviewed(req, r, "1", "同意");
        req.msg("审核成功");
        return null;
    }

    private static synchronized Object reject(Req req) {
        JSONObject r = pendingFor(req, find(req.get("hospitalCode"), req.get("recordId")));
        String status = req.get("status");
        if (!"1".equals(status) && !"2".equals(status)) {
            throw new ApiError(0, "审核状态错误");
        }
        String reason = req.get("reason").trim();
        if ("2".equals(status) && reason.isEmpty()) {
            throw new ApiError(0, "请填写不同意的理由");
        }
        reviewed(req, r, status, reason);
        req.msg("提交成功");
        return null;
    }

    private static void reviewed(Req req, JSONObject r, String status, String reason) {
        r.put("status", status);
        r.put("checkReason", reason);
        r.put("checkDoctor", req.user().getString("realname"));
        r.put("checkDate", LocalDateTime.now().format(TIME));
    }
}
