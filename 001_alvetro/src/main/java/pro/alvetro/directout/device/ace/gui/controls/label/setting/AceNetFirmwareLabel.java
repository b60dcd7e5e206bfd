/*
 * Shows the firmware version of one network module, chosen by the index given at construction.
 * linkToProperties binds a text wrapper to the module's firmware version status, formatted with a
 * "FW Version: " prefix. updateStatus copies that text into the label.
 */
package pro.alvetro.directout.device.ace.gui.controls.label.setting;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceNetworkFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceNetFirmwareLabel extends DefaultLabel {
    /**
     * Parameter key for the module index; public, unlike the other keys in these labels.
     */
    public static final String PARAMETER_MODULE = "moduleIdx";

    /**
     * Set from the constructor parameter in linkToProperties and then used to fetch the network
     * facade.
     */
    protected int moduleIdx;

    @DefaultListenable
    private ReadOnlyStringWrapper theText;

    public AceNetFirmwareLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_MODULE, moduleIdx));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The only constructor always stores this parameter as an int, so the cast unboxes it.
        this.moduleIdx = (int) this.getParameters().get(PARAMETER_MODULE);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceNetworkFacade moduleFacade = theFacade.getNetworkFacade(this.moduleIdx);

        // The initial "-" is replaced as soon as the binding below is attached.
        this.theText = new ReadOnlyStringWrapper("-");
        this.theText.bind(Bindings.createStringBinding(() -> {
            String version = moduleFacade.getFwVersionStatus();
            // An empty or whitespace-only version shows as a dash, so " " gives "FW Version: -",
            // while a version string v gives "FW Version: v".
            return "FW Version: " + (version.isBlank() ? "-" : version);
        }, moduleFacade.fwVersionStatusProperty()));
    }

    public void updateStatus() {
        String text = this.theText.get();
        this.setText(text);
    }

}
