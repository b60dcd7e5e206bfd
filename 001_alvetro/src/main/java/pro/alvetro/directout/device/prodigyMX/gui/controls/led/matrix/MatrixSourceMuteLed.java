/*
 * An LED labelled "M" that shows a matrix-source compact fader's mute state in red or gray and
 * forwards clicks to the fader's muteAction. setup sets the label and installs the click handler.
 * linkToProperties fetches the fader from the control parameter and keeps its mute value.
 * updateStatus colours the LED from that value, so a click has an effect only after linking.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.led.matrix;

import java.util.Objects;

import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.prodigyMX.gui.fader.ProdigyMXDSPMatrixSourceCompactFader;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MatrixSourceMuteLed extends DefaultOnOffLed {

    private static final String PARAMETER_FADER = "fader";

    public MatrixSourceMuteLed(double size, ProdigyMXDSPMatrixSourceCompactFader fader) {
        super(null, size, new DefaultControlParameter(PARAMETER_FADER, fader));
    }

    @DefaultListenable
    private ObservableBooleanValue mute;

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        removeStandardTextListener();
        setShowText(true);
        setText("M");

        // The handler is installed before linking but checks mute at click time, and it looks up
        // the fader again on every click.
        setOnMouseClicked(event -> {
            if (mute == null) {
                return;
            }
            ProdigyMXDSPMatrixSourceCompactFader theFader = (ProdigyMXDSPMatrixSourceCompactFader) getParameters()
                    .get(PARAMETER_FADER);
            theFader.muteAction(event);
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMXDSPMatrixSourceCompactFader theFader = (ProdigyMXDSPMatrixSourceCompactFader) getParameters()
                .get(PARAMETER_FADER);
        mute = theFader.muteProperty();
    }

    public void updateStatus() {
        // Unlinked: the LED is gray and disabled rather than showing a stale state.
        if (Objects.isNull(mute)) {
            setGray();
            setDisable(true);
            return;
        }
        setDisable(false);
        // This local shadows the field; this.mute is the observable, and the local is its current
        // value.
        boolean mute = this.mute.get();
        // Mute is shown by colour alone: red when muted, gray otherwise; the selected state is not
        // used.
        if (mute) {
            setRed();
        } else {
            setGray();
        }
    }
}
