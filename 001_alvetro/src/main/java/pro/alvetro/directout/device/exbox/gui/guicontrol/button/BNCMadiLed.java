/*
 * Draws a 40 by 18 LED labelled "MADI" that is lit while the bncAsWck property is false. Clicking
 * it clears bncAsWck. When BNC is the selected source, the click also switches the master clock to
 * BNC.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class BNCMadiLed extends DefaultOnOffLed {

    private PropertyFX bncAsWck;

	public BNCMadiLed(VirtualDeviceFX fx) {
		super(fx, 40, 18);
	}
	
	public void setup(VirtualDeviceFX fx) {
        this.setShowText(true);
        // Removes the standard text listener so that the fixed "MADI" label set below is not
        // replaced.
        removeStandardTextListener();
        setText("MADI");
        getText().setFont(FontManager.getFont("Arial Bold", 13));
    }

	public void linkToProperties(VirtualDeviceFX fx) {
        this.bncAsWck = fx.getProperty("bncAsWck");
        PropertyFX bncSourceSelected = fx.getProperty("bncSourceSelected");
        PropertyFX clockSource = fx.getProperty("clockSource");

        setOnMouseClicked(event -> {
            // Compares with Boolean true, so the clock source changes only when bncSourceSelected
            // holds exactly true.
            if (bncSourceSelected.getValue().equals(true))
                clockSource.setValue(ClockSource.BNC.getCode());
            bncAsWck.setValue(false);
            // Lights the LED at once instead of waiting for the next updateStatus.
            setSelected(true);
        });
    }

	public void updateStatus() {
        // The LED is lit only when bncAsWck holds Boolean false; true or any other non-null value
        // leaves it unlit.
        this.setSelected(bncAsWck.getValue().equals(false));
    }

}
