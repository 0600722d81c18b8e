/*
 * Part of the stand-in hospital web service (test/start only, not the real service): the
 * inpatient (住院) endpoints over hospital/inpatient.json - a doctor's wards, the inpatients of a
 * ward (all, or one doctor's; keyword search; paging), and per patient (hospitalNumber) the
 * doctor's advice (long-term: all or in use; temporary), the costs (prepaid money, balance, cost
 * groups and their items, with a daily bed and nursing fee for each day since admission) and the
 * check/inspection reports. Dates in the seed data are relative to today (dayOffset, "{date}").
 */
package com.dallavan.stub.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.stub.HospitalServer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class InpatientApi {

    private static final String PATH = "auth/inHospitalPatient/";
    private static final String[] PATIENT_FIELDS = {"patientCode", "patientName", "patientSex", "patientAge",
            "patientNature", "hospitalNumber", "bedNumber", "inDate", "diseaseName", "principalDoctor",
            "responsibleNurse", "isCrisis", "isAllergy", "allergyCondition"};

    public static void register() {
        // An advice with a stopDayOffset stops that many days from today.
        for (JSONObject a : list("advices")) {
            if (a.containsKey("stopDayOffset")) {
                a.put("stopDate", LocalDate.now().plusDays(a.getIntValue("stopDayOffset")).toString());
            }
        }
        // The wards of hospitalCode that the doctor docJobNumber works in.
        HospitalServer.route(PATH + "getDocDepartment", req -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject w : list("wards")) {
                if (w.getString("hospitalCode").equals(req.get("hospitalCode"))
                        && w.getJSONArray("doctors").contains(req.get("docJobNumber"))) {
                    JSONObject d = new JSONObject(true);
                    d.put("departmentCode", w.getString("departmentCode"));
                    d.put("departmentName", w.getString("departmentName"));
                    found.add(d);
                }
            }
            return found;
        });
        // Inpatients of the ward departmentCode ("" = every ward), of the doctor docJobNumber
        // ("" = any), matching query (name, hospital number or bed), by ward and bed, paged.
        HospitalServer.route(PATH + "listPatient", req -> {
            String dept = req.get("departmentCode");
            String doc = req.get("docJobNumber");
            String query = req.get("query").trim();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject p : list("patients")) {
                if (p.getString("hospitalCode").equals(req.get("hospitalCode"))
                        && (dept.isEmpty() || p.getString("departmentCode").equals(dept))
                        && (doc.isEmpty() || p.getString("docJobNumber").equals(doc))
                        && (query.isEmpty() || p.getString("patientName").contains(query)
                        || p.getString("hospitalNumber").contains(query) || p.getString("bedNumber").equals(query))) {
                    found.add(p);
                }
            }
            found.sort(Comparator.comparing((JSONObject p) -> p.getString("departmentCode"))
                    .thenComparingInt(p -> Integer.parseInt(p.getString("bedNumber"))));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : HospitalServer.page(found, req.getInt("page", 1), req.getInt("length", 0))) {
                JSONObject r = new JSONObject(true);
                for (String k : PATIENT_FIELDS) {
                    r.put(k, p.get(k));
                }
                r.put("departmentName", wardName(p.getString("departmentCode")));
                BigDecimal arrears = balance(p).negate().max(BigDecimal.ZERO);
                r.put("amountArrears", arrears.setScale(2, RoundingMode.HALF_UP).toPlainString());
                r.put("isArrears", arrears.signum() > 0 ? "1" : "0");
                rows.add(r);
            }
            return rows;
        });
        // Long-term advice of a patient, newest first: type 1 all, 2 only those not stopped.
        HospitalServer.route(PATH + "listLongTimeAdvice", req -> {
            boolean inUseOnly = req.getInt("type", 1) == 2;
            String today = LocalDate.now().toString();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject a : advices(req, "long")) {
                String stop = a.getString("stopDate");
                if (!inUseOnly || stop == null || stop.compareTo(today) > 0) {
                    found.add(a);
                }
            }
            return adviceRows(HospitalServer.page(found, req.getInt("page", 1), req.getInt("length", 0)));
        });
        HospitalServer.route(PATH + "listTempAdvice", req -> adviceRows(HospitalServer.page(
                advices(req, "temp"), req.getInt("page", 1), req.getInt("length", 0))));
        // Prepaid money, balance, total and the cost groups of a patient (no data for an unknown one).
        HospitalServer.route(PATH + "getCost", req -> {
            JSONObject p = patient(req);
            if (p == null) {
                return null;
            }
            Map<String, BigDecimal> groups = new TreeMap<>();
            BigDecimal total = BigDecimal.ZERO;
            for (JSONObject c : costItems(p)) {
                BigDecimal sub = new BigDecimal(c.getString("costSubtotal"));
                groups.merge(c.getString("costNumber"), sub, BigDecimal::add);
                total = total.add(sub);
            }
            List<JSONObject> mainCostList = new ArrayList<>();
            JSONObject types = HospitalServer.data("inpatient").getJSONObject("chargeTypes");
            for (Map.Entry<String, BigDecimal> g : groups.entrySet()) {
                JSONObject group = new JSONObject(true);
                group.put("costNumber", g.getKey());
                group.put("chargeName", types.getString(g.getKey()));
                group.put("amount", money(g.getValue()));
                mainCostList.add(group);
            }
            JSONObject cost = new JSONObject(true);
            cost.put("advanceMoney", p.getString("advanceMoney"));
            cost.put("advancebalance", money(balance(p)));
            cost.put("totalCost", money(total));
            cost.put("mainCostList", mainCostList);
            return cost;
        });
        // The items of one cost group of a patient, newest first, paged.
        HospitalServer.route(PATH + "getCostDetail", req -> {
            JSONObject p = patient(req);
            List<JSONObject> found = new ArrayList<>();
            if (p != null) {
                for (JSONObject c : costItems(p)) {
                    if (c.getString("costNumber").equals(req.get("costNumber"))) {
                        found.add(c);
                    }
                }
            }
            found.sort(Comparator.comparing((JSONObject c) -> c.getString("costSubDate")).reversed());
            return HospitalServer.page(found, req.getInt("page", 1), req.getInt("length", 0));
        });
        HospitalServer.route(PATH + "listCheckReport", req -> reports(req, "checkReports", "checkTime"));
        HospitalServer.route(PATH + "listInspectionReport", req -> HospitalServer.page(
                reports(req, "inspectionReports", "inspectTime"), req.getInt("page", 1), req.getInt("length", 0)));
    }

    /** The patient hospitalNumber of hospital hospitalCode, or null. */
    private static JSONObject patient(HospitalServer.Req req) {
        for (JSONObject p : list("patients")) {
            if (p.getString("hospitalCode").equals(req.get("hospitalCode"))
                    && p.getString("hospitalNumber").equals(req.get("hospitalNumber"))) {
                return p;
            }
        }
        return null;
    }

    private static String wardName(String code) {
        for (JSONObject w : list("wards")) {
            if (w.getString("departmentCode").equals(code)) {
                return w.getString("departmentName");
            }
        }
        return "";
    }

    /** Advice of one kind ("long"/"temp") of the request's patient, newest first. */
    private static List<JSONObject> advices(HospitalServer.Req req, String kind) {
        List<JSONObject> found = new ArrayList<>();
        if (patient(req) == null) {
            return found;
        }
        for (JSONObject a : list("advices")) {
            if (a.getString("hospitalNumber").equals(req.get("hospitalNumber")) && a.getString("kind").equals(kind)) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparing((JSONObject a) -> a.getString("adviceTime")).reversed());
        return found;
    }

    private static List<JSONObject> adviceRows(List<JSONObject> advices) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : advices) {
            JSONObject r = new JSONObject(true);
            r.put("adviceTime", a.getString("adviceTime"));
            r.put("doctorName", a.getString("doctorName"));
            r.put("adviceContents", a.getJSONArray("adviceContents"));
            rows.add(r);
        }
        return rows;
    }

    /** Every charged item of a patient: the seeded ones and a bed and nursing fee for each day since admission. */
    private static List<JSONObject> costItems(JSONObject p) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject c : list("costs")) {
            if (c.getString("hospitalNumber").equals(p.getString("hospitalNumber"))) {
                items.add(c);
            }
        }
        LocalDate today = LocalDate.now();
        for (LocalDate d = LocalDate.parse(p.getString("inDate")); !d.isAfter(today); d = d.plusDays(1)) {
            for (JSONObject daily : list("dailyCharges")) {
                JSONObject c = new JSONObject(true);
                c.putAll(daily);
                c.put("costSubDate", d.toString());
                c.put("costNum", "1");
                items.add(c);
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : items) {
            JSONObject r = new JSONObject(true);
            r.put("costNumber", c.getString("costNumber"));
            r.put("costName", c.getString("costName"));
            r.put("costSubDate", c.getString("costSubDate"));
            r.put("costPrice", c.getString("costPrice"));
            r.put("costNum", c.getString("costNum"));
            r.put("costUnit", c.getString("costUnit"));
            r.put("costSubtotal", money(new BigDecimal(c.getString("costPrice")).multiply(new BigDecimal(c.getString("costNum")))));
            rows.add(r);
        }
        return rows;
    }

    /** Prepaid money less every charge so far (negative = in arrears). */
    private static BigDecimal balance(JSONObject p) {
        BigDecimal balance = new BigDecimal(p.getString("advanceMoney"));
        for (JSONObject c : costItems(p)) {
            balance = balance.subtract(new BigDecimal(c.getString("costSubtotal")));
        }
        return balance;
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The reports of the request's patient, newest first by timeKey. */
    private static List<JSONObject> reports(HospitalServer.Req req, String name, String timeKey) {
        List<JSONObject> found = new ArrayList<>();
        if (patient(req) == null) {
            return found;
        }
        for (JSONObject r : list(name)) {
            if (r.getString("hospitalNumber").equals(req.get("hospitalNumber"))) {
                found.add(r);
            }
        }
        found.sort(Comparator.comparing((JSONObject r) -> r.getString(timeKey)).reversed());
        return found;
    }

    /** A list of inpatient.json (its relative dates made real by HospitalServer.data). */
    private static List<JSONObject> list(String name) {
        JSONObject data = HospitalServer.data("inpatient");
        JSONArray all = data.getJSONArray(name);
        List<JSONObject> records = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            records.add(all.getJSONObject(i));
        }
        return records;
    }
}
