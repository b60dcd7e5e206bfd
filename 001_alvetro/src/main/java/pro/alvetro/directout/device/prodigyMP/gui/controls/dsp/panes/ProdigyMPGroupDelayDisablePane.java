/*
 * Builds a translucent black overlay that is shown while no delay is assigned to the group channel
 * matching a delay facade. The facade comes either from the constructor parameter, read in
 * linkToProperties, or later from relinkToProperties. Both paths bind groupAssignment to the size
 * of that group's delay list. linkToProperties must run before relinkToProperties, because it
 * creates the property that relinking unbinds. updateStatus turns the current count into
 * visibility, and with no facade the overlay is shown regardless of the count.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.panes;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPGroupChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.delay.ProdigyMPDelayFacade;
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupContent;
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupsAssignmentFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPGroupDelayDisablePane extends DefaultStackPane implements RebindableControl<ProdigyMPDelayFacade> {

    /**
     * Key under which the delay facade is stored in the control parameters and read back in
     * linkToProperties.
     */
    private static final String PARAMETER_FACADE = "facade";

    @DefaultListenable
    protected IntegerProperty groupAssignment;

    protected ProdigyMPDelayFacade delayFacade;

    /**
     * The constructor with {@link ProdigyMPDelayFacade} parameter is for instantiating
     *  panes that reflects the state of properties linked to delays and groups
     */
    public ProdigyMPGroupDelayDisablePane(final VirtualDeviceFX virtualDeviceFX, final ProdigyMPDelayFacade delayFacade) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_FACADE, delayFacade));
    }

    /**
     * The no args constructor is for instantiating panes that are empty placeholders that are populated with
     *  the proper instance of {@link ProdigyMPDelayFacade} datum through the {@link ProdigyMPGroupDelayDisablePane#relinkToProperties(ProdigyMPDelayFacade)} method
     */
    public ProdigyMPGroupDelayDisablePane(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {

        // Black at 40 percent opacity dims the controls underneath. With pick-on-bounds off, mouse
        // picking follows the node's shape rather than its rectangular bounds.
        setStyle("-fx-background-color: black");
        setOpacity(0.4);
        setPickOnBounds(false);

    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {

        // A fresh property is made on every call, and with a null facade it stays unbound at 1.
        groupAssignment = new SimpleIntegerProperty(1);
        delayFacade = (ProdigyMPDelayFacade) getParameters().get(PARAMETER_FACADE);
        if (delayFacade != null) {
            final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
            final List<ProdigyMPGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
            final int number = delayFacade.getNumber();
            // The delay's number indexes the group channel list, so it must lie within that list's
            // range or get throws.
            final ProdigyMPGroupChannelFX myChannel = groupChannels.get(number);
            final ProdigyMPGroupsAssignmentFacade groupsAssignmentFacade = ProdigyMPGroupsAssignmentFacade.getInstance(virtualDeviceFX);
            final ProdigyMPGroupContent groupContent = groupsAssignmentFacade.getGroupContent(myChannel);
            final ObservableList<ProdigyMPDelayFacade> delaysUnmodifiable = groupContent.getDelaysUnmodifiable();
            // The size binding tracks additions to and removals from the group's delay list,
            // keeping groupAssignment current without manual updates.
            final IntegerBinding subscribed = Bindings.size(delaysUnmodifiable);
            groupAssignment.bind(subscribed);
        }
    }

    public void updateStatus() {
        if (delayFacade == null) {
            setVisible(true);
            return;
        }
        final int i = groupAssignment.get();
        // Visible only at zero. With two delays assigned the count is 2 and the overlay hides;
        // with none it shows and dims the controls.
        final boolean visible = i == 0;
        setVisible(visible);
    }

    @Override
    public void relinkToProperties(final ProdigyMPDelayFacade properties) {
        delayFacade = properties;
        // Unbinding first is required because calling set on a bound JavaFX property throws. It
        // also drops the binding to the previous facade's group.
        groupAssignment.unbind();
        if (properties != null) {
            // The device comes from the new facade itself, not from the one given at construction.
            final VirtualDeviceFX virtualDeviceFX = properties.getVirtualDeviceFX();
            final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
            final List<ProdigyMPGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
            final int number = properties.getNumber();
            final ProdigyMPGroupChannelFX myChannel = groupChannels.get(number);
            final ProdigyMPGroupsAssignmentFacade groupsAssignmentFacade = ProdigyMPGroupsAssignmentFacade.getInstance(virtualDeviceFX);
            final ProdigyMPGroupContent groupContent = groupsAssignmentFacade.getGroupContent(myChannel);
            final ObservableList<ProdigyMPDelayFacade> delaysUnmodifiable = groupContent.getDelaysUnmodifiable();
            final IntegerBinding subscribed = Bindings.size(delaysUnmodifiable);
            groupAssignment.bind(subscribed);
        } else {
            // Falls back to 1, though updateStatus still shows the overlay because the facade is
            // now null.
            groupAssignment.set(1);
        }
    }
}
