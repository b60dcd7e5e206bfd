/*
 * Supplies device-specific pieces to the generic source selection pane: this device's source
 * button and meter pane, each built for the given virtual device.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.inputmanager;

import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerSourceBtn;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerSourceMeterPane;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerSourceSelectionPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXInputManagerSourceSelectionPane extends InputManagerSourceSelectionPane {

    public ProdigyMXInputManagerSourceSelectionPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * Each call creates a new control.
     */
    @Override
    protected InputManagerSourceBtn getSourceSelector(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMXInputManagerSourceBtn(virtualDeviceFX);
    }

    @Override
    protected InputManagerSourceMeterPane getMeterPane(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMXInputManagerSourceMeterPane(virtualDeviceFX);
    }
}
