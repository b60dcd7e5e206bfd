/*
 * Shows and toggles whether the solo bus is active. linkToProperties takes the facade's active
 * flag and installs a click handler, and updateStatus mirrors that flag onto the LED, so it must
 * run after linkToProperties.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SoloBusButton extends DefaultOnOffLed {

    private ProdigyMPSoloFacade soloFacade;
    @DefaultListenable
    private ReadOnlyBooleanProperty activeProperty;


    public SoloBusButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 235, 25);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // Drops the inherited text listener and shows a fixed caption instead.
        removeStandardTextListener();
        setShowText(true);
        setText("SOLO BUS");
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        soloFacade = ProdigyMPSoloFacade.getInstance(virtualDeviceFX);
        activeProperty = soloFacade.soloBusActiveProperty();

        setOnMouseClicked(event -> {
            // Any mouse button toggles, by writing the inverse of the state the facade reports
            // now.
            boolean isActive = activeProperty.get();
            soloFacade.setSoloBusActive(!isActive);
        });
    }

    public void updateStatus() {
        // activeProperty is null until linkToProperties runs.
        boolean isActive = activeProperty.get();
        setSelected(isActive);
    }
}
