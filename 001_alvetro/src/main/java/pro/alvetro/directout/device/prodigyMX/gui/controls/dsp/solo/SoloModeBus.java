/*
 * The "SOLO BUS" half of a per-monitoring-path mode pair. Clicking it sets that path's solo mode
 * to bus (true), and it lights while the path's mode property is 1. The path travels through the
 * control parameters under the key "path" and is read back in linkToProperties. While the solo bus
 * is disabled, the LED is disabled and off whatever the mode is.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXSoloFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SoloModeBus extends DefaultOnOffLed {

    private ProdigyMXSoloFacade soloFacade;

    private ProdigyMXSoloFacade.MonitoringPath path;

    @DefaultListenable
    private ReadOnlyIntegerProperty modeProperty;

    @DefaultListenable
    private ReadOnlyBooleanProperty soloBusEnabled;

    public SoloModeBus(VirtualDeviceFX virtualDeviceFX, ProdigyMXSoloFacade.MonitoringPath path) {

        // The path is stored only in the parameter map; the path field stays null until
        // linkToProperties reads it back.
        super(virtualDeviceFX, 65, 25, new DefaultControlParameter("path", path));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        removeStandardTextListener();
        setShowText(true);

        setText("SOLO BUS");
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        this.soloFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getSoloFacade();

        soloBusEnabled = this.soloFacade.soloBusEnableProperty();

        // The cast relies on the "path" entry holding the MonitoringPath that the constructor
        // stored.
        path = (ProdigyMXSoloFacade.MonitoringPath) getParameters().get("path");

        modeProperty = soloFacade.getSoloModePropertyForPath(path);

        setOnMouseClicked(event -> {
            // Always writes true, even when bus mode is already selected; it is not a toggle.
            // SoloModeDirect writes false for the same path.
            soloFacade.setSoloModeForPath(path, true);
        });
    }

    @Override
    public void updateStatus() {

        // With the solo bus disabled, the mode is ignored: the LED is forced off and disabled.
        if (!soloBusEnabled.get()) {
            setDisable(true);
            setSelected(false);
        } else {
            setDisable(false);
            // Only mode 1 lights it; mode 0, for example, leaves it off and lights the DIRECT half
            // instead.
            setSelected(modeProperty.get() == 1);
        }
    }
}
