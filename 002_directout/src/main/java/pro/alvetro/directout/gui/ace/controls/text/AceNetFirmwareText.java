/*
 * Shows "FW Version: " followed by the firmware version reported by one ACE network module. The
 * module index is passed in the constructor as a control parameter. The link step reads it back
 * from the parameters and binds an internal text property to that module's firmware-version
 * property. The update step copies the bound text into the displayed text.
 */
package pro.alvetro.directout.gui.ace.controls.text;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultText;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceNetworkFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceNetFirmwareText extends DefaultText {

    public static final String PARAMETER_MODULE = "moduleIdx";

    protected int moduleIdx;

    private @DefaultListenable
    ReadOnlyStringWrapper theText;

    public AceNetFirmwareText(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
        // The index is stored only as a parameter here. The field is filled later, when
        // linkToProperties reads it back.
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_MODULE, moduleIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setStyle("-fx-fill: -fx-high-contrast-text;");
    }


    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The parameter holds the int boxed as an Integer from the constructor, so this cast
        // unboxes it.
        moduleIdx = (Integer) getParameters().get(PARAMETER_MODULE);
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceNetworkFacade moduleFacade = theFacade.getNetworkFacade(moduleIdx);

        // The "-" start value is replaced as soon as the binding below is attached, because
        // binding takes the binding's current value.
        theText = new ReadOnlyStringWrapper("-");
        theText.bind(Bindings.createStringBinding(() -> {
                String version = moduleFacade.getFwVersionStatus();
                // A blank version, for example "  ", is shown as "FW Version: -" rather than an
                // empty label.
                return "FW Version: " + (version.isBlank() ? "-" : version);
            },
            moduleFacade.fwVersionStatusProperty()
        ));
    }

    @Override
    public void updateStatus() {
        // The displayed text changes only when this method runs, not directly through the binding.
        String text = theText.get();
        setText(text);
    }
}
