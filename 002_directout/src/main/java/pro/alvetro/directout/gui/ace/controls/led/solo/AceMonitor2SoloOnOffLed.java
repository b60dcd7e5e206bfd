/*
 * Solo destination LED for the second monitor path. The base class uses the three overrides below
 * to link the selected flag, the solo mode and the click action to the MON_2 path. This subclass
 * adds a device label property that replaces the default caption whenever it holds a non-empty
 * value.
 */
package pro.alvetro.directout.gui.ace.controls.led.solo;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.directout.facade.ace.solo.AceSoloFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMonitor2SoloOnOffLed extends AceSoloDestinationOnOffLed {

    private static final String TEXT = "MONITOR 2";

    public AceMonitor2SoloOnOffLed(VirtualDeviceFX virtualDeviceFX, double width) {
        super(virtualDeviceFX, width, TEXT);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);
        // Runs after the base linking has assigned soloFacade. A missing "monitor2Label" property
        // leaves label null, and updateStatus then shows TEXT.
        label = virtualDeviceFX.getProperty("monitor2Label");
    }

    @Override
    public void updateStatus() {
        super.updateStatus();
        // An empty label counts as unset. A blank name shows "MONITOR 2" rather than an empty
        // button.
        if (label != null && !label.getValue().equals("")) {
            this.setText((String) label.getValue(String.class));
        } else {
            this.setText(TEXT);
        }
    }

    @Override
    protected ReadOnlyObjectProperty<AceSoloFacade.SoloSetMode> getSoloModePropertyFromPath() {
        return soloFacade.getSoloModePropertyForPath(AceSoloFacade.MonitoringPath.MON_2);
    }

    @Override
    protected BooleanProperty getBoundSelectedProperty() {
        return soloFacade.monitor2SelectedProperty();
    }

    @Override
    protected EventHandler<MouseEvent> getActionEventHandler() {
        return event -> {
            // The new value comes from the facade's current state, not from the LED's lit state,
            // so each click flips whatever the device holds.
            boolean selected = soloFacade.isMonitor2Selected();
            soloFacade.setMonitor2Selected(!selected);
        };
    }

}
