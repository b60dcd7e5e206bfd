/*
 * Keeps project-wide summaries of all ProSight3 devices as JavaFX properties. The Solotech device
 * view from SolotechVendor is narrowed to ProSight3 devices and mirrored into a list whose
 * extractor watches each device's laser-state and config-mode properties. Two bindings recount
 * those per-device values whenever that list or any watched property changes. Field initializers
 * and instance blocks run in text order, so the mirror is filled before the bindings first read
 * it. A single shared instance is created when the class loads and is returned by getInstance.
 */
package pro.alvetro.solotech.facade;

import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.solotech.SolotechDevice;
import pro.alvetro.solotech.SolotechVendor;
import pro.alvetro.solotech.facade.prosight3.Prosight3Data;
import pro.alvetro.solotech.facade.prosight3.Prosight3Facade;

public class SolotechFacade {
    public enum GlobalLaserState {
        ALL_OFF("All Off"),
        ALL_ON("All On"),
        ALL_FLASH("All Flash"),
        MIXED("Mixed");

        private final String description;

        GlobalLaserState(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum GlobalConfigShowMode {
        ALL_SHOW, ALL_CONFIG, MIXED
    }

    /**
     * Live view of every Solotech device in the project, taken from
     * SolotechVendor.getVirtualDevices.
     */
    private final ObservableList<VirtualDeviceFX> allDevices = SolotechVendor.getVirtualDevices();

    /**
     * Keeps only devices whose type resolves to PROSIGHT_3. Objects.equals also copes with the
     * null that the lookup returns for unknown types.
     */
    private final FilteredList<VirtualDeviceFX> allProsight3Devices = new FilteredList<>(allDevices, virtualDeviceFX -> {
        String deviceType = virtualDeviceFX.getDeviceType();
        SolotechDevice fromDeviceType = SolotechDevice.getFromDeviceType(deviceType);
        return Objects.equals(fromDeviceType, SolotechDevice.PROSIGHT_3);
    });

    /**
     * The extractor makes this list fire update events when a member's laser state or config mode
     * changes, not only when members are added or removed. Prosight3Facade.getInstance creates the
     * per-device facade the first time a device is seen and reuses it afterwards.
     */
    private final ObservableList<VirtualDeviceFX> prosight3DevicesWithExtractor = FXCollections.observableArrayList(virtualDeviceFX -> new Observable[]{
            Prosight3Facade.getInstance(virtualDeviceFX).laserStateProperty(),
            Prosight3Facade.getInstance(virtualDeviceFX).configModeProperty()
    });

    {
        // Keeps this list's contents equal to the filtered ProSight3 list, so devices added to or
        // removed from the project flow in. It runs before the bindings below, which take this
        // list as their dependency.
        Bindings.bindContent(prosight3DevicesWithExtractor, allProsight3Devices);
    }

    private final ObjectProperty<GlobalLaserState> prosight3GlobalLaserState = new SimpleObjectProperty<>(GlobalLaserState.ALL_OFF);

    {
        // Recomputed on any change to the mirrored list, including per-device state updates. An
        // empty list reports ALL_OFF.
        prosight3GlobalLaserState.bind(Bindings.createObjectBinding(() -> {
            if (prosight3DevicesWithExtractor.isEmpty()) {
                return GlobalLaserState.ALL_OFF;
            }

            int laserOff = 0;
            int laserOn = 0;
            int laserFlash = 0;

            for (VirtualDeviceFX virtualDeviceFX : prosight3DevicesWithExtractor) {
                Prosight3Facade theFacade = Prosight3Facade.getInstance(virtualDeviceFX);
                Prosight3Data.LaserState laserState = theFacade.getLaserState();
                switch (laserState) {
                    case LASER_OFF:
                        laserOff++;
                        break;
                    case LASER_ON:
                        laserOn++;
                        break;
                    case LASER_FLASH:
                        laserFlash++;
                        break;
                }
            }

            GlobalLaserState result;
            // Example: two devices ON and one FLASH give laserOff 0, laserOn 2 and laserFlash 1,
            // so the result is MIXED. Three FLASH give ALL_FLASH, and any OFF combined with ON or
            // FLASH gives MIXED.
            if (laserOff == 0) {
                if (laserOn == 0) {
                    result = GlobalLaserState.ALL_FLASH;
                } else {
                    if (laserFlash == 0) {
                        result = GlobalLaserState.ALL_ON;
                    } else {
                        result = GlobalLaserState.MIXED;
                    }
                }
            } else {
                if (laserOn == 0 && laserFlash == 0) {
                    result = GlobalLaserState.ALL_OFF;
                } else {
                    result = GlobalLaserState.MIXED;
                }
            }
            return result;
        }, prosight3DevicesWithExtractor));
    }

    private final ObjectProperty<GlobalConfigShowMode> prosight3GlobalConfigShowMode = new SimpleObjectProperty<>(GlobalConfigShowMode.ALL_SHOW);

    {
        // Same scheme as the laser summary: each device counts as config or show according to
        // isConfigMode, and an empty list reports ALL_SHOW.
        prosight3GlobalConfigShowMode.bind(Bindings.createObjectBinding(() -> {
            if (prosight3DevicesWithExtractor.isEmpty()) {
                return GlobalConfigShowMode.ALL_SHOW;
            }

            int configMode = 0;
            int showMode = 0;

            for (VirtualDeviceFX virtualDeviceFX : prosight3DevicesWithExtractor) {
                Prosight3Facade theFacade = Prosight3Facade.getInstance(virtualDeviceFX);
                boolean isConfigMode = theFacade.isConfigMode();
                if (isConfigMode) {
                    configMode++;
                } else {
                    showMode++;
                }
            }

            GlobalConfigShowMode result;
            // Example: one device in config mode and two in show mode give MIXED, all three in
            // config give ALL_CONFIG, and none in config gives ALL_SHOW.
            if (configMode == 0) {
                result = GlobalConfigShowMode.ALL_SHOW;
            } else {
                if (showMode == 0) {
                    result = GlobalConfigShowMode.ALL_CONFIG;
                } else {
                    result = GlobalConfigShowMode.MIXED;
                }
            }

            return result;
        }, prosight3DevicesWithExtractor));
    }

    /**
     * Although declared after the instance initializers, this field is static, so the instance is
     * built during class initialization. That is when ProjectFX.getInstance and
     * SolotechVendor.getVirtualDevices are first called from here.
     */
    private static final SolotechFacade theOneAndOnly = new SolotechFacade();

    /**
     * Package-private, so code outside this package reaches the shared instance only through
     * getInstance.
     */
    SolotechFacade() {
    }

    public ObservableList<VirtualDeviceFX> getAllDevices() {
        return allDevices;
    }

    public ObservableList<VirtualDeviceFX> getAllProsight3Devices() {
        return allProsight3Devices;
    }

    public ObjectProperty<GlobalLaserState> prosight3GlobalLaserStateProperty() {
        return prosight3GlobalLaserState;
    }

    public GlobalLaserState getProsight3GlobalLaserState() {
        return prosight3GlobalLaserState.get();
    }

    public void setProsight3GlobalLaserState(GlobalLaserState prosight3GlobalLaserState) {
        this.prosight3GlobalLaserState.set(prosight3GlobalLaserState);
    }

    public ObjectProperty<GlobalConfigShowMode> prosight3GlobalConfigShowModeProperty() {
        return prosight3GlobalConfigShowMode;
    }

    public GlobalConfigShowMode getProsight3GlobalConfigShowMode() {
        return prosight3GlobalConfigShowMode.get();
    }

    public void setProsight3GlobalConfigShowMode(GlobalConfigShowMode prosight3GlobalConfigShowMode) {
        this.prosight3GlobalConfigShowMode.set(prosight3GlobalConfigShowMode);
    }

    public static SolotechFacade getInstance() {
        return theOneAndOnly;
    }
}
