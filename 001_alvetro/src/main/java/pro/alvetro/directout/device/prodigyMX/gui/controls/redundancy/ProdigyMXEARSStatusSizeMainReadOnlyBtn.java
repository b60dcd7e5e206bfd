/*
 * Shows, as the button text, the count of valid channels that the port manager reports for one
 * EARS port. The port arrives as a constructor parameter and setup reads it back. linkToProperties
 * uses that port to fetch the count property, and updateStatus turns the count into text. setup
 * must therefore run before linkToProperties, and both must run before updateStatus, which would
 * otherwise read a null field.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXEARSStatusSizeMainReadOnlyBtn extends DefaultReadOnlyButton {
    public static final String PARAMETER_PORT = "port";

    //Initialized by setup
    private ProdigyMXData.EARSPortEnum myPort;

    //Properties to track
    @DefaultListenable
    private ReadOnlyIntegerProperty validChannelsFor;

    public ProdigyMXEARSStatusSizeMainReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, ProdigyMXData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX parent) {
        super.setup(parent);
        // The cast holds because the constructor stores an EARSPortEnum under PARAMETER_PORT.
        myPort = (ProdigyMXData.EARSPortEnum) getParameters().get(PARAMETER_PORT);
        GUIHelper.setPrefSize(this, 36, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
    }

    /**
     * Only stores a reference to the property; updateStatus reads the current count from it on
     * each call.
     */
    public void linkToProperties(VirtualDeviceFX parent) {
        //Link properties
        validChannelsFor = ProdigyMXFacade.getInstance(parent).getEarsPortManagerFacade().getValidChannelsFor(myPort);
    }

    public void updateStatus() {
        // Concatenating with an empty string gives the decimal text of the count, so 32 shows as
        // "32".
        setText(validChannelsFor.get() + "");
    }

}
