/*
 * Base text field for the monitoring label fields. It fixes the preferred width at 260 and
 * declares name, the property marked @DefaultListenable, which subclasses assign in
 * linkToProperties. Both hooks are empty here, so a plain instance shows nothing from the device.
 */
package pro.alvetro.directout.gui.prodigy.monitoring.names;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMonitoringLabelTextField extends DefaultTextField {

    @DefaultListenable
    protected PropertyFX name;

    public ProdigyMonitoringLabelTextField(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);

        setPrefWidth(260);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    public void updateStatus() {
    }
}
