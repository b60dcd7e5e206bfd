/*
 * Read-only button that shows how many channels belong to one automix group. The constructor
 * stores the group ordinal as a control parameter. linkToProperties reads the ordinal back and
 * fetches that group's observable channel list from the automix groups facade. updateStatus writes
 * the list's size as the button text. linkToProperties must run before updateStatus, because
 * channels stays null until then.
 */
package pro.alvetro.directout.gui.maven.btn.automix;

import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupsFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAutomixGroupMembersButton extends DefaultReadOnlyButton {


    private static final String PARAMETER_ORDINAL = "ordinal";


    @DefaultListenable
    private ObservableList<MavenFlexChannelFX> channels;

    public MavenAutomixGroupMembersButton(VirtualDeviceFX virtualDeviceFX, int groupOrdinal) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_ORDINAL, groupOrdinal));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 90, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int groupOrdinal = (int)getParameters().get(PARAMETER_ORDINAL);
        AutomixGroupsFacade groupsFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade().getAutomixGroupsFacade();
        channels = groupsFacade.getChannelsFromGroupOrdinal(groupOrdinal);

    }

    public void updateStatus() {
        int size = channels.size();
        // Concatenating with an empty string turns the count into its decimal text, so a group
        // with three members shows 3.
        setText(size + "");
    }


}
