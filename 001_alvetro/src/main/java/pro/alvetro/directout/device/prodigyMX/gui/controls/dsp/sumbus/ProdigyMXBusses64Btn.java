/*
 * Toggle button for busses 49 to 64. Each action inverts the virtual device's dspBusses32Visible
 * GUI property, and updateStatus shows that value as the selected state.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.sumbus;

import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXBusses64Btn extends DefaultToggleButton {


    private PropertyFX dspBusses32Visible;

    public ProdigyMXBusses64Btn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "Busses\n49-64");
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // Min and max are pinned to the preferred size, so the button stays at 85 by 45 in any
        // layout.
        setMinSize(USE_PREF_SIZE, USE_PREF_SIZE);
        setMaxSize(USE_PREF_SIZE, USE_PREF_SIZE);
        setPrefSize(85d, 45d);
        setTextAlignment(TextAlignment.CENTER);
    }


    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        dspBusses32Visible = virtualDeviceFX.getGuiProperty("dspBusses32Visible");
        // The value is cast to Boolean and negated, so the property must hold a non-null Boolean
        // or unboxing throws.
        setOnAction(event -> dspBusses32Visible.setValue(!(Boolean) dspBusses32Visible.getValue(Boolean.class)));
    }

    public void updateStatus() {
        setSelected((Boolean) dspBusses32Visible.getValue(Boolean.class));
    }
}
