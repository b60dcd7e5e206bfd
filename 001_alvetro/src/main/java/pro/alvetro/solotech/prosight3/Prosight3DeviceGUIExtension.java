/*
 * Adds the user-interface side to the shared device description: an icon, the rack and home views,
 * a capabilities set and child windows. Both views are built from the VirtualDeviceFX stored under
 * the "VirtualDevice" key of the map the host passes in. The only child window is the spill stage,
 * and it is built on the JavaFX thread.
 */
package pro.alvetro.solotech.prosight3;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;
import javafx.stage.Stage;

import org.pf4j.Extension;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.utils.ThreadHelper;
import pro.alvetro.solotech.api.utils.SolotechDeviceGUIExtension;
import pro.alvetro.solotech.facade.prosight3.Prosight3Facade;
import pro.alvetro.solotech.gui.stage.spill.Prosight3SpillStage;
import pro.alvetro.solotech.prosight3.gui.home.Prosight3Home;
import pro.alvetro.solotech.prosight3.gui.rack.Prosight3Rack;

@Extension
public class Prosight3DeviceGUIExtension extends Prosight3DeviceExtension implements SolotechDeviceGUIExtension {

    @Override
    public Image getImage() {
        // Objects.requireNonNull turns a missing icon resource into a NullPointerException here,
        // before the Image constructor is reached.
        return new Image(Objects.requireNonNull(Prosight3DeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/prosight3_icon_no_text.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> map) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) map.get("VirtualDevice");
        return new Prosight3Rack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> map) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) map.get("VirtualDevice");
        return new Prosight3Home(virtualDeviceFX);

    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        return new CapabilitiesSet();
    }

    @Override
    public Stage createChildStage(VirtualDeviceFX virtualDeviceFX, StageType stageType, int... ints) {
        // Runs for every stage type, before the check below, and its return value is not used.
        Prosight3Facade.getInstance(virtualDeviceFX);
        if (Objects.equals(stageType, StageType.PS3)) {
            // Only StageType.PS3 yields a window, built through ThreadHelper.moveToFXThread and
            // cast to Stage; any other type, including null, returns null.
            return (Stage) ThreadHelper.moveToFXThread(() -> new Prosight3SpillStage(virtualDeviceFX));
        }
        return null;
    }
}
