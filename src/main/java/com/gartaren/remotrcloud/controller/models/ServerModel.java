/*
 * Holds one discovered PC's address and device name behind getters, with value equality on both
 * fields so that equal announcements compare and hash alike.
 */
package com.gartaren.remotrcloud.controller.models;

import com.google.gson.annotations.SerializedName;

import java.net.InetAddress;
import java.util.Objects;

/**
 * A PC that announced itself with SERVER_BROADCAST.
 */
public final class ServerModel {
    private InetAddress ip;
    /**
     * Gson reads and writes this field under the JSON key device_name.
     */
    @SerializedName("device_name")
    private String deviceName;

    public InetAddress getIp() {
        return ip;
    }

    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails the instanceof test and gives false; since the class is final, the
        // check stays symmetric.
        if (!(o instanceof ServerModel)) return false;
        ServerModel other = (ServerModel) o;
        return Objects.equals(ip, other.ip) && Objects.equals(deviceName, other.deviceName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ip, deviceName);
    }
}
