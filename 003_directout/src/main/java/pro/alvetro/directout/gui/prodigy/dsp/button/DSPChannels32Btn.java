/*
 * A fixed-size toggle button that flips the virtual device's boolean GUI property
 * dspChannels32Visible on each press and shows that property as its selected state.
 * linkToProperties must run before any click or updateStatus call, because both read the property
 * it fetches.
 */
package pro.alvetro.directout.gui.prodigy.dsp.button;

import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DSPChannels32Btn extends DefaultToggleButton {

    private PropertyFX dspChannels32Visible;

    public DSPChannels32Btn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "Channels\n17-32");
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // Pinning the minimum and maximum to the preferred size keeps the button at exactly 85 by
        // 45 whatever the layout offers.
        setMinSize(USE_PREF_SIZE, USE_PREF_SIZE);
        setMaxSize(USE_PREF_SIZE, USE_PREF_SIZE);
        setPrefSize(85.0, 45.0);
        setTextAlignment(TextAlignment.CENTER);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        dspChannels32Visible = virtualDeviceFX.getGuiProperty("dspChannels32Visible");
        setOnAction(e -> dspChannels32Visible.setValue(!(boolean)dspChannels32Visible.getValue()));
    }

    public void updateStatus() {
        // The value is cast to boolean, so the property must hold a non-null Boolean.
        if ((boolean)dspChannels32Visible.getValue()) {
            setSelected(true);
        }
        else {
            setSelected(false);
        }
    }

}
