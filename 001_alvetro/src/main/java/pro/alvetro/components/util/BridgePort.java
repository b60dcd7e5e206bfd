package pro.alvetro.components.util;

import java.util.Objects;

/**
 * A serial bridge found on the network: its advertised name, IP address and TCP port. Kept in the
 * preferences, so it has a no-argument constructor and bean accessors. Two bridges are equal when
 * IP and port match, so the same bridge seen on several interfaces counts once.
 */
public class BridgePort {
    private String name;
    private String ip;
    private int port;

    public BridgePort() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BridgePort that = (BridgePort) o;
        return port == that.port && Objects.equals(ip, that.ip);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ip, port);
    }
}
