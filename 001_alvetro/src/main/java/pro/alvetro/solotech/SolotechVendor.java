/*
 * Registers the Solotech vendor as an extension. It supplies the vendor's name and a fixed number,
 * builds the vendor's settings stage on request, and exposes the project's virtual devices
 * narrowed to the types that SolotechDevice recognises.
 */
package pro.alvetro.solotech;

import java.util.Objects;

import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.stage.Stage;

import org.pf4j.Extension;

import pro.alvetro.api.vendor.Vendor;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.utils.ThreadHelper;
import pro.alvetro.solotech.gui.stage.SolotechSettingsStage;

@Extension
public class SolotechVendor extends Vendor {

    @Override
    public String getName() {
        return "Solotech";
    }

    @Override
    public int getMagicNumber() {
        return -10;
    }

    @Override
    public Stage createVendorSpecificStage(StageType stageType, int... ordinals) {
        // Only SOLOTECH_SETTINGS yields a stage, built through ThreadHelper.moveToFXThread. Every
        // other stage type returns null, so callers must handle a null result.
        switch (stageType) {
            case SOLOTECH_SETTINGS:
                return ThreadHelper.moveToFXThread(() -> new SolotechSettingsStage());
            default:
                return null;
        }
    }

    /**
     * Returns a new live FilteredList over the project's device list. A device appears only while
     * its device type maps to a SolotechDevice constant, and the view follows additions and
     * removals in the underlying list.
     */
    public static ObservableList<VirtualDeviceFX> getVirtualDevices() {
        ProjectFX projectFX = ProjectFX.getInstance();
        ObservableList<VirtualDeviceFX> inProject = projectFX.getVirtualDevices();
        return new FilteredList<>(inProject, virtualDeviceFX -> {
            String deviceType = virtualDeviceFX.getDeviceType();
            SolotechDevice fromDeviceType = SolotechDevice.getFromDeviceType(deviceType);
            return !Objects.isNull(fromDeviceType);
        });
    }
}
