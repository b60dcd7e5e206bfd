/*
 * Shows, on a small read-only button, the trigger channel count the port manager keeps for the
 * port given at construction. setup reads the port from the parameter map, linkToProperties
 * fetches the manager's count property once, and updateStatus writes its current value as text.
 * setup must come before linkToProperties so myPort is set, and linkToProperties before
 * updateStatus so the property is not null.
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
 * Button shows number of trigger blocks in the channel.
 */
public class MavenEARSStatusChannelMainReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";
    private MavenData.EARSPortEnum myPort;
    @DefaultListenable
    private ReadOnlyIntegerProperty triggerChannelsFor;

    public MavenEARSStatusChannelMainReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, MavenData.EARSPortEnum port) {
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
        // The property is kept as returned, with no wrapper or rebinding, since the port is fixed
        // after setup; only the one-argument form of getTriggerChannelsFor is used, without a
        // half-port flag.
        triggerChannelsFor = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX)
                .getEarsPortManagerFacade()
                .getTriggerChannelsFor(myPort);
    }

    public void updateStatus() {
        setText("" + triggerChannelsFor.get());
    }
}
