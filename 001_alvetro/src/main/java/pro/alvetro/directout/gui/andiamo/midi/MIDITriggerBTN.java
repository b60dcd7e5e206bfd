/*
 * A toggle control that flips the device's "midiOnOf" boolean property on each mouse click and
 * shows that property's value as its selected state.
 */
package pro.alvetro.directout.gui.andiamo.midi;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MIDITriggerBTN extends DefaultOnOffLed {

    private PropertyFX midiOnOf;

    public MIDITriggerBTN(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 65, 30, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
    }

    /**
     * Must run before updateStatus, because the field read there is only set here.
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        midiOnOf = virtualDeviceFX.getProperty("midiOnOf");

        setOnMouseClicked(event -> {
            // The property must hold a non-null Boolean, since the cast and the negation unbox it.
            final Boolean value = (Boolean) midiOnOf.getValue();
            midiOnOf.setValue(!value);
        });
        wrap(virtualDeviceFX, midiOnOf);
    }

    public void updateStatus() {
        setSelected((Boolean) midiOnOf.getValue());
    }
}
