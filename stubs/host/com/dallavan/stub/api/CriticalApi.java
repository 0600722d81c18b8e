/*
 * Part of the stand-in hospital web service (test/start only, not the real service): the doctor's
 * departments (core.json) and the critical values (危急值) of those departments, over
 * hospital/critical.json.
 */
package com.dallavan.stub.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.stub.HospitalServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CriticalApi {

    public static void register() {
        // The departments the named doctor of the named hospital works in (departmentType 1 门诊, 2 住院).
        HospitalServer.route("auth/doctor/baseinfo/listDept", req -> {
            JSONObject core = HospitalServer.data("core");
            JSONArray codes = new JSONArray();
            JSONArray accounts = core.getJSONArray("accounts");
            for (int i = 0; i < accounts.size(); i++) {
                JSONObject a = accounts.getJSONObject(i);
                // accounts registered in the app have no job number or hospital yet
                if (req.get("docJobNumber").equals(a.getString("docJobNumber"))
                        && req.get("hospitalCode").equals(a.getString("orgid"))) {
                    codes = a.getJSONArray("departments");
                }
            }
            List<JSONObject> found = new ArrayList<>();
            JSONArray all = core.getJSONArray("departments");
            for (int i = 0; i < all.size(); i++) {
                if (codes.contains(all.getJSONObject(i).getString("departmentCode"))) {
                    found.add(all.getJSONObject(i));
                }
            }
            return found;
        });
        // Critical values of the given departments ("A,B") and type (1 门诊, 2 住院), newest first.
        HospitalServer.route("auth/criticalValue/listCriticalValues", req -> {
            List<String> depts = Arrays.asList(req.get("departmentCode").split(","));
            List<JSONObject> found = new ArrayList<>();
            JSONArray all = HospitalServer.data("critical").getJSONArray("values");
            for (int i = 0; i < all.size(); i++) {
                JSONObject v = all.getJSONObject(i);
                if (v.getString("hospitalCode").equals(req.get("hospitalCode"))
                        && v.getString("criticalType").equals(req.get("criticalType"))
                        && depts.contains(v.getString("departmentCode"))) {
                    found.add(v);
                }
            }
            found.sort((a, b) -> b.getString("reportTime").compareTo(a.getString("reportTime")));
            return found;
        });
    }
}
