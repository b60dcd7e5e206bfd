/*
 * Provides a dimming overlay for an FIR equalizer control that is visible while the group channel
 * matching the equalizer's number has no EQs assigned. The facade either comes from the
 * constructor, stored as a parameter and read by linkToProperties, or is swapped in later through
 * relinkToProperties. Both routes bind groupAssignment to the size of that group's EQ list.
 * Because relinkToProperties unbinds a property that only linkToProperties creates, the two must
 * be called in that order. updateStatus maps the bound count to visibility and shows the overlay
 * whenever no facade is set.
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
import pro.alvetro.directout.device.prodigyMP.facade.eq.fir.ProdigyMPFirEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupContent;
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupsAssignmentFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPGroupEqDisablePane extends DefaultStackPane implements RebindableControl<ProdigyMPFirEqualizerFacade> {

    /**
     * Parameter key holding the equalizer facade passed to the first constructor.
     */
    private static final String PARAMETER_FACADE = "facade";

    @DefaultListenable
    protected IntegerProperty groupAssignment;

    /**
     * Null for placeholder panes until relinkToProperties supplies a facade.
     */
    private ProdigyMPFirEqualizerFacade equalizerFacade;

    /**
     * The constructor with {@link ProdigyMPFirEqualizerFacade} parameter is for instantiating
     *  panes that reflects the state of properties linked to EQs and groups
     */
    public ProdigyMPGroupEqDisablePane(final VirtualDeviceFX virtualDeviceFX, final ProdigyMPFirEqualizerFacade equalizerFacade) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_FACADE, equalizerFacade));
    }

    /**
     * The no args constructor is for instantiating panes that are empty placeholders that are populated with
     *  the proper instance of {@link ProdigyMPFirEqualizerFacade} datum through the {@link ProdigyMPGroupEqDisablePane#relinkToProperties(ProdigyMPFirEqualizerFacade)} method
     */
    public ProdigyMPGroupEqDisablePane(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {

        // The overlay is black at 0.4 opacity over the controls beneath it. With pick-on-bounds
        // off, picking follows the node's shape instead of its bounding box.
        setStyle("-fx-background-color: black");
        setOpacity(0.4);
        setPickOnBounds(false);
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {

        // Recreated on each call, and left unbound at 1 when no facade was supplied.
        groupAssignment = new SimpleIntegerProperty(1);
        equalizerFacade = (ProdigyMPFirEqualizerFacade) getParameters().get(PARAMETER_FACADE);
        if (equalizerFacade != null) {
            final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
            final List<ProdigyMPGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
            final int number = equalizerFacade.getNumber();
            // getNumber selects the group channel by index, so a number outside the list throws.
            final ProdigyMPGroupChannelFX myChannel = groupChannels.get(number);
            final ProdigyMPGroupsAssignmentFacade groupsAssignmentFacade = ProdigyMPGroupsAssignmentFacade.getInstance(virtualDeviceFX);
            final ProdigyMPGroupContent groupContent = groupsAssignmentFacade.getGroupContent(myChannel);
            final ObservableList<ProdigyMPFirEqualizerFacade> eqsUnmodifiable = groupContent.getEqsUnmodifiable();
            // Bindings.size follows the EQ list as items are added or removed, so the count needs
            // no manual refresh.
            final IntegerBinding subscribed = Bindings.size(eqsUnmodifiable);
            groupAssignment.bind(subscribed);
        }
    }

    public void updateStatus() {
        if (equalizerFacade == null) {
            setVisible(true);
            return;
        }
        final int i = groupAssignment.get();
        // Only a count of exactly zero shows the overlay. For example, one assigned EQ gives 1 and
        // the pane hides, while an empty group gives 0 and it dims the controls.
        final boolean visible = i == 0;
        setVisible(visible);
    }

    @Override
    public void relinkToProperties(final ProdigyMPFirEqualizerFacade properties) {
        equalizerFacade = properties;
        // A bound property rejects set, so unbinding must come before the fallback below. It also
        // detaches the previous facade's group.
        groupAssignment.unbind();
        if (properties != null) {
            // The new facade's own device is used to locate the DSP and group facades.
            final VirtualDeviceFX virtualDeviceFX = properties.getVirtualDeviceFX();
            final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
            final List<ProdigyMPGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
            final int number = properties.getNumber();
            final ProdigyMPGroupChannelFX myChannel = groupChannels.get(number);
            final ProdigyMPGroupsAssignmentFacade groupsAssignmentFacade = ProdigyMPGroupsAssignmentFacade.getInstance(virtualDeviceFX);
            final ProdigyMPGroupContent groupContent = groupsAssignmentFacade.getGroupContent(myChannel);
            final ObservableList<ProdigyMPFirEqualizerFacade> eqsUnmodifiable = groupContent.getEqsUnmodifiable();
            final IntegerBinding subscribed = Bindings.size(eqsUnmodifiable);
            groupAssignment.bind(subscribed);
        } else {
            // Reset to 1 when the facade is cleared, though updateStatus still shows the overlay
            // since the facade is null.
            groupAssignment.set(1);
        }
    }
}
