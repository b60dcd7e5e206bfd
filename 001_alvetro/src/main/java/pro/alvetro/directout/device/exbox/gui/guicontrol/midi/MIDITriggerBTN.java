/*
 * LED button that toggles the device's midiOnOf property on each click and mirrors its Boolean
 * value as the selected state.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.midi;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MIDITriggerBTN extends DefaultOnOffLed {

    private PropertyFX midiOnOf;

    public MIDITriggerBTN(VirtualDeviceFX vd) {
        super(vd, 65, 30);
    }

    @Override
    public void setup(VirtualDeviceFX vd) {
        setShowText(true);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX vd) {
        midiOnOf = vd.getProperty("midiOnOf");

        // Each click reads the stored Boolean and writes its negation, so true becomes false; a
        // null value fails when unboxed.
        setOnMouseClicked(mouseEvent -> {
            Boolean value = (Boolean) midiOnOf.getValue();
            midiOnOf.setValue(!value);
        });

        wrap(vd, midiOnOf);
    }

    @Override
    public void updateStatus() {
        // Needs midiOnOf already assigned by linkToProperties.
        this.setSelected((Boolean) midiOnOf.getValue());
    }
}
