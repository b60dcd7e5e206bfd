/*
 * Presents one device's mirroring settings and status as read-only JavaFX properties, each bound
 * to a device value from the "mirroring" class at ordinal 0 or to a device status property.
 * Setters write to the underlying device value, and the matching property follows through its
 * binding. The mirrors status string is Base64-decoded, parsed into Mirror objects and copied into
 * an observable list for the UI. A static map keeps one facade per device: getInstance creates it
 * on first request and deleteInstance drops it. clearMirrors and pullCommand send controller
 * commands, and snapshot scope changes made in mirroring mode are written back into the scope
 * value.
 */
package pro.alvetro.directout.facade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.commons.codec.binary.Base64;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.message.ControllerMessage;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.utils.SnapshotService;

@SuppressWarnings("unused")
public class ProdigyMirroringFacade {

    public static final String MIRRORING_CLASS = "mirroring";
    public static final int MIRRORING_ORDINAL = 0;
    public static final String ACTIVE_PROPERTY = "active";
    public static final String MAIN_IP_PROPERTY = "mainIp";
    public static final String SCOPE_PROPERTY = "scope";
    public static final String MIRRORING_MIRRORS_STATUS_PROPERTY = "mirroringMirrors";
    public static final String MIRRORING_STATUS_PROPERTY = "mirroringStatus";
    public static final String MIRRORING_SCOPE_DIGEST_STATUS_PROPERTY = "mirroringScopeDigest";
    public static final String MIRRORING_CERTIFICATES_STATUS_PROPERTY = "mirroringCertificates";
    public static final String VAL_TP_INCLUDE_SNAPSHOTS = "includeSnapshots";

    private final VirtualDeviceFX virtualDeviceFX;
    private final ValueFX activeValue, mainIpValue, scopeValue, includeSnapshotsValue;
    private final PropertyFX mirrorsProperty, statusProperty, certificatesProperty;
    private final ReadOnlyBooleanWrapper active;
    private final ReadOnlyStringWrapper mainIp;
    private final ReadOnlyObjectWrapper<SnapshotScopeSet> scope;
    private final ReadOnlyBooleanWrapper includeSnapshots;
    private final ReadOnlyObjectWrapper<List<Mirror>> mirrors;
    private final ObservableList<Mirror> mirrorsAsObservableList;
    private final ReadOnlyIntegerWrapper status;
    private final ReadOnlyBooleanWrapper certificates;
    /**
     * Holds one facade per device; getInstance fills it and deleteInstance empties it.
     */
    private static final Map<VirtualDeviceFX, ProdigyMirroringFacade> facadeMap = new ConcurrentHashMap<>();

    /**
     * Expects the device's values to hold a mirroring entry at ordinal 0 with active, mainIp and
     * scope values, because these are bound without null checks; includeSnapshots and the
     * certificates status are optional and fall back to defaults.
     */
    ProdigyMirroringFacade(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        Map<String, ValueFX> mirroringValues = virtualDeviceFX.getValuesMap().get(ProdigyMirroringFacade.MIRRORING_CLASS)
                .get(ProdigyMirroringFacade.MIRRORING_ORDINAL);
        activeValue = mirroringValues.get(ACTIVE_PROPERTY);
        active = new ReadOnlyBooleanWrapper();
        // The cast runs on each recomputation, so the device value must hold a Boolean or null.
        active.bind(Bindings.createBooleanBinding(() -> (Boolean) activeValue.getValue(), activeValue.valueProperty()));
        mainIpValue = mirroringValues.get(MAIN_IP_PROPERTY);
        mainIp = new ReadOnlyStringWrapper();
        mainIp.bind(Bindings.createStringBinding(() -> (String) mainIpValue.getValue(), mainIpValue.valueProperty()));
        scopeValue = mirroringValues.get(SCOPE_PROPERTY);
        scope = new ReadOnlyObjectWrapper<>();
        scope.bind(Bindings.createObjectBinding(() -> (SnapshotScopeSet) scopeValue.getValue(), scopeValue.valueProperty()));
        includeSnapshotsValue = mirroringValues.get(VAL_TP_INCLUDE_SNAPSHOTS);
        // Stays false and unbound when the device has no includeSnapshots value; in that case
        // setIncludeSnapshots sets this wrapper directly.
        includeSnapshots = new ReadOnlyBooleanWrapper(false);
        if (includeSnapshotsValue != null) {
            includeSnapshots.bind(Bindings.createBooleanBinding(() -> (Boolean) includeSnapshotsValue.getValue(Boolean.class),
                    includeSnapshotsValue.valueProperty()));
        }

        mirrorsProperty = virtualDeviceFX.getStatusProperty(MIRRORING_MIRRORS_STATUS_PROPERTY);
        mirrorsAsObservableList = FXCollections.observableArrayList();
        mirrors = new ReadOnlyObjectWrapper<>();
        // The listener is added before the bind so that the first list, computed when bind runs,
        // is also copied into the observable list.
        mirrors.addListener((observable, oldValue, newValue) -> this.mirrorsAsObservableList.setAll(newValue));
        mirrors.bind(Bindings.createObjectBinding(() -> {
            String rawValue = (String) mirrorsProperty.getValue(String.class);
            // An empty status string gives an empty list without decoding anything.
            if (Objects.equals(rawValue, "")) {
                return new ArrayList<>();
            }
            return parseMirrors(rawValue);
        }, mirrorsProperty.valueProperty()));

        statusProperty = virtualDeviceFX.getStatusProperty(MIRRORING_STATUS_PROPERTY);
        status = new ReadOnlyIntegerWrapper();
        // The integer code can be turned into a Status with Status.getFromCode.
        status.bind(Bindings.createIntegerBinding(() -> (Integer) statusProperty.getValue(Integer.class), statusProperty.valueProperty()));

        certificatesProperty = virtualDeviceFX.getStatusProperty(MIRRORING_CERTIFICATES_STATUS_PROPERTY);
        // Defaults to true and stays unbound when the device has no certificates status property.
        certificates = new ReadOnlyBooleanWrapper(true);
        if (certificatesProperty != null) {
            certificates.bind(Bindings.createBooleanBinding(() -> (Boolean) certificatesProperty.getValue(Boolean.class),
                    certificatesProperty.valueProperty()));
        }

        // The scope set is converted as soon as the mirroring-mode callback runs; only the write
        // into the scope value is deferred to the JavaFX application thread through
        // Platform.runLater.
        virtualDeviceFX.getSnapshotService().getScopeSetFX().setOnAction(SnapshotService.OperationalMode.MIRRORING, () -> {
            SnapshotScopeSet convert = virtualDeviceFX.getSnapshotService().getScopeSetFX().convert();
            Platform.runLater(() -> setScope(convert));
        });
    }

    // The decoded payload holds three lines per mirror: ip, name and connected flag.
    private List<Mirror> parseMirrors(String rawValue) {
        List<Mirror> mirrors = new ArrayList<>();

        byte[] bytes = Base64.decodeBase64(rawValue);
        // Decodes the bytes with the platform default charset.
        String decoded = new String(bytes);
        // String.split drops trailing empty strings, so a trailing newline adds no empty element.
        String[] devData = decoded.split("\n");
        // A trailing group of fewer than three lines is ignored: with 7 lines, i = 0 and i = 3
        // pass (2 < 7, 5 < 7), i = 6 fails (8 < 7), so two mirrors are built and the seventh line
        // is skipped.
        for (int i = 0; i + 2 < devData.length; i += 3) {
            String ip = devData[i];
            String name = devData[i + 1];
            // Boolean.parseBoolean returns true only for "true" in any letter case; any other
            // text, including an empty line, gives false.
            boolean isConnected = Boolean.parseBoolean(devData[i + 2]);
            Mirror mirror = new Mirror();
            mirror.setIp(ip);
            mirror.setName(name);
            mirror.setConnected(isConnected);
            mirrors.add(mirror);
        }

        return mirrors;
    }

    public ReadOnlyBooleanProperty activeProperty() {
        return active.getReadOnlyProperty();
    }

    /**
     * Writes to the device value rather than to the bound wrapper; isActive reflects the change
     * once the binding recomputes.
     */
    public void setActive(boolean newValue) {
        activeValue.setValue(newValue);
    }

    public boolean isActive() {
        return active.get();
    }

    public ReadOnlyStringProperty mainIpProperty() {
        return mainIp.getReadOnlyProperty();
    }

    public void setMainIp(String newValue) {
        mainIpValue.setValue(newValue);
    }

    public String getMainIp() {
        return mainIp.get();
    }

    public ReadOnlyObjectProperty<SnapshotScopeSet> scopeProperty() {
        return scope.getReadOnlyProperty();
    }

    public void setScope(SnapshotScopeSet newValue) {
        scopeValue.setValue(newValue);
    }

    public SnapshotScopeSet getScope() {
        return scope.get();
    }

    public ReadOnlyBooleanProperty includeSnapshotsProperty() {
        return includeSnapshots.getReadOnlyProperty();
    }

    public boolean isIncludeSnapshots() {
        return includeSnapshots.get();
    }

    /**
     * Writes to the device value when it exists, so the binding updates the property; otherwise
     * the unbound local wrapper is set directly.
     */
    public void setIncludeSnapshots(boolean includeSnapshots) {
        if (includeSnapshotsValue != null) {
            includeSnapshotsValue.setValue(includeSnapshots);
        } else {
            this.includeSnapshots.set(includeSnapshots);
        }
    }

    public ReadOnlyIntegerProperty statusProperty() {
        return status.getReadOnlyProperty();
    }

    public int getStatus() {
        return status.get();
    }

    public ReadOnlyBooleanWrapper certificatesProperty() {
        return certificates;
    }

    public boolean isCertificates() {
        return certificates.get();
    }

    /**
     * The list's contents are replaced in full with setAll whenever the mirrors status changes, so
     * list listeners receive one replacement change per update.
     */
    public ObservableList<Mirror> getMirrors() {
        return mirrorsAsObservableList;
    }

    /**
     * Only sends the command; the local mirror list changes only when the mirrors status property
     * changes.
     */
    public void clearMirrors() {
        ControllerMessage.createFor(virtualDeviceFX)
                .withPayload(NetworkMessage.NETWORK_CMD, "clear_mirror_list")
                .send();
    }

    public void pullCommand() {
        ControllerMessage.createFor(virtualDeviceFX)
                .withPayload(NetworkMessage.NETWORK_CMD, "mirror_get_all")
                .send();
    }

    /**
     * Creates a facade the first time a device is requested and returns the stored one after that,
     * so repeated calls for the same device share one set of bindings.
     */
    public static ProdigyMirroringFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
        if (!facadeMap.containsKey(virtualDeviceFX)) {
            facadeMap.put(virtualDeviceFX, new ProdigyMirroringFacade(virtualDeviceFX));
        }
        return facadeMap.get(virtualDeviceFX);
    }

    /**
     * Removes the stored facade; a facade already handed out keeps its bindings and stays usable.
     */
    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        facadeMap.remove(virtualDeviceFX);
    }


    /**
     * Holds one parsed mirror entry; equals and hashCode use ip, name and connected together, so
     * the same ip and name with a different connected flag counts as a different mirror.
     */
    public static class Mirror {
        String ip, name;
        boolean connected;

        public Mirror() {
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isConnected() {
            return connected;
        }

        public void setConnected(boolean connected) {
            this.connected = connected;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (o == null || getClass() != o.getClass()) return false;

            Mirror mirror = (Mirror) o;

            return Objects.equals(ip, mirror.ip) && Objects.equals(name, mirror.name)
                    && Objects.equals(connected, mirror.connected);
        }

        @Override
        public int hashCode() {
            return Objects.hash(ip, name, connected);
        }
    }

    /**
     * Codes 0 to 4 match the integer values read through statusProperty.
     */
    public enum Status {
        OFF(0), RUNNING(1), WARNING(2), FAILURE(3), BUSY(4);

        private static final HashMap<Integer, Status> codes = new HashMap<>();

        private final int code;

        static {
            for (Status s : Status.values()) {
                codes.put(s.getCode(), s);
            }
        }

        Status(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Returns null for a code with no constant, for example 7.
         */
        public static Status getFromCode(int code) {
            return codes.get(code);
        }
    }

}
