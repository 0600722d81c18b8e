/*
 * Part of the stand-in hospital web service (test/start only, not the real service): the
 * outpatient (门诊) endpoints over hospital/outpatient.json - a doctor's work days, the doctor's own
 * patients on a day (keyword search, paging, counts by status), a patient's past visits, and per
 * visit (emergencyNumber) its drug prescriptions, handling records and check/inspection reports.
 * Dates in the seed data are relative to today (dayOffset, "{date}").
 */
package com.dallavan.stub.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.stub.HospitalServer;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class OutpatientApi {

    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    public static void register() {
        // A visit's work day is its dayOffset day.
        for (JSONObject v : list("visits")) {
            v.put("workDate", LocalDate.now().plusDays(v.getIntValue("dayOffset")).toString());
        }
        // The seven days up to today (the last one), each with its weekday.
        HospitalServer.route("auth/outpatient/doc/getSevenDays", req -> {
            List<JSONObject> days = new ArrayList<>();
            LocalDate today = LocalDate.now();
            for (int i = 6; i >= 0; i--) {
                LocalDate d = today.minusDays(i);
                JSONObject day = new JSONObject(true);
                day.put("week", WEEK[d.getDayOfWeek().getValue() - DayOfWeek.MONDAY.getValue()]);
                day.put("date", d.toString());
                days.add(day);
            }
            return days;
        });
        // The named doctor's patients on workDate, by queue number; query matches name, card or visit number.
        HospitalServer.route("auth/outpatient/doc/listPatient", req -> {
            String query = req.get("query").trim();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject v : list("visits")) {
                if (v.getString("hospitalCode").equals(req.get("hospitalCode"))
                        && v.getString("docJobNumber").equals(req.get("docJobNumber"))
                        && v.getString("workDate").equals(req.get("workDate"))
                        && (query.isEmpty() || v.getString("patientName").contains(query)
                        || v.getString("patientMedicalCardNumber").contains(query)
                        || v.getString("emergencyNumber").contains(query))) {
                    found.add(v);
                }
            }
            found.sort(Comparator.comparingInt(v -> Integer.parseInt(v.getString("lineUpNumber"))));
            int[] byStatus = new int[4];
            for (JSONObject v : found) {
                byStatus[Integer.parseInt(v.getString("medicalStatus"))]++;
            }
            JSONObject statis = new JSONObject(true);
            statis.put("totalPatient", String.valueOf(found.size()));
            statis.put("notVisit", String.valueOf(byStatus[1]));
            statis.put("visiting", String.valueOf(byStatus[2]));
            statis.put("visited", String.valueOf(byStatus[3]));
            JSONObject result = new JSONObject(true);
            result.put("statisticalInfo", statis);
            result.put("patientList", HospitalServer.page(found, req.getInt("page", 1), req.getInt("length", 0)));
            return result;
        });
        // A patient's finished visits (any doctor), newest first.
        HospitalServer.route("auth/outpatient/doc/listHistoryRecord", req -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject v : list("visits")) {
                if (v.getString("hospitalCode").equals(req.get("hospitalCode"))
                        && v.getString("patientCode").equals(req.get("patientCode"))
                        && "3".equals(v.getString("medicalStatus"))) {
                    JSONObject r = new JSONObject(true);
                    for (String k : new String[]{"departmentName", "diagnosisName", "doctorName", "diagnosisDate",
                            "emergencyNumber", "bidFarewell", "patientCode", "patientMedicalCardNumber"}) {
                        r.put(k, v.get(k));
                    }
                    found.add(r);
                }
            }
            found.sort((a, b) -> b.getString("diagnosisDate").compareTo(a.getString("diagnosisDate")));
            return HospitalServer.page(found, req.getInt("page", 1), req.getInt("length", 0));
        });
        HospitalServer.route("auth/outpatient/doc/getDrugPrescriptions", req -> ofVisit(req, "prescriptions", null));
        HospitalServer.route("auth/outpatient/doc/listDisposalRecord", req -> ofVisit(req, "disposals", null));
        HospitalServer.route("auth/outpatient/doc/listCheckReport", req -> ofVisit(req, "checkReports", "checkTime"));
        HospitalServer.route("auth/outpatient/doc/listInspectionReport", req -> HospitalServer.page(
                ofVisit(req, "inspectionReports", "inspectTime"), req.getInt("page", 1), req.getInt("length", 0)));
    }

    /** The records of the visit emergencyNumber of hospital hospitalCode, newest first by timeKey. */
    private static List<JSONObject> ofVisit(HospitalServer.Req req, String name, String timeKey) {
        List<JSONObject> found = new ArrayList<>();
        boolean visitHere = false;
        for (JSONObject v : list("visits")) {
            visitHere |= v.getString("hospitalCode").equals(req.get("hospitalCode"))
                    && v.getString("emergencyNumber").equals(req.get("emergencyNumber"));
        }
        if (!visitHere) {
            return found;
        }
        for (JSONObject r : list(name)) {
            if (r.getString("emergencyNumber").equals(req.get("emergencyNumber"))) {
                found.add(r);
            }
        }
        if (timeKey != null) {
            found.sort((a, b) -> b.getString(timeKey).compareTo(a.getString(timeKey)));
        }
        return found;
    }

    /** A list of outpatient.json (its relative dates made real by HospitalServer.data). */
    private static List<JSONObject> list(String name) {
        JSONObject data = HospitalServer.data("outpatient");
        JSONArray all = data.getJSONArray(name);
        List<JSONObject> records = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            records.add(all.getJSONObject(i));
        }
        return records;
    }
}
