package pro.alvetro.components.preset.client;

import java.io.Serializable;
import java.util.Objects;

/**
 * A saved server connection: preset name, IPv4 address and port. The no-argument constructor and
 * the setters let Jackson build it from the YAML file. Presets with the same three values are equal.
 */
public class ClientPreset implements Serializable {

    private String presetName;
    private String ipAddress;
    private String port;

    public ClientPreset() {}

    public ClientPreset(String presetName, String ipAddress, String port) {
        this.presetName = presetName;
        this.ipAddress = ipAddress;
        this.port = port;
    }

    public String getPresetName() {
        return presetName;
    }

    public void setPresetName(String presetName) {
        this.presetName = presetName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ClientPreset that = (ClientPreset) o;
        return Objects.equals(presetName, that.presetName) && Objects.equals(ipAddress, that.ipAddress)
                && Objects.equals(port, that.port);
    }

    @Override
    public int hashCode() {
        return Objects.hash(presetName, ipAddress, port);
    }
}
