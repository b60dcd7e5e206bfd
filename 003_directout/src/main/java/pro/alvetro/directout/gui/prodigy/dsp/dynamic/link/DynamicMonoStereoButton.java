package pro.alvetro.directout.gui.prodigy.dsp.dynamic.link;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * This is the led that shows to user if the dynamic section that he is editing isMono
 * or Stereo based. It just presents the status, it doesn't act on the dynamic facade.
 */
public class DynamicMonoStereoButton extends DefaultOnOffLed {

    private BooleanProperty stereo;

    public DynamicMonoStereoButton(VirtualDeviceFX owner) {
        super(owner, 50, 20);
    }

    @Override
    public void setup(VirtualDeviceFX owner) {
        // Removed so that only the stereo property decides the label.
        removeStandardTextListener();
        setShowText(true);
        // Matches the property's initial false value. invalidated runs only when the value
        // changes, so setting false first would not relabel.
        setText("MONO");
        getText().setFill(Color.WHITE);

        // stereo is created here, so stereoProperty, setStereo and isStereo return null or throw
        // until setup has run.
        stereo = new SimpleBooleanProperty() {
            @Override
            protected void invalidated() {
                if(isStereo()) {
                    setText("STEREO");
                } else {
                    setText("MONO");
                }
            }
        };
    }


    public BooleanProperty stereoProperty() {
        return stereo;
    }

    public void setStereo(boolean stereo) {
        this.stereo.set(stereo);
    }

    public boolean isStereo() {
        return stereo.get();
    }

    public void linkToProperties(VirtualDeviceFX owner) {

    }

    public void updateStatus() {

    }

}
