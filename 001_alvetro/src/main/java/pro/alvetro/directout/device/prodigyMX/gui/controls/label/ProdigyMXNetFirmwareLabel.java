/*
 * Shows the firmware version of one network module of a Prodigy MX as "FW Version: …". It binds to
 * that module's firmware status, and on each updateStatus it copies the current bound text into
 * the label.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.label;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXNetworkFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNetFirmwareLabel extends DefaultLabel {

    public static final String PARAMETER_MODULE = "moduleIdx";

    protected int moduleIdx;

    @DefaultListenable
    private ReadOnlyStringWrapper theText;

    public ProdigyMXNetFirmwareLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
        super(virtualDeviceFX, new DefaultControlParameter[]{new DefaultControlParameter(PARAMETER_MODULE, moduleIdx)});
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Fills the field from the parameter map; getNetworkModuleFacade reads this field, so this
        // assignment must come first.
        moduleIdx = (int) getParameters().get(PARAMETER_MODULE);

        ProdigyMXNetworkFacade moduleFacade = getNetworkModuleFacade(virtualDeviceFX);
        // The "-" start value is replaced as soon as the binding is attached, and the text then
        // follows fwVersionStatusProperty.
        theText = new ReadOnlyStringWrapper("-");
        theText.bind(Bindings.createStringBinding(() -> "FW Version: " + moduleFacade.getFwVersionStatus(),
                moduleFacade.fwVersionStatusProperty()));
    }

    @Override
    public void updateStatus() {
        String text = theText.get();
        setText(text);
    }

    protected ProdigyMXNetworkFacade getNetworkModuleFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(moduleIdx);
    }
}
