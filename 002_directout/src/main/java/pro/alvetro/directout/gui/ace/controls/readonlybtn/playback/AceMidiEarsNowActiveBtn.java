/*
 * Shows which MIDI EARS port the device reports as active, as an indicator that ignores clicks.
 * linkToProperties looks up the device property named midiEarsNowActive, and updateStatus turns
 * its integer code into the description of the matching port from AceMidiEarsPortCmb, so linking
 * must come first.
 */
package pro.alvetro.directout.gui.ace.controls.readonlybtn.playback;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.ace.controls.cmb.playback.AceMidiEarsPortCmb;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMidiEarsNowActiveBtn extends DefaultReadOnlyButton {

    // consts

    private static final String PROPERTY_MIDI_EARS_NOW_ACTIVE = "midiEarsNowActive";

    // properties reference

    private PropertyFX midiEarsNowActive;

    // constructor
    public AceMidiEarsNowActiveBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 120d, 28d);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
        // click disabled
        setMouseTransparent(true);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        midiEarsNowActive = virtualDeviceFX.getProperty(PROPERTY_MIDI_EARS_NOW_ACTIVE);
    }

    @Override
    public void updateStatus() {
        // The raw property value is read as an Integer code, the same kind of code the
        // MidiEarsPort enum of the port combo box maps from.
        Integer code = midiEarsNowActive.getValue(Integer.class);
        AceMidiEarsPortCmb.MidiEarsPort port = AceMidiEarsPortCmb.MidiEarsPort.getFromCode(code);
        // A code with no matching port, where getFromCode returns null, is shown as a single dash
        // instead of a description.
        setText(port == null ? "-" : port.getDescription());
    }

}
