/*
 * An LED labelled "SOLO BUS" that toggles the solo bus active flag on the device's solo facade and
 * lights while that flag is true. linkToProperties resolves the facade and the active property,
 * which both the click handler and updateStatus use, so it must run before updateStatus.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXSoloFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SoloBusButton extends DefaultOnOffLed{

    private ProdigyMXSoloFacade soloFacade;

    @DefaultListenable
    private ReadOnlyBooleanProperty activeProperty;

    public SoloBusButton(VirtualDeviceFX virtualDeviceFX){
        // Fixed size of 235 by 25.
        super(virtualDeviceFX, 235, 25);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX){
        super.setup(virtualDeviceFX);

        removeStandardTextListener();
        setShowText(true);

        setText("SOLO BUS");
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        soloFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getSoloFacade();

        activeProperty = soloFacade.soloBusActiveProperty();

        setOnMouseClicked(event -> {

            // The current value is read at click time and its inverse is written back, so active
            // true sends false and false sends true.
            boolean isActive = activeProperty.get();

            soloFacade.setSoloBusActive(!isActive);
        });
    }

    @Override
    public void updateStatus() {

        boolean isActive = activeProperty.get();

        // The lit state follows the active property directly.
        setSelected(isActive);
    }
}
