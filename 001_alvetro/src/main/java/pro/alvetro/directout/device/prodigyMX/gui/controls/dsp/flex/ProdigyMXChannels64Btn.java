/*
 * Toggle button that shows and flips a boolean GUI property of the virtual device; setup fixes its
 * look, linkToProperties wires the click to the property, and updateStatus copies the property
 * back into the selected state.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.flex;

import javafx.scene.layout.Region;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXChannels64Btn extends DefaultToggleButton {

	// Links to Model ----------------------------------------------------------------------------------------------------------------------------------

	private PropertyFX dspChannels64Visible;

	
	// Constructors ------------------------------------------------------------------------------------------------------------------------------------

    public ProdigyMXChannels64Btn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "Channels\n49-64");
    }
    

    // Public & Protected Methods ----------------------------------------------------------------------------------------------------------------------

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);

		// Pinning min and max to the preferred size keeps the button at exactly 85 by 45 whatever
		// space its layout offers.
		setMinSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
		setMaxSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
		setPrefSize(85.0, 45.0);
		setTextAlignment(TextAlignment.CENTER); 
	}
	
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		// The field holds the GUI property named dspChannels32Visible; updateStatus reads it, so
		// this must run first or that call meets a null field.
		dspChannels64Visible = virtualDeviceFX.getGuiProperty("dspChannels32Visible");

        setOnAction(event -> dspChannels64Visible.setValue(!((Boolean) dspChannels64Visible.getValue())));
	}


	public void updateStatus() {
		if ((boolean) dspChannels64Visible.getValue()) {
			setSelected(true);
		}
		else {
			setSelected(false);
		}
	}

}
