/*
 * An LED labelled "M" that shows a matrix source fader's mute state and forwards clicks to the
 * fader's muteAction. Unlike the assign LED, the click handler is installed in setup and fetches
 * the fader from the parameters at click time. linkToProperties only stores the fader's
 * muteProperty. updateStatus paints the LED red when muted and gray when not, and makes it gray
 * and disabled while the mute value is unlinked.
 */
package pro.alvetro.directout.gui.maven.led.matrix;

import java.util.Objects;

import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.gui.maven.fader.MavenDSPMatrixSourceCompactFader;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMatrixSourceMuteLed extends DefaultOnOffLed {

    private static final String PARAMETER_FADER = "fader";

    @DefaultListenable
    private ObservableBooleanValue mute;

    public MavenMatrixSourceMuteLed(double size, MavenDSPMatrixSourceCompactFader fader) {
        super(null, size, new DefaultControlParameter(PARAMETER_FADER, fader));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        removeStandardTextListener();
        setShowText(true);
        setText("M");

        setOnMouseClicked(event -> {
            // setup runs before linking, so clicks that arrive before mute is set are ignored
            // here.
            if(mute == null) return;
            MavenDSPMatrixSourceCompactFader theFader = (MavenDSPMatrixSourceCompactFader)getParameters().get(PARAMETER_FADER);
            theFader.muteAction(event);
        });

    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenDSPMatrixSourceCompactFader theFader = (MavenDSPMatrixSourceCompactFader)getParameters().get(PARAMETER_FADER);
        this.mute = theFader.muteProperty();
    }

    @Override
    public void updateStatus() {
        // Unlinked: gray and disabled, the same colour as an unmuted source.
        if (Objects.isNull(mute)){
            setGray();
            setDisable(true);
        } else {
            setDisable(false);
            // This local shadows the field; true paints red, false paints gray.
            boolean mute = this.mute.get();
            if (mute) {
                setRed();
            } else {
                setGray();
            }
        }
    }

}
