/*
 * Draws an LED button that sets the forcechange property to FORCE_BACKUP when clicked. It is lit
 * while that code is active and disabled while blds is OFF. The label defaults to "Backup" and
 * size to 90 by 35, and either can be overridden through the constructors. The click handler uses
 * the property that linkToProperties stores.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.exbox.controller.http.enums.Blds;
import pro.alvetro.directout.device.exbox.controller.http.enums.ForceChange;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class EARSForceBackupBtn extends DefaultOnOffLed {

    private PropertyFX forceChangeProperty;
    private PropertyFX bldsProperty;

    public EARSForceBackupBtn(VirtualDeviceFX fx) {
        this(fx, 90, 35);
    }

    public EARSForceBackupBtn(VirtualDeviceFX fx, double width, double height) {
        // The shorter constructors chain into the four-argument one, so the label always arrives
        // as the "text" parameter.
        this(fx, width, height, "Backup");
    }

    public EARSForceBackupBtn(VirtualDeviceFX fx, double width, double height, String text) {
        // The label travels as a named parameter because setup, which sets the text, reads it back
        // from getParameters under the same "text" key.
        super(fx, width, height, new DefaultControlParameter("text", text));
    }

    public void setup(VirtualDeviceFX fx) {
        removeStandardTextListener();
        // Removes the standard click listener so that a click only writes FORCE_BACKUP and does
        // not also run the default on/off toggle.
        removeStandardClickListener();
        String text = (String) getParameters().get("text");
        setText(text);
        setOnMouseClicked(event -> {
            forceChangeProperty.setValue(ForceChange.FORCE_BACKUP.getCode());
        });
        setShowText(true);
    }

    public void linkToProperties(VirtualDeviceFX fx) {
        this.forceChangeProperty = fx.getProperty("forcechange");
        this.bldsProperty = fx.getProperty("blds");
    }

    public void updateStatus() {
        Blds blds = Blds.getFromCode((Integer) bldsProperty.getValue());
        // While blds is OFF the button cannot be clicked, but its lit state is still updated
        // below.
        setDisable(blds.equals(Blds.OFF));

        ForceChange forceChange = ForceChange.getFromCode((Integer) forceChangeProperty.getValue());
        // Lit only for FORCE_BACKUP; AUTO or FORCE_MAIN leave it unlit.
        setSelected(forceChange.equals(ForceChange.FORCE_BACKUP));
    }

}
