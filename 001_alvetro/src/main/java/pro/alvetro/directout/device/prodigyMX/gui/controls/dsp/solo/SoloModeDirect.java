/*
 * The "DIRECT" half of a per-monitoring-path mode pair. Clicking it sets that path's solo mode to
 * direct (false), and it lights while the path's mode property is 0. When the solo bus is disabled
 * it stays lit but disabled, so the pair shows DIRECT as the fixed choice. The path comes back
 * from the "path" control parameter set in the constructor.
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

public class SoloModeDirect extends DefaultOnOffLed {

    private ProdigyMXSoloFacade soloFacade;

    private ProdigyMXSoloFacade.MonitoringPath path;

    @DefaultListenable
    private ReadOnlyIntegerProperty modeProperty;

    @DefaultListenable
    private ReadOnlyBooleanProperty soloBusEnabled;

    public SoloModeDirect(VirtualDeviceFX virtualDeviceFX, ProdigyMXSoloFacade.MonitoringPath path) {
        super(virtualDeviceFX, 65, 25, new DefaultControlParameter("path", path));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        removeStandardTextListener();
        setShowText(true);

        setText("DIRECT");
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        this.soloFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getSoloFacade();

        // The cast relies on the "path" entry holding the MonitoringPath that the constructor
        // stored.
        path = (ProdigyMXSoloFacade.MonitoringPath) getParameters().get("path");

        modeProperty = soloFacade.getSoloModePropertyForPath(path);

        soloBusEnabled = this.soloFacade.soloBusEnableProperty();

        setOnMouseClicked(event -> {
            // Always writes false, whatever the current mode; clicking an already selected DIRECT
            // sends the same value again.
            soloFacade.setSoloModeForPath(path, false);
        });
    }

    @Override
    public void updateStatus() {

        if (!soloBusEnabled.get()) {
            setDisable(true);
            // Unlike the bus half, this one stays lit while disabled, which marks direct as the
            // mode in force.
            setSelected(true);
        } else {
            setDisable(false);
            // Only mode 0 lights it; mode 1 lights the bus half instead.
            setSelected(modeProperty.get() == 0);
        }

    }
}
