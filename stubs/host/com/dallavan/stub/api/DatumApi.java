/*
 * Part of the stand-in hospital web service (test/start only, not the real service): health
 * education articles (健康教育) over hospital/datum.json; their pictures are static files under
 * static/datum/.
 */
package com.dallavan.stub.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.stub.HospitalServer;

import java.util.ArrayList;
import java.util.List;

public class DatumApi {

    public static void register() {
        // Newest first, "title" a keyword on the title, paged by page/length.
        HospitalServer.route("auth/doctor/dynamic/list", req -> {
            String keyword = req.get("title");
            List<JSONObject> found = new ArrayList<>();
            JSONArray all = HospitalServer.data("datum").getJSONArray("articles");
            for (int i = 0; i < all.size(); i++) {
                JSONObject a = all.getJSONObject(i);
                if (keyword.isEmpty() || a.getString("title").contains(keyword)) found.add(a);
            }
            found.sort((a, b) -> b.getString("createdate").compareTo(a.getString("createdate")));
            return HospitalServer.page(found, req.getInt("page", 1), req.getInt("length", 0));
        });
    }
}
