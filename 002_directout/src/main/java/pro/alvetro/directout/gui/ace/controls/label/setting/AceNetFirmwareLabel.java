/*
 * Shows the firmware version of one network module of an Ace device as label text. The module
 * index is stored as a named control parameter by the constructor and read back in
 * linkToProperties, which finds the module's network facade and binds a text property to its
 * firmware-version status. updateStatus then copies that bound text onto the label, so
 * linkToProperties must run first.
 */
package pro.alvetro.directout.gui.ace.controls.label.setting;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceNetworkFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceNetFirmwareLabel extends DefaultLabel {

    public static final String PARAMETER_MODULE = "moduleIdx";

    protected int moduleIdx;

    @DefaultListenable
    private ReadOnlyStringWrapper theText;

    public AceNetFirmwareLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_MODULE, moduleIdx));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The index is read back from the parameters because the constructor only hands it to the
        // superclass; the cast expects the int stored there.
        this.moduleIdx = (int) getParameters().get(PARAMETER_MODULE);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceNetworkFacade moduleFacade = theFacade.getNetworkFacade(moduleIdx);

        theText = new ReadOnlyStringWrapper("-");

        theText.bind(
                Bindings.createStringBinding(
                        () -> {
                            String version = moduleFacade.getFwVersionStatus();

                            // A blank status, e.g. "" or "  ", shows as "FW Version: -"; otherwise
                            // a status such as "1.2" gives "FW Version: 1.2".
                            return "FW Version: " + (version.isBlank() ? "-" : version);
                        },
                        moduleFacade.fwVersionStatusProperty()
                )
        );
    }

    @Override
    public void updateStatus() {
        String text = theText.get();
        setText(text);
    }
}
