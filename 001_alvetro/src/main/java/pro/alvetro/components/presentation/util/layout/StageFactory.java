/*
 * Turns a WindowReference into a stage by switching on its StageType. The main stage comes from
 * its repository. Device home and welcome stages are handed to ThreadHelper.moveToFXThread. Every
 * other type goes either to the vendor whose magic number matches the first ordinal or, when the
 * parent ordinal is positive, to the GUI extension for that parent device's type. Project ordinals
 * are mapped to network identifiers through ProjectDeviceIdService before the device is looked up.
 */
package pro.alvetro.components.presentation.util.layout;

import java.util.List;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.api.vendor.Vendor;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.device.HomeFactory;
import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.stage.StageWithShortcut;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.stage.welcome.WelcomePanelStage;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.WindowReference;
import pro.alvetro.domain.data.idservice.ProjectDeviceIdService;
import pro.alvetro.domain.utils.ThreadHelper;

public class StageFactory {

    /**
     * Returns null for global snapshots and triggers, and for vendor-owned types when no vendor
     * matches, so callers must handle a null stage.
     */
    public static StageWithShortcut createStage(WindowReference windowReference) {
        int[] ordinals = windowReference.getOrdinals();
        final StageType stageType = windowReference.getStageType();

        switch (stageType) {
            case MAIN_STAGE: {
                return MainStageRepository.getInstance().getMainStage();
            }

            case GLOBAL_SNAPSHOTS:
            case TRIGGERS: {
                return null;
            }

            case DEVICE_HOME: {
                // For a device home, the first ordinal is the device's project identifier, which
                // getVirtualDeviceFX converts to a device.
                int ordinal = ordinals[0];
                VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX(ordinal);
                DeviceHome home = HomeFactory.getInstance().getiHomeFactory().create(virtualDeviceFX);
                // The home is created on the calling thread. Only the stage construction is passed
                // to moveToFXThread, and its return value is the result.
                return ThreadHelper.moveToFXThread(() -> new HomeStage(virtualDeviceFX, home));
            }

            case WELCOME_PANEL: {
                return ThreadHelper.moveToFXThread(WelcomePanelStage::new);
            }

            default: {
                int parentOrdinal = windowReference.getParentOrdinal();

                // A parent ordinal of zero or below sends the request to a vendor instead of a
                // device. For example, a parent ordinal of 0 with ordinals {7, ...} picks the
                // first vendor whose magic number is 7.
                if (parentOrdinal <= 0) {
                    int magicNumber = ordinals[0];
                    List<Vendor> vendors = PlugInManagerComponents.getInstance().getIPlugInManager().getVendors();
                    Vendor target = null;

                    for (Vendor vendor : vendors) {
                        if (vendor.getMagicNumber() == magicNumber) {
                            target = vendor;
                            break;
                        }
                    }

                    if (target == null) {
                        return null;
                    }

                    // Vendors and device extensions return a general type, so this cast fails with
                    // ClassCastException if the created stage is not a StageWithShortcut.
                    return (StageWithShortcut) target.createVendorSpecificStage(stageType, ordinals);
                }

                VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX(parentOrdinal);
                DeviceGUIExtension deviceGuiExtension = getDeviceGuiExtension(virtualDeviceFX);

                return (StageWithShortcut) deviceGuiExtension.createChildStage(virtualDeviceFX, stageType, ordinals);
            }
        }
    }

    /**
     * Logs an error and returns null when the project identifier has no network counterpart.
     * Otherwise it returns whatever VirtualDeviceFX.find yields for the network identifier.
     */
    private static VirtualDeviceFX getVirtualDeviceFX(long projectId) {
        ProjectDeviceIdService instance = ProjectDeviceIdService.getInstance();
        Long projectToNet = instance.fromProjectToNet(projectId);

        if (projectToNet == null) {
            LogManager.getLogger().error("instance.fromProjectToNet(projectId = " + projectId + ") is NULL");

            return null;
        }

        return VirtualDeviceFX.find(projectToNet);
    }

    /**
     * The extension is chosen by the device's type, not by the individual device.
     */
    private static DeviceGUIExtension getDeviceGuiExtension(VirtualDeviceFX virtualDeviceFX) {
        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();

        return iPlugInManager.getDeviceGUIExtension(virtualDeviceFX.getDeviceType());
    }

}
