/*
 * Adapts the shared input manager settings pane to this device. It takes its input managers from
 * the DSP facade, uses its own label field type, and adds a firmware-version overlay.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.settings;

import java.util.List;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.inputmanager.MPInputManagerLabelTextField;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.disable.DisablePaneLicenseCored;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerLabelTextField;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerSettingsPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPDspInputManagerSettingsPane extends InputManagerSettingsPane {
    // block the InputManager pane when the FW do not support input manner fnc
    private final DisablePaneLicenseCored disablePaneLicenseCored;

    public ProdigyMPDspInputManagerSettingsPane(ProdigyHome home) {
        super(home);

        final VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        // The pattern matches version strings that begin with v0., v1. or v2.0. followed by
        // numeric parts. It is passed to DisablePaneLicenseCored along with this pane and the
        // message.
        final String regex = "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.0\\.\\d+)";
        final String msg = "Input Manager silence mode requires a newer system build.\nUpdates available at www.vendor.example";
        disablePaneLicenseCored = new DisablePaneLicenseCored(virtualDeviceFX, regex, this, msg, false);
    }

    @Override
    protected List<? extends ProdigyInputManagerFacade> getInputManagers() {
        // virtualDeviceFX here is the field inherited from InputManagerSettingsPane.
        return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getInputManagers();
    }

    @Override
    protected InputManagerLabelTextField createLabelField() {
        return new MPInputManagerLabelTextField(this.virtualDeviceFX);
    }
}
