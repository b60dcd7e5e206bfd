/*
 * Drives a clickable on/off LED that switches MADI redundancy through the device facade.
 * linkToProperties binds the facade's redundancy mode and routing bank properties. updateStatus
 * reads them to set the lit state and the opacity, so it needs linkToProperties to have run first.
 * The click handler, installed in setup, asks for confirmation before turning redundancy on from a
 * combined mode of OFF.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led.redundancy;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.MadiRedundancyMode;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.RoutingBank;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3EnableRedundancyLed extends DefaultOnOffLed {

    public Andiamo3EnableRedundancyLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 35);
    }

    @DefaultListenable
    protected ReadOnlyObjectProperty<RoutingBank> routingMode;


    @DefaultListenable
    private ReadOnlyObjectProperty<MadiRedundancyMode> redundancyMode;

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX){
        setShowText(true);
        setOnMouseClicked(event -> {

            Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
            // The combined mode, not the redundancyMode property, decides whether the warning
            // appears; when it is OFF, ON is only sent if the user confirms, through the callback
            // given to showWarning.
            MadiRedundancyMode mode = andiamo3Facade.getCombinedMadiRedMode();

            if(Objects.equals(mode, MadiRedundancyMode.OFF)){
                GUICommandInvoker.showWarning(this.getScene().getWindow(), "Warning!",
                        "Enabling MADI redundancy will deactivate MADI from EARS.\nDo you want to proceed?",
                        () -> andiamo3Facade.setMadiRedMode(MadiRedundancyMode.ON));
                return;
            }

            // Toggle on the property value: OFF becomes ON, and ON or any other value, null
            // included, becomes OFF.
            MadiRedundancyMode currentMode = redundancyMode.get();
            if(Objects.equals(currentMode,MadiRedundancyMode.OFF))
                andiamo3Facade.setMadiRedMode(MadiRedundancyMode.ON);
            else
                andiamo3Facade.setMadiRedMode(MadiRedundancyMode.OFF);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
        this.redundancyMode = andiamo3Facade.madiRedModeProperty();
        this.routingMode = andiamo3Facade.getRoutingFacade().routingBankProperty();
    }

    @Override
    public void updateStatus() {
        RoutingBank routingBank = routingMode.get();
        // A null or non-MATRIX routing bank dims the LED to 0.4 opacity; the click handler does
        // not look at the bank.
        boolean disabled = !Objects.equals(routingBank, RoutingBank.MATRIX);
        this.setOpacity(disabled ? 0.4 : 1.0d);

        MadiRedundancyMode madiRedundancy = redundancyMode.get();
        this.setSelected(Objects.equals(madiRedundancy, MadiRedundancyMode.ON));
    }
}
