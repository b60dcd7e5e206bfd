/*
 * Drives the MONITOR 1 solo destination LED by tying the inherited on/off LED behaviour to the
 * monitor 1 path of the solo facade. The overridden hooks supply that path's solo mode property,
 * its selected flag and a click handler. linkToProperties also picks up the device's monitor 1
 * label, so updateStatus can show a user-given name in place of the fixed caption.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Monitor1SoloOnOffLed extends SoloDestinationOnOffLed {

    private static final String TEXT = "MONITOR 1";


    public Monitor1SoloOnOffLed(VirtualDeviceFX virtualDeviceFX, double width) {
        super(virtualDeviceFX, width, TEXT);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        label = virtualDeviceFX.getProperty("monitor1Label");
    }

    @Override
    public void updateStatus() {
        super.updateStatus();

        // Falls back to the fixed caption when no label property was found or its value is empty,
        // so the LED never shows blank text.
        if (label != null && !label.getValue().equals("")) {
            setText((String) label.getValue(String.class));
        } else {
            setText(TEXT);
        }
    }

    @Override
    protected ReadOnlyIntegerProperty getSoloModePropertyFromPath() {
        return soloFacade.getSoloModePropertyForPath(ProdigyMPSoloFacade.MonitoringPath.MON_1);
    }

    @Override
    protected BooleanProperty getBoundSelectedProperty() {
        return soloFacade.monitor1SelectedProperty();
    }

    @Override
    protected EventHandler<MouseEvent> getActionEventHandler() {
        // Toggles by reading the facade's current monitor 1 selection and writing back its
        // inverse.
        return event -> {
            boolean selected = soloFacade.isMonitor1Selected();
            soloFacade.setMonitor1Selected(!selected);
        };
    }

}
