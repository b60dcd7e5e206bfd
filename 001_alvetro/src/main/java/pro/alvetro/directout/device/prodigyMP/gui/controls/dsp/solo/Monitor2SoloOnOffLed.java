/*
 * Drives the MONITOR 2 solo destination LED against the monitor 2 path of the solo facade. The
 * overridden hooks give the base class that path's solo mode property, its selected flag and a
 * toggling click handler. linkToProperties also fetches the monitor 2 label, so updateStatus can
 * replace the fixed caption with a user-given name.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Monitor2SoloOnOffLed extends SoloDestinationOnOffLed {

    private static final String TEXT = "MONITOR 2";

    public Monitor2SoloOnOffLed(VirtualDeviceFX virtualDeviceFX, double width) {
        super(virtualDeviceFX, width, TEXT);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        label = virtualDeviceFX.getProperty("monitor2Label");
    }

    @Override
    public void updateStatus() {
        super.updateStatus();

        // Uses the fixed caption whenever the label property is missing or holds an empty string.
        if (label != null && !label.getValue().equals("")) {
            setText((String) label.getValue(String.class));
        } else {
            setText(TEXT);
        }
    }

    @Override
    protected ReadOnlyIntegerProperty getSoloModePropertyFromPath() {
        return soloFacade.getSoloModePropertyForPath(ProdigyMPSoloFacade.MonitoringPath.MON_2);
    }

    @Override
    protected BooleanProperty getBoundSelectedProperty() {
        return soloFacade.monitor2SelectedProperty();
    }

    @Override
    protected EventHandler<MouseEvent> getActionEventHandler() {
        // Flips the monitor 2 selection by writing the inverse of the value the facade reports
        // now.
        return event -> {
            boolean selected = soloFacade.isMonitor2Selected();
            soloFacade.setMonitor2Selected(!selected);
        };
    }

}
