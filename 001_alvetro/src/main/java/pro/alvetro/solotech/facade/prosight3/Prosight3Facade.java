/*
 * Wraps one ProSight3 virtual device in typed JavaFX properties. Each raw PropertyFX found under a
 * Prosight3Data key is bound into a read-only wrapper that converts its value to Boolean,
 * LaserState, String or Double. The setters write to the raw property, and the wrapper then
 * updates through its binding. Settable values come from getProperty and measured readings from
 * getStatusProperty. Instances are cached per device in a static map: getInstance creates one on
 * first request and deleteInstance drops it. SolotechFacade depends on that caching, so its
 * extractor watches the same wrappers it later reads.
 */
package pro.alvetro.solotech.facade.prosight3;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Prosight3Facade {
    /**
     * Raw device properties looked up by key. Any of them may be null when the device has no such
     * key, and the matching wrapper then keeps its default.
     */
    private PropertyFX configModeProperty;
    private PropertyFX laserStateProperty;
    private PropertyFX hostNameProperty;
    private PropertyFX staticIpProperty;
    private PropertyFX netmaskProperty;
    private PropertyFX dhcpProperty;

    private PropertyFX angleStatusProperty;
    private PropertyFX temperatureStatusProperty;
    private PropertyFX humidityStatusProperty;
    private PropertyFX ipStatusProperty;

    /**
     * Read-only views handed to callers. They are bound to the raw properties above and change
     * only through them.
     */
    private ReadOnlyBooleanWrapper configMode;
    private ReadOnlyObjectWrapper<Prosight3Data.LaserState> laserState;
    private ReadOnlyStringWrapper hostName;
    private ReadOnlyStringWrapper staticIp;
    private ReadOnlyStringWrapper netmask;
    private ReadOnlyBooleanWrapper dhcp;

    private ReadOnlyDoubleWrapper angleStatus;
    private ReadOnlyDoubleWrapper temperatureStatus;
    private ReadOnlyDoubleWrapper humidityStatus;
    private ReadOnlyStringWrapper ipStatus;

    /**
     * Package-private, so other code goes through getInstance and each device gets one cached
     * facade.
     */
    Prosight3Facade(VirtualDeviceFX virtualDeviceFX) {
        this.configModeProperty = virtualDeviceFX.getProperty(Prosight3Data.VAL_TP_CONFIG_MODE);
        this.configMode = new ReadOnlyBooleanWrapper(false);
        // Without the raw property, configMode stays false and unbound.
        if (configModeProperty != null) {
            this.configMode.bind(Bindings.createBooleanBinding(() -> configModeProperty.getValue(Boolean.class), configModeProperty.valueProperty()));
        }

        this.laserStateProperty = virtualDeviceFX.getProperty(Prosight3Data.VAL_TP_LASER);
        // Defaults to LASER_OFF. Once bound, the integer stored in the device property is mapped
        // through LaserState.getFromCode, so 2 becomes LASER_FLASH.
        this.laserState = new ReadOnlyObjectWrapper<>(Prosight3Data.LaserState.LASER_OFF);
        if (laserStateProperty != null) {
            this.laserState.bind(Bindings.createObjectBinding(() -> {
                Integer code = laserStateProperty.getValue(Integer.class);
                return Prosight3Data.LaserState.getFromCode(code);
            }, laserStateProperty.valueProperty()));
        }

        this.hostNameProperty = virtualDeviceFX.getProperty(Prosight3Data.VAL_TP_HOSTNAME);
        this.hostName = new ReadOnlyStringWrapper("");
        if (hostNameProperty != null) {
            this.hostName.bind(Bindings.createStringBinding(() -> hostNameProperty.getValue(String.class), hostNameProperty.valueProperty()));
        }

        // The ip status comes from the status side, while staticIp below is the configured address
        // from the settable side.
        this.ipStatusProperty = virtualDeviceFX.getStatusProperty(Prosight3Data.VAL_TP_IP);
        this.ipStatus = new ReadOnlyStringWrapper("");
        if (ipStatusProperty != null) {
            this.ipStatus.bind(Bindings.createStringBinding(() -> ipStatusProperty.getValue(String.class), ipStatusProperty.valueProperty()));
        }

        this.staticIpProperty = virtualDeviceFX.getProperty(Prosight3Data.VAL_TP_IP_ADDRESS);
        this.staticIp = new ReadOnlyStringWrapper("");
        if (staticIpProperty != null) {
            this.staticIp.bind(Bindings.createStringBinding(() -> staticIpProperty.getValue(String.class), staticIpProperty.valueProperty()));
        }

        this.netmaskProperty = virtualDeviceFX.getProperty(Prosight3Data.VAL_TP_SUBNET_MASK);
        this.netmask = new ReadOnlyStringWrapper("");
        if (netmaskProperty != null) {
            this.netmask.bind(Bindings.createStringBinding(() -> netmaskProperty.getValue(String.class), netmaskProperty.valueProperty()));
        }

        this.dhcpProperty = virtualDeviceFX.getProperty(Prosight3Data.VAL_TP_IPMODE);
        this.dhcp = new ReadOnlyBooleanWrapper(false);
        if (dhcpProperty != null) {
            this.dhcp.bind(Bindings.createBooleanBinding(() -> dhcpProperty.getValue(Boolean.class), dhcpProperty.valueProperty()));
        }

        // Status readings stay at 0 unless a matching status property exists to supply a Double.
        this.angleStatusProperty = virtualDeviceFX.getStatusProperty(Prosight3Data.VAL_TP_ANGLE);
        this.angleStatus = new ReadOnlyDoubleWrapper(0);
        if (angleStatusProperty != null) {
            this.angleStatus.bind(Bindings.createDoubleBinding(() -> angleStatusProperty.getValue(Double.class), angleStatusProperty.valueProperty()));
        }

        this.temperatureStatusProperty = virtualDeviceFX.getStatusProperty(Prosight3Data.VAL_TP_TEMPERATURE);
        this.temperatureStatus = new ReadOnlyDoubleWrapper(0);
        if (temperatureStatusProperty != null) {
            this.temperatureStatus.bind(Bindings.createDoubleBinding(() -> temperatureStatusProperty.getValue(Double.class), temperatureStatusProperty.valueProperty()));
        }

        this.humidityStatusProperty = virtualDeviceFX.getStatusProperty(Prosight3Data.VAL_TP_HUMIDITY);
        this.humidityStatus = new ReadOnlyDoubleWrapper(0);
        if (humidityStatusProperty != null) {
            this.humidityStatus.bind(Bindings.createDoubleBinding(() -> humidityStatusProperty.getValue(Double.class), humidityStatusProperty.valueProperty()));
        }
    }

    public ReadOnlyBooleanProperty configModeProperty() {
        return configMode.getReadOnlyProperty();
    }

    public boolean isConfigMode() {
        return configMode.get();
    }

    /**
     * Leaving config mode forces the laser off first, so the laser write happens before the
     * config-mode write. Entering config mode leaves the laser state untouched.
     */
    public void setConfigMode(boolean configMode) {
        if (!configMode) {
            setLaserState(Prosight3Data.LaserState.LASER_OFF);
        }

        configModeProperty.setValue(configMode);
    }

    public ReadOnlyObjectProperty<Prosight3Data.LaserState> laserStateProperty() {
        return laserState.getReadOnlyProperty();
    }

    public Prosight3Data.LaserState getLaserState() {
        return laserState.get();
    }

    /**
     * Stores the integer code rather than the enum; for example, LASER_ON is written as 1 and the
     * laserState wrapper converts it back.
     */
    public void setLaserState(Prosight3Data.LaserState laserState) {
        int toSet = laserState.getCode();
        laserStateProperty.setValue(toSet);
    }

    public ReadOnlyStringProperty staticIpProperty() {
        return staticIp.getReadOnlyProperty();
    }

    public String getStaticIp() {
        return staticIp.get();
    }

    /**
     * Writes to the raw property, and getStaticIp reflects the change through the binding.
     */
    public void setStaticIp(String ip) {
        staticIpProperty.setValue(ip);
    }

    public ReadOnlyStringProperty netmaskProperty() {
        return netmask.getReadOnlyProperty();
    }

    public String getNetmask() {
        return netmask.get();
    }

    public void setNetmask(String netmask) {
        netmaskProperty.setValue(netmask);
    }

    public ReadOnlyBooleanProperty dhcpProperty() {
        return dhcp.getReadOnlyProperty();
    }

    public boolean isDhcp() {
        return dhcp.get();
    }

    public void setDhcp(boolean dhcp) {
        dhcpProperty.setValue(dhcp);
    }

    public ReadOnlyDoubleProperty angleStatusProperty() {
        return angleStatus.getReadOnlyProperty();
    }

    public double getAngleStatus() {
        return angleStatus.get();
    }

    public ReadOnlyDoubleProperty temperatureStatusProperty() {
        return temperatureStatus.getReadOnlyProperty();
    }

    public double getTemperatureStatus() {
        return temperatureStatus.get();
    }

    public ReadOnlyDoubleProperty humidityStatusProperty() {
        return humidityStatus.getReadOnlyProperty();
    }

    public double getHumidityStatus() {
        return humidityStatus.get();
    }

    public ReadOnlyStringProperty ipStatusProperty() {
        return ipStatus.getReadOnlyProperty();
    }

    public String getIpStatus() {
        return ipStatus.get();
    }

    /**
     * Cache holding one facade per device. An entry stays until deleteInstance removes it.
     */
    private static final Map<VirtualDeviceFX, Prosight3Facade> facadeMap = new HashMap<>();

    /**
     * Creates and caches the facade on first request. Later calls return the same object, so
     * listeners attached to its wrappers keep receiving updates.
     */
    public static Prosight3Facade getInstance(VirtualDeviceFX virtualDeviceFX) {
        if (!facadeMap.containsKey(virtualDeviceFX)) {
            facadeMap.put(virtualDeviceFX, new Prosight3Facade(virtualDeviceFX));
        }
        return facadeMap.get(virtualDeviceFX);
    }

    /**
     * After removal, the next getInstance builds a fresh facade with new bindings, while holders
     * of the old facade keep the old object.
     */
    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        facadeMap.remove(virtualDeviceFX);
    }
}
