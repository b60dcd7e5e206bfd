/*
 * A 115x25 read-only button whose label follows the live port value held by the EARS facade of its
 * own port. setup() builds an equality binding between that value and the button's port, then
 * binds the text to it. The label therefore switches between the port's two descriptions by
 * itself, and the empty linkToProperties() and updateStatus() play no part.
 */
package pro.alvetro.directout.gui.ace.redundancy.readonly;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceEARSFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSMainPortReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";
    private BooleanBinding isHalfPort;

    public AceEARSMainPortReadOnlyBtn(final VirtualDeviceFX virtualDeviceFX,
                                      final AceData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 115, 25);

        // Ready to use parameters
        AceData.EARSPortEnum myPort = (AceData.EARSPortEnum) getParameters().get(PARAMETER_PORT);
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceEARSFacade facade = theFacade.getEARSFacade(myPort);
        // True while the facade holds this same port. For example, port X whose facade reports X
        // gives true, and any other value gives false.
        isHalfPort = Bindings.equal(facade.portProperty(), myPort);
        String text = myPort.getDescription(myPort.getCode() + 1);
        setText(text);
        // Picks description2 while isHalfPort is true and description1 otherwise. Because
        // textProperty is bound from here on, any later setText call on this button throws.
        textProperty().bind(Bindings.when(isHalfPort).then(myPort.getDescription2()).otherwise(myPort.getDescription1()));
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {

    }
}
