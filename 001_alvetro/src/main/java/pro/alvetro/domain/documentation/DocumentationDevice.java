/*
 * Fixed set of documentation devices, each holding a short code, a device type and a display name.
 * The code forms the manifest file name, and both static lookups scan the constants in declaration
 * order, returning an empty Optional when nothing matches.
 */
package pro.alvetro.domain.documentation;

import java.util.Arrays;
import java.util.Optional;

public enum DocumentationDevice {
    GC("gc", "Generic", "alvetro"),
    MP("mp", "Prodigy.MP", "PRODIGY.MP"),
    MC("mc", "Prodigy.MC", "PRODIGY.MC"),
    MX("mx", "Prodigy.MX", "PRODIGY.MX"),
    MVA("mva", "Maven.A", "MAVEN.A"),
    ACE("ace", "ACE", "ACE");

    private final String code;
    private final String deviceType;
    private final String displayName;

    DocumentationDevice(String code, String deviceType, String displayName) {
        this.code = code;
        this.deviceType = deviceType;
        this.displayName = displayName;
    }

    public String getCode() {
        return code;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The manifest name is derived from the code, so MC gives "index_mc.yaml".
     */
    public String getManifestFileName() {
        return "index_" + code + ".yaml";
    }

    /**
     * The comparison is exact and case-sensitive, so a null or unknown name yields an empty
     * Optional.
     */
    public static Optional<DocumentationDevice> fromManifestFileName(String fileName) {
        return Arrays.stream(values())
                .filter(device -> device.getManifestFileName().equals(fileName))
                .findFirst();
    }

    public static Optional<DocumentationDevice> fromCode(String code) {
        return Arrays.stream(values())
                .filter(device -> device.getCode().equals(code))
                .findFirst();
    }
}
