/*
 * A two-line toggle button that flips the GUI property "dspBusses32Visible" on each press and
 * shows that property as its selected state. linkToProperties must run before updateStatus and
 * before any press, because both read the property field it assigns.
 */
package pro.alvetro.directout.gui.prodigy.dsp.sumbus;

import javafx.scene.layout.Region;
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
        // Pinning the minimum and maximum to the preferred size locks the button at 85 by 45.
        setMinSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        setMaxSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        setPrefSize(85, 45);
        setTextAlignment(TextAlignment.CENTER);
    }

    /**
     * The action reads the current value as a Boolean and writes its negation, so false becomes
     * true and true becomes false.
     */
    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // bus 17-32 visible
        dspBusses32Visible = virtualDeviceFX.getGuiProperty("dspBusses32Visible");
        // set the actions
        setOnAction(event -> dspBusses32Visible.setValue(!dspBusses32Visible.getValue(Boolean.class)));
    }

    @Override
    public void updateStatus() {
        // Selection is taken from the property value rather than from the toggle's own state.
        setSelected(dspBusses32Visible.getValue(Boolean.class));
    }

}
