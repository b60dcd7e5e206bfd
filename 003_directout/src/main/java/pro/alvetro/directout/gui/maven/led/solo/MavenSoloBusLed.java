/*
 * A toggle LED labelled "SOLO BUS" that mirrors the solo facade's bus-active flag and flips it on
 * each click. linkToProperties must run before updateStatus or any click, since both read
 * activeProperty.
 */
package pro.alvetro.directout.gui.maven.led.solo;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.solo.MavenSoloFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSoloBusLed extends DefaultOnOffLed {

    private MavenSoloFacade soloFacade;

    public MavenSoloBusLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 235.0, 25.0);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // The standard text listener is removed so the fixed caption set below is not overwritten.
        this.removeStandardTextListener();
        this.setShowText(true);
        this.setText("SOLO BUS");
    }

    @DefaultListenable
    private ReadOnlyBooleanProperty activeProperty;

    public void linkToProperties(VirtualDeviceFX deviceFX) {
        MavenFacade theFacade = MavenFacade.getInstance(deviceFX);
        soloFacade = theFacade.getSoloFacade();
        this.activeProperty = soloFacade.soloBusActiveProperty();
        setOnMouseClicked(event -> {
            // The click only requests the opposite state; the LED itself changes when updateStatus
            // reads activeProperty.
            boolean isActive = activeProperty.get();
            soloFacade.setSoloBusActive(!isActive);
        });
    }

    public void updateStatus() {
        boolean isActive = activeProperty.get();
        this.setSelected(isActive);
    }
}
