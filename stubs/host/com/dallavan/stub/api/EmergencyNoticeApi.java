/*
 * Part of the stand-in hospital web service (test/start only, not the real service): emergency
 * notices (应急公告) over hospital/emergencynotice.json, with each doctor's read flags kept in
 * its "reads" list for the next request.
 */
package com.dallavan.stub.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.stub.HospitalServer;
import com.dallavan.stub.HospitalServer.ApiError;
import com.dallavan.stub.HospitalServer.Req;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EmergencyNoticeApi {

    public static void register() {
        // The hospital's notices, newest first, "title" a keyword, paged; isRead "0"/"1" for this doctor.
        HospitalServer.route("auth/emergencyNotice/listNotice", req -> {
            String keyword = req.get("title");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject n : notices(req)) {
                if (keyword.isEmpty() || n.getString("noticeTitle").contains(keyword)) {
                    found.add(n);
                }
            }
            return HospitalServer.page(found, req.getInt("page", 1), req.getInt("length", 0));
        });
        // The pop-ups: every notice this doctor has not read yet.
        HospitalServer.route("auth/emergencyNotice/listHomePage", req -> {
            List<JSONObject> unread = new ArrayList<>();
            for (JSONObject n : notices(req)) {
                if ("0".equals(n.getString("isRead"))) unread.add(n);
            }
            return unread;
        });
        // "已阅读": records the read for this doctor (and device); data true.
        HospitalServer.route("auth/emergencyNotice/updateDoctorRead", req -> {
            String noticeId = req.get("noticeId");
            boolean known = false;
            for (JSONObject n : notices(req)) {
                if (n.getString("noticeId").equals(noticeId)) known = true;
            }
            if (!known) throw new ApiError(0, "公告不存在");
            String doctor = doctor(req);
            if (!isRead(noticeId, doctor)) {
                JSONObject read = new JSONObject();
                read.put("noticeId", noticeId);
                read.put("docJobNumber", doctor);
                read.put("deviceId", req.get("deviceId"));
                read.put("readTime", System.currentTimeMillis());
                reads().add(read);
            }
            return true;
        });
    }

    /** Notices of the requested hospital, newest first, each a copy carrying isRead for the doctor. */
    private static List<JSONObject> notices(Req req) {
        String hospitalCode = req.get("hospitalCode");
        String doctor = doctor(req);
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = HospitalServer.data("emergencynotice").getJSONArray("notices");
        for (int i = 0; i < all.size(); i++) {
            JSONObject n = all.getJSONObject(i);
            if (!n.getString("hospitalCode").equals(hospitalCode)) continue;
            JSONObject copy = new JSONObject(new LinkedHashMap<>(n));
            copy.put("isRead", isRead(n.getString("noticeId"), doctor) ? "1" : "0");
            list.add(copy);
        }
        list.sort((a, b) -> b.getString("createDate").compareTo(a.getString("createDate")));
        return list;
    }

    /** The doctor the app names, else the logged-in one. */
    private static String doctor(Req req) {
        String doctor = req.get("docJobNumber");
        if (doctor.isEmpty() && req.user() != null) doctor = req.user().getString("docJobNumber");
        return doctor;
    }

    private static JSONArray reads() {
        return HospitalServer.data("emergencynotice").getJSONArray("reads");
    }

    private static boolean isRead(String noticeId, String doctor) {
        JSONArray reads = reads();
        for (int i = 0; i < reads.size(); i++) {
            JSONObject r = reads.getJSONObject(i);
            if (r.getString("noticeId").equals(noticeId) && r.getString("docJobNumber").equals(doctor)) {
                return true;
            }
        }
        return false;
    }
}
