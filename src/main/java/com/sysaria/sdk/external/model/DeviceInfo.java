/*
 * Base class for the request bodies: it carries device and app fields set one by one, and toJson
 * turns whatever an instance holds, including the fields a subclass adds, into a JSONObject by
 * reflection. A subclass only declares private fields and setters, since toJson walks every class
 * from the runtime one up to DeviceInfo.
 */
package com.sysaria.sdk.external.model;

import com.sysaria.sdk.base.SGameLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

public class DeviceInfo {
    private String channel;
    private String time;
    /**
     * As an int this is never null, so toJson always includes it, as 0 when unset; the String
     * fields appear only once set.
     */
    private int packageId;
    private String guid;
    private String sdkVersion;
    private String versionName;
    private String versionCode;
    private String hotfixVersion;
    private String serialNumber;
    private String networkType;
    private String gameId;
    private String model;
    private String screenWidth;
    private String screenHeight;
    private String macAddress;
    private String deviceId;
    private String androidId;
    private String osVersion;
    private String brand;
    private String oaid;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setHotfixVersion(String hotfixVersion) {
        this.hotfixVersion = hotfixVersion;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    /**
     * Every non-null instance field of the runtime class and its superclasses up to DeviceInfo,
     * keyed by field name: the body the requests send.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // Starts at the runtime class and climbs until a class is no longer DeviceInfo or a
        // subclass, so Object's fields are never read; for OrderInfo that means OrderInfo, then
        // DeviceInfo.
        for (Class<?> c = getClass(); DeviceInfo.class.isAssignableFrom(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields are skipped, so only instance state is sent.
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    // Needed because every field is private.
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (value != null) {
                        // Keys are the Java field names, such as "screenWidth"; a name declared
                        // both in a subclass and here would end with this class's value, since it
                        // is put last.
                        json.put(field.getName(), value);
                    }
                } catch (Exception e) {
                    // A field that cannot be read is logged and left out, and the rest are still
                    // serialized.
                    SGameLog.e("DeviceInfo", "toJson " + field.getName() + " " + e.getMessage());
                }
            }
        }
        return json;
    }

    @Override
    public String toString() {
        // Builds a fresh JSONObject on each call.
        return toJson().toString();
    }
}
