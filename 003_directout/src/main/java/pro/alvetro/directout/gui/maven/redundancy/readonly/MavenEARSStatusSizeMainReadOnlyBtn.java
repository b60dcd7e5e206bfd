/*
 * Shows, on a small read-only button, the valid channel count that the port manager keeps for the
 * port given at construction. setup reads the port, linkToProperties fetches the count property
 * once, and updateStatus writes its current value as text. setup must run first so myPort is set,
 * and linkToProperties before updateStatus so the property is not null.
 */
package pro.alvetro.directout.gui.maven.redundancy.readonly;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Button reflecting architecture element from its {@link MavenData#redundancyStatusData}.
 * Button shows length of the readout block in the channel.
 */
public class MavenEARSStatusSizeMainReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";
    private MavenData.EARSPortEnum myPort;
    @DefaultListenable
    private ReadOnlyIntegerProperty validChannelsFor;

    public MavenEARSStatusSizeMainReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, MavenData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        myPort = (MavenData.EARSPortEnum) this.getParameters().get(PARAMETER_PORT);
        GUIHelper.setPrefSize(this, 36, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // No wrapper or rebinding is needed here: the port this count belongs to is fixed after
        // setup.
        validChannelsFor = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX)
                .getEarsPortManagerFacade()
                .getValidChannelsFor(myPort);
    }

    public void updateStatus() {
        // A count of 8, for example, shows as "8".
        setText("" + validChannelsFor.get());
    }
}
