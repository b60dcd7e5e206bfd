/*
 * Ace variant of the source selection pane. It plugs the Ace source button and the Ace source
 * meter pane into the base layout through two factory methods, each given the device.
 */
package pro.alvetro.directout.gui.ace.home.pane.inmng;

import pro.alvetro.directout.gui.ace.controls.btn.inmng.AceInputManagerSourceBtn;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerSourceBtn;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerSourceMeterPane;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerSourceSelectionPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceInputManagerSourceSelectionPane extends InputManagerSourceSelectionPane  {

    public AceInputManagerSourceSelectionPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected InputManagerSourceBtn getSourceSelector(VirtualDeviceFX virtualDeviceFX) {
        return new AceInputManagerSourceBtn(virtualDeviceFX);
    }

    @Override
    protected InputManagerSourceMeterPane getMeterPane(VirtualDeviceFX virtualDeviceFX) {
        return new AceInputManagerSourceMeterPane(virtualDeviceFX);
    }
}
