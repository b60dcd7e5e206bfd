/*
 * A label that shows a network module's firmware version. The module index is passed to the
 * superclass as a parameter and read back in linkToProperties. That method builds a module facade
 * and binds the text to "FW Version: " plus its status. updateStatus then copies that text onto
 * the label.
 */
package pro.alvetro.directout.gui.prodigy.label;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.ProdigyNetworkModuleFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyNetworkFirmwareLabel extends DefaultLabel {

    public static final String PARAMETER_MODULE = "moduleIdx";
    private VirtualDeviceFX virtualDeviceFX;
    protected int moduleIdx;
    @DefaultListenable
    private ReadOnlyStringWrapper theText;

    public ProdigyNetworkFirmwareLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
        // moduleIdx is not assigned here; it travels in the parameter under PARAMETER_MODULE and
        // is set in linkToProperties.
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_MODULE, moduleIdx));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.moduleIdx = (int) getParameters().get(PARAMETER_MODULE);
        this.virtualDeviceFX = virtualDeviceFX;
        ProdigyNetworkModuleFacade moduleFacade = new ProdigyNetworkModuleFacade(virtualDeviceFX, moduleIdx);
        // "-" is only the initial value; binding it on the next step replaces it at once with the
        // computed text.
        theText = new ReadOnlyStringWrapper("-");
        theText.bind(Bindings.createStringBinding(() -> {
            return "FW Version: " + moduleFacade.getFwVersionStatus();
        }, moduleFacade.fwVersionStatusProperty()));
    }

    /**
     * Requires linkToProperties to have run first, because theText is created there.
     */
    public void updateStatus() {
        String text = theText.get();
        setText(text);
    }
}
