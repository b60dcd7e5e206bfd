/*
 * Shows the mute state of one DSP matrix source fader as a fixed "M" label and forwards clicks to
 * that fader's muteAction. The fader is stored as a control parameter. setup fixes the label and
 * installs the click handler, and linkToProperties takes the fader's mute property. updateStatus
 * colours the LED red when muted and gray otherwise, and it also shows gray, disabled, while no
 * mute property is linked.
 */
package pro.alvetro.directout.device.ace.gui.controls.led.matrix;

import java.util.Objects;

import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.gui.ace.fader.AceDSPMatrixSourceCompactFader;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMatrixSourceMuteLed extends DefaultOnOffLed {

    private static final String PARAMETER_FADER = "fader";

    @DefaultListenable
    private ObservableBooleanValue mute;

    public AceMatrixSourceMuteLed(double size, AceDSPMatrixSourceCompactFader fader) {
        super(null, size, new DefaultControlParameter(PARAMETER_FADER, fader));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // The standard text listener is removed so the fixed "M" label set below is kept.
        removeStandardTextListener();
        setShowText(true);
        setText("M");
        setOnMouseClicked(event -> {
            // Clicks do nothing until linkToProperties has supplied a mute property.
            if (null == mute) {
                return;
            }

            // The fader is read from the parameters at click time, not captured in setup.
            AceDSPMatrixSourceCompactFader theFader = (AceDSPMatrixSourceCompactFader) getParameters().get(PARAMETER_FADER);
            theFader.muteAction(event);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceDSPMatrixSourceCompactFader theFader = (AceDSPMatrixSourceCompactFader) getParameters().get(PARAMETER_FADER);
        mute = theFader.muteProperty();
    }

    @Override
    public void updateStatus() {
        // No linked property gives a gray, disabled LED; a linked one re-enables it on every
        // update.
        if (Objects.isNull(this.mute)) {
            setGray();
            setDisable(true);
            return;
        }

        setDisable(false);

        boolean mute = this.mute.get();
        // Mute is shown by colour only; the selected state is not touched.
        if (mute) {
            setRed();
        } else {
            setGray();
        }
    }
}
