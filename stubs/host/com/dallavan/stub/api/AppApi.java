/*
 * STAND-IN for the hospital's web service (not the real one): app version check and the update
 * package download, push-device report, message-notification setting, file upload.
 */
package com.dallavan.stub.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.stub.HospitalServer;
import com.dallavan.stub.HospitalServer.ApiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class AppApi {

    private static final AtomicInteger UPLOADS = new AtomicInteger();

    private AppApi() {
    }

    public static void register() {
        HospitalServer.route("version", req -> {
            JSONObject latest = HospitalServer.data("app").getJSONObject("versions").getJSONObject(req.get("appcode"));
            if (latest == null) {
                throw new ApiError(0, "未知的应用");
            }
            int version = latest.getIntValue("appversion");
            JSONObject info = new JSONObject(true);
            info.put("appversion", version);
            info.put("type", latest.getIntValue("type"));
            if (req.getInt("appversion", 0) >= version) {
                info.put("appurl", "");
                info.put("des", "");
            } else {
                info.put("appurl", HospitalServer.file("download/" + req.get("appcode") + "_" + version + ".apk",
                        apk(req.get("appcode"), version)));
                info.put("des", latest.getString("des"));
            }
            return info;
        });
        HospitalServer.route("auth/device", req -> {
            JSONObject device = new JSONObject(true);
            for (String key : new String[]{"channelId", "deviceId", "type", "devicename", "devicesysversion"}) {
                device.put(key, req.get(key));
            }
            HospitalServer.data("core").getJSONObject("devices").put(req.user().getString("id"), device);
            return null;
        });
        HospitalServer.route("auth/appnotice/get", req -> {
            JSONObject config = HospitalServer.data("core").getJSONObject("appnotice")
                    .getJSONObject(req.user().getString("id"));
            JSONObject reply = new JSONObject(true);
            reply.put("msgSwitch", 0);
            if (config != null) {
                reply.putAll(config);
            }
            return reply;
        });
        HospitalServer.route("auth/appnotice/set", req -> {
            if (!req.user().getString("id").equals(req.get("uid"))) {
                throw new ApiError(0, "用户信息不匹配");
            }
            JSONObject config;
            try {
                config = JSON.parseObject(req.get("text"));
            } catch (RuntimeException e) {
                config = null;
            }
            if (config == null || !(config.get("msgSwitch") instanceof Integer)
                    || config.getIntValue("msgSwitch") < 0 || config.getIntValue("msgSwitch") > 1) {
                throw new ApiError(0, "参数错误");
            }
            HospitalServer.data("core").getJSONObject("appnotice").put(req.get("uid"), config);
            return null;
        });
        HospitalServer.route("appUpload", req -> {
            if (req.files().isEmpty()) {
                throw new ApiError(0, "请选择要上传的文件");
            }
            String url = null;
            for (Map.Entry<String, byte[]> f : req.files().entrySet()) {
                String name = UPLOADS.incrementAndGet() + "_" + f.getKey().replaceAll("[^A-Za-z0-9._-]", "_");
                String stored = HospitalServer.file("upload/" + name, f.getValue());
                if (url == null) {
                    url = stored;
                }
            }
            req.msg("上传成功");
            return url;
        });
    }

    /** A stand-in package: a zip with a note and some filler so a download takes a few reads. */
    private static byte[] apk(String appcode, int version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/stand-in.txt"));
            zip.write(("Stand-in update package " + appcode + " version " + version + " (not a real app)\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/filler.bin"));
            byte[] filler = new byte[160 * 1024];
            new Random(version).nextBytes(filler);
            zip.write(filler);
        }
        return bytes.toByteArray();
    }
}
