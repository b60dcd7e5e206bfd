/*
 * Draws a 90 by 35 LED button labelled "AUTO" that writes ForceChange.AUTO to the forcechange
 * property when clicked. It is lit while forcechange is AUTO and disabled while blds is OFF. The
 * standard text and click listeners are removed so that only this label and handler act.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.exbox.controller.http.enums.Blds;
import pro.alvetro.directout.device.exbox.controller.http.enums.ForceChange;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class EARSAutoBtn extends DefaultOnOffLed {

	private PropertyFX forceChangeProperty;
	private PropertyFX bldsProperty;

	public EARSAutoBtn(VirtualDeviceFX fx) {
		super(fx, 90, 35);
	}
	public EARSAutoBtn(VirtualDeviceFX fx, double width, double height) {
		super(fx, width, height);
	}
	
	public void setup(VirtualDeviceFX fx) {
        removeStandardTextListener();
        removeStandardClickListener();
        // The handler reads forceChangeProperty only at click time, so the field can be set later
        // in linkToProperties.
        setOnMouseClicked(event -> {
            forceChangeProperty.setValue(ForceChange.AUTO.getCode());
        });
        setShowText(true);
        setText("AUTO");
    }

	public void linkToProperties(VirtualDeviceFX fx) {
    	this.forceChangeProperty = fx.getProperty("forcechange");
    	this.bldsProperty = fx.getProperty("blds");
    }

	public void updateStatus() {
    	Blds blds = Blds.getFromCode((Integer) bldsProperty.getValue());
    	// Re-evaluated on every update, so the button becomes enabled again as soon as blds leaves
    	// OFF.
    	setDisable(blds.equals(Blds.OFF));

    	ForceChange forceChange = ForceChange.getFromCode((Integer) forceChangeProperty.getValue());
    	// Shares the forcechange property with the Main and Backup buttons, so at most one of the
    	// three is lit for a given code.
    	setSelected(forceChange.equals(ForceChange.AUTO));
    }

}
