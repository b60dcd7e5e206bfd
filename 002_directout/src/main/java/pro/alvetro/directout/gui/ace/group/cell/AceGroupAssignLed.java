/*
 * Drives one LED that shows and toggles whether a channel belongs to one group together with the
 * delay and FIR equalizer plugins inserted on it. linkToProperties resolves the groups assignment
 * facade from the device and binds levelAssignment to the channel's assignment value. For a DSP
 * channel it also binds delayAssignment and eqAssignment to the assignment values of whichever
 * delay and equalizer its insert points reference, and re-resolves them when a reference changes.
 * A click reads the level bit for the group and calls action, which sends the same add or remove
 * to the channel and to each resolved plugin; updateStatus lights the LED only when the bit is set
 * in all three values.
 */
package pro.alvetro.directout.gui.ace.group.cell;

import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceInsertPointFacade;
import pro.alvetro.directout.facade.ace.delay.AceDelayFacade;
import pro.alvetro.directout.facade.ace.eq.fir.AceFirEqualizerFacade;
import pro.alvetro.directout.facade.ace.group.AceGroupsAssignmentFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceGroupAssignLed extends DefaultOnOffLed {
    private AceGroupsAssignmentFacade assignmentFacade;
    /**
     * Kept in a field because the insert points get only WeakInvalidationListener wrappers, which
     * reference it weakly; without this strong reference the listener could be collected and stop
     * firing.
     */
    private InvalidationListener invalidationListener;
    /**
     * Delay and equalizer currently found on the channel, or null when none is inserted; action
     * reads them to carry a group change over to the plugins.
     */
    private AceDelayFacade delayFacade;
    private AceFirEqualizerFacade eqFacade;
    /**
     * The three assignment values as ints; delay and eq stay at 0 when the channel has no such
     * plugin or is not a DSP channel.
     */
    @DefaultListenable
    private IntegerProperty levelAssignment;
    @DefaultListenable
    private IntegerProperty delayAssignment;
    @DefaultListenable
    private IntegerProperty eqAssignment;


    public AceGroupAssignLed(VirtualDeviceFX virtualDeviceFX, double size, ChannelFX channelFX, int groupIdx) {
        super(
                virtualDeviceFX, size,
                new DefaultControlParameter[]{
                        new DefaultControlParameter("channel", channelFX),
                        new DefaultControlParameter("groupIdx", groupIdx),
                }
        );
        
    }

    /**
     * Creates the three properties at 0; linkToProperties binds them, so this must run before it
     * or the bind calls fail on null.
     */
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        levelAssignment = new SimpleIntegerProperty(0);
        delayAssignment = new SimpleIntegerProperty(0);
        eqAssignment = new SimpleIntegerProperty(0);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        ChannelFX channel = (ChannelFX) getParameters().get("channel");
        int groupIdx = (Integer) getParameters().get("groupIdx");

        AceFacade aceFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = aceFacade.getDspFacade();
        assignmentFacade = dspFacade.getGroupsAssignmentFacade();

        ValueFX valueFX = assignmentFacade.getChannelAssignmentValueFX(channel);
        // The binding recomputes on each change of valueProperty and unboxes the value through
        // getValue(Integer.class).
        levelAssignment.bind(Bindings.createIntegerBinding(() -> valueFX.getValue(Integer.class), valueFX.valueProperty()));

        if (channel instanceof AceDspChannelFX dspChannel) {
            // re-resolve the delay and EQ plugins whenever an insert point reference changes
            invalidationListener = observable -> {

                // -1 means no delay plugin is inserted on the channel.
                int delayPos = dspChannel.getPluginIndex(AceData.PluginType.DELAY);
                if (delayPos != -1) {
                    // The insert point's reference index selects the matching facade in the DSP
                    // facade's delay list; bind then replaces any earlier binding, so no explicit
                    // unbind is needed on this path.
                    int delayIdx = dspChannel.getPluginsUnmodifiable().get(delayPos).getReference().getIdx();
                    delayFacade = dspFacade.getDelays().get(delayIdx);
                    ValueFX valueFX1 = assignmentFacade.getDelayAssignmentValueFX(delayFacade);
                    delayAssignment.bind(Bindings.createIntegerBinding(
                            () -> valueFX1.getValue(Integer.class),
                            valueFX1.valueProperty()));
                } else {
                    // Unbind comes first because a bound JavaFX property rejects set; clearing to
                    // 0 drops the previous delay's group bits.
                    delayFacade = null;
                    delayAssignment.unbind();
                    delayAssignment.set(0);
                }

                int eqPos = dspChannel.getPluginIndex(AceData.PluginType.FIR_EQUALIZER);
                if (eqPos != -1) {
                    int eqIdx = dspChannel.getPluginsUnmodifiable().get(eqPos).getReference().getIdx();
                    eqFacade = dspFacade.getFirEqualizers().get(eqIdx);
                    ValueFX valueFX1 = assignmentFacade.getEqAssignmentValueFX(eqFacade);
                    eqAssignment.bind(Bindings.createIntegerBinding(
                            () -> valueFX1.getValue(Integer.class),
                            valueFX1.valueProperty()));
                } else {
                    eqFacade = null;
                    eqAssignment.unbind();
                    eqAssignment.set(0);
                }

            };

            // Only insert points present at this moment get the listener; any reference change
            // triggers a full re-resolve of both plugins.
            for (AceInsertPointFacade insertPointFacade : dspChannel.getPluginsUnmodifiable()) {
                insertPointFacade.referenceProperty().addListener(new WeakInvalidationListener(invalidationListener));
            }
            // Runs once up front with no observable, which the listener ignores, so the bindings
            // exist before the first click or status update.
            invalidationListener.invalidated(null);
        }

        // The toggle is chosen from the level bit alone: if bit groupIdx reads 0 the click calls
        // action(true), otherwise action(false), even when the plugin bits differ.
        setOnMouseClicked(event -> {
            int levelAssignment = this.levelAssignment.get();
            action(Bits.getBit(levelAssignment, groupIdx) == 0);
        });
    }

    /**
     * Applies the change to the channel first, then to the delay and equalizer only when a facade
     * is resolved and that plugin type is still present on the channel.
     */
    public void action(boolean add) {
        ChannelFX channel = (ChannelFX) getParameters().get("channel");
        int groupIdx = (Integer) getParameters().get("groupIdx");
        assignmentFacade.addToGroup(channel, groupIdx, add);
        if (channel instanceof AceDspChannelFX dspChannel) {

            if (!Objects.isNull(delayFacade)) {
                int delayPos = dspChannel.getPluginIndex(AceData.PluginType.DELAY);
                if (delayPos != -1) {
                    assignmentFacade.addToGroup(delayFacade, groupIdx, add);
                }
            }
            if (!Objects.isNull(eqFacade)) {
                int eqPos = dspChannel.getPluginIndex(AceData.PluginType.FIR_EQUALIZER);
                if (eqPos != -1) {
                    assignmentFacade.addToGroup(eqFacade, groupIdx, add);
                }
            }
        }
    }

    /**
     * All three bits must be set for the LED to show selected; one missing bit leaves it off.
     */
    public void updateStatus() {
        int groupIdx = (Integer) getParameters().get("groupIdx");
        boolean assigned =
                Bits.isBit(levelAssignment.get(), groupIdx) &&
                Bits.isBit(delayAssignment.get(), groupIdx) &&
                Bits.isBit(eqAssignment.get(), groupIdx);
        setSelected(assigned);
    }
}
