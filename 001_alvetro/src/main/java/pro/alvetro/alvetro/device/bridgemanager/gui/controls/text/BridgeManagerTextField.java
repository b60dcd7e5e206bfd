package pro.alvetro.alvetro.device.bridgemanager.gui.controls.text;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Base for the bridge manager's editable network fields. Each shows one status property of the
 * device; what is typed is read by the home tab and sent only on apply.
 */
public abstract class BridgeManagerTextField extends DefaultTextField {

    public BridgeManagerTextField(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }
}
