/*
 * Exposes one virtual device's mirroring settings and status as read-only JavaFX properties, with
 * one facade per device cached in a static concurrent map by getInstance until deleteInstance
 * removes it. Each wrapper is bound to a device ValueFX or status PropertyFX, so reads follow
 * device updates, while the setters write the underlying ValueFX and the new value returns through
 * the binding. The mirror list arrives as one Base64 status string, is decoded into Mirror objects
 * and copied into an observable list for views. The constructor also hooks the snapshot scope
 * set's mirroring action so a converted scope becomes the mirroring scope.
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

public class ProdigyMirroringFacade {
    public static final String MIRRORING_CLASS = "mirroring";
    public static final int MIRRORING_ORDINAL = 0;

    public static final String ACTIVE_PROPERTY = "active";
    public static final String MAIN_IP_PROPERTY = "mainIp";
    public static final String SCOPE_PROPERTY = "scope";

    public static final String MIRRORING_MIRRORS_STATUS_PROPERTY = "mirroringMirrors";
    public static final String MIRRORING_STATUS_PROPERTY = "mirroringStatus";
    public static final String MIRRORING_SCOPE_DIGEST_STATUS_PROPERTY = "mirroringScopeDigest";

    private final VirtualDeviceFX virtualDeviceFX;
    private final ValueFX activeValue;
    private final ValueFX mainIpValue;
    private final ValueFX scopeValue;

    private final PropertyFX mirrorsProperty;
    private final PropertyFX statusProperty;

    private final ReadOnlyBooleanWrapper active;
    private final ReadOnlyStringWrapper mainIp;
    private final ReadOnlyObjectWrapper<SnapshotScopeSet> scope;
    private final ReadOnlyObjectWrapper<List<Mirror>> mirrors;
    private final ObservableList<Mirror> mirrorsAsObservableList;
    private final ReadOnlyIntegerWrapper status;

    private static final Map<VirtualDeviceFX, ProdigyMirroringFacade> facadeMap = new ConcurrentHashMap<>();

    private ProdigyMirroringFacade(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        // The device must provide a "mirroring" value group whose entry at index 0 holds "active",
        // "mainIp" and "scope"; a missing group or value makes this constructor throw.
        Map<String, ValueFX> mirroringValues = virtualDeviceFX.getValuesMap().get(MIRRORING_CLASS).get(MIRRORING_ORDINAL);

        activeValue = mirroringValues.get(ACTIVE_PROPERTY);
        active = new ReadOnlyBooleanWrapper();
        // The casts here and below assume the stored values are a Boolean, a String and a
        // SnapshotScopeSet.
        active.bind(Bindings.createBooleanBinding(() -> (Boolean) activeValue.getValue(), activeValue.valueProperty()));

        mainIpValue = mirroringValues.get(MAIN_IP_PROPERTY);
        mainIp = new ReadOnlyStringWrapper();
        mainIp.bind(Bindings.createStringBinding(() -> (String) mainIpValue.getValue(), mainIpValue.valueProperty()));

        scopeValue = mirroringValues.get(SCOPE_PROPERTY);
        scope = new ReadOnlyObjectWrapper<>();
        scope.bind(Bindings.createObjectBinding(() -> (SnapshotScopeSet) scopeValue.getValue(), scopeValue.valueProperty()));

        mirrorsProperty = virtualDeviceFX.getStatusProperty(MIRRORING_MIRRORS_STATUS_PROPERTY);
        mirrorsAsObservableList = FXCollections.observableArrayList();
        mirrors = new ReadOnlyObjectWrapper<>();
        // The listener is added before bind() so the first bound value already fills
        // mirrorsAsObservableList; a change listener also makes the wrapper recompute on each
        // status change instead of lazily on the next read.
        mirrors.addListener((observable, oldValue, newValue) -> {
            // A change listener fires only when the new list is not equal to the old one, and
            // Mirror.equals compares every field, so an identical list leaves the observable list
            // untouched.
            mirrorsAsObservableList.setAll(newValue);
        });
        mirrors.bind(Bindings.createObjectBinding(() -> {
            String rawValue = mirrorsProperty.getValue(String.class);
            // An empty string means no mirrors and skips decoding.
            if (Objects.equals(rawValue, "")) return new ArrayList<>();
            return parseMirrors(rawValue);
        }, mirrorsProperty.valueProperty()));

        statusProperty = virtualDeviceFX.getStatusProperty(MIRRORING_STATUS_PROPERTY);
        status = new ReadOnlyIntegerWrapper();
        status.bind(Bindings.createIntegerBinding(() -> statusProperty.getValue(Integer.class), statusProperty.valueProperty()));

        // In mirroring mode the action converts the scope set immediately, then queues setScope on
        // the JavaFX application thread, so scopeValue and everything bound to it change on that
        // thread.
        virtualDeviceFX.getSnapshotService().getScopeSetFX().setOnAction(SnapshotService.OperationalMode.MIRRORING, () -> {
            SnapshotScopeSet convert = virtualDeviceFX.getSnapshotService().getScopeSetFX().convert();
            Platform.runLater(() -> setScope(convert));
        });
    }

    /**
     * Decodes the Base64 text with the platform default charset and reads newline-separated
     * records of three lines: IP, name, connected flag. For decoded text "a\nb\ntrue\nc\nd\nfalse"
     * the loop runs at i = 0 and 3 and yields two mirrors, the second not connected. The i + 2
     * bound drops an incomplete trailing record, so with seven lines the last is ignored. Only
     * "true", in any letter case, counts as connected.
     */
    private List<Mirror> parseMirrors(String rawValue) {
        ArrayList<Mirror> mirrors = new ArrayList<>();
        byte[] bytes = Base64.decodeBase64(rawValue);
        String str = new String(bytes);
        String[] devData = str.split("\n");
        for (int i = 0; i + 2 < devData.length; i += 3) {
            String ip = devData[i];
            String name = devData[i+1];
            boolean isConnected = Boolean.parseBoolean(devData[i+2]);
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
     * Writes the device value, not the bound wrapper; active changes once the value's property
     * does. The other setters work the same way.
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

    public ReadOnlyIntegerProperty statusProperty() {
        return status.getReadOnlyProperty();
    }

    public int getStatus() {
        return status.get();
    }

    /**
     * The same list instance is refilled with setAll whenever the parsed mirrors change, so views
     * can keep it.
     */
    public ObservableList<Mirror> getMirrors() {
        return mirrorsAsObservableList;
    }

    /**
     * Only sends the command; getMirrors() changes solely through the mirrors status property.
     */
    public void clearMirrors() {
        ControllerMessage.createFor(virtualDeviceFX).withPayload(
                NetworkMessage.NETWORK_CMD, "clear_mirror_list"
        ).send();
    }

    public void pullCommand() {
        ControllerMessage.createFor(virtualDeviceFX).withPayload(
                NetworkMessage.NETWORK_CMD, "mirror_get_all"
        ).send();
    }

    /**
     * Value holder for one parsed record; equals and hashCode cover ip, name and connected, which
     * lets the mirrors listener skip unchanged lists.
     */
    public static class Mirror {
        String ip;
        String name;
        boolean connected;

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
            return Objects.equals(ip, mirror.ip) &&
                    Objects.equals(name, mirror.name) &&
                    Objects.equals(connected, mirror.connected);
        }

        @Override
        public int hashCode() {
            return Objects.hash(ip, name, connected);
        }
    }

    /**
     * Builds the facade on the first request for a device and returns the cached one afterwards,
     * keyed by the device's equals and hashCode. After deleteInstance the next call builds a fresh
     * facade with new bindings.
     */
    public static ProdigyMirroringFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
        if (!facadeMap.containsKey(virtualDeviceFX)) {
            facadeMap.put(virtualDeviceFX, new ProdigyMirroringFacade(virtualDeviceFX));
        }
        return facadeMap.get(virtualDeviceFX);
    }

    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        facadeMap.remove(virtualDeviceFX);
    }

    /**
     * Named states for the integer from getStatus(); getFromCode returns null for any code outside
     * 0 to 4.
     */
    public enum Status {
        OFF(0),
        RUNNING(1),
        WARNING(2),
        FAILURE(3),
        BUSY(4);

        private final int code;
        Status(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        private static final HashMap<Integer, Status> codes = new HashMap<>();
        static {
            for (Status s : Status.values()) { codes.put(s.getCode(), s); }
        }

        public static Status getFromCode(int code) {
            return codes.get(code);
        }
    }
}
