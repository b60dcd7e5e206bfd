/*
 * A two-line toggle labelled for busses 17 to 32 that flips the GUI property dspBusses32Visible on
 * each click and shows that property as its selected state. linkToProperties must run before any
 * click or updateStatus call, because both read the property field it sets.
 */
package pro.alvetro.directout.gui.prodigy.dsp.sumbus;

import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DSPBusses32Btn extends DefaultToggleButton {

    private PropertyFX dspBusses32Visible;

    public DSPBusses32Btn(VirtualDeviceFX virtualDeviceFX) {

        super(virtualDeviceFX, "Busses\n17-32");
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        super.setup(virtualDeviceFX);

        // Negative infinity is the JavaFX USE_PREF_SIZE value, so min and max size both pin the
        // button to its 85 by 45 preferred size.
        setMinSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

        setPrefSize(85, 45);
        setTextAlignment(TextAlignment.CENTER);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        this.dspBusses32Visible = virtualDeviceFX.getGuiProperty("dspBusses32Visible");

        setOnAction(event -> this.dspBusses32Visible.setValue(!(Boolean)dspBusses32Visible.getValue(Boolean.class)));
    }

    public void updateStatus() {

        setSelected((Boolean)dspBusses32Visible.getValue(Boolean.class));
    }
}
