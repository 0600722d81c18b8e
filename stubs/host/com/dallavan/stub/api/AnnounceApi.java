/*
 * Part of the stand-in hospital web service (test/start only, not the real service): the
 * announcement endpoint over hospital/announce.json.
 */
package com.dallavan.stub.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.stub.HospitalServer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AnnounceApi {

    public static void register() {
        // 院内公告: the doctor's hospital only, newest first; "content" is a keyword on title and text;
        // without "length" (home tab) the whole list comes back.
        HospitalServer.route("auth/doctor/announcement/list", req -> {
            JSONObject user = req.user();
            String orgid = user == null ? "" : user.getString("orgid");
            String keyword = req.get("content");
            List<JSONObject> found = new ArrayList<>();
            JSONArray all = HospitalServer.data("announce").getJSONArray("announcements");
            for (int i = 0; i < all.size(); i++) {
                JSONObject a = all.getJSONObject(i);
                if (a.getIntValue("isdeleted") != 0) continue;
                if (orgid != null && !orgid.isEmpty() && !orgid.equals(a.getString("orgid"))) continue;
                if (!keyword.isEmpty() && !a.getString("title").contains(keyword)
                        && !a.getString("content").contains(keyword)) continue;
                found.add(a);
            }
            found.sort(Comparator.comparingLong((JSONObject a) -> a.getLongValue("publishtime")).reversed());
            return HospitalServer.page(found, req.getInt("page", 1), req.getInt("length", 0));
        });
    }
}
