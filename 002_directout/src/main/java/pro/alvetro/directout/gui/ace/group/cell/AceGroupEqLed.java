/*
 * Shows and toggles whether the FIR equalizer inserted on a channel is assigned to one group. For
 * a DSP channel, linkToProperties looks up the equalizer referenced by the channel's insert
 * points, hands it or null to changeBindings, and repeats that lookup whenever any insert point
 * reference changes. relinkToProperties keeps the chosen facade and the raw value property of its
 * assignment, which updateStatus and the click handler read and action writes through the groups
 * assignment facade. A channel that is not a DSP channel never gets a value property, so its LED
 * is disabled and hidden.
 */
package pro.alvetro.directout.gui.ace.group.cell;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceInsertPointFacade;
import pro.alvetro.directout.facade.ace.eq.fir.AceFirEqualizerFacade;
import pro.alvetro.directout.facade.ace.group.AceGroupsAssignmentFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceGroupEqLed extends DefaultOnOffLed implements RebindableControl<AceFirEqualizerFacade> {

    private static final String PARAMETER_CHANNEL = "channel";
    private static final String PARAMETER_GROUP_IDX = "groupIdx";
    /**
     * Raw assignment value property of the resolved equalizer, read as an Integer; null while no
     * equalizer is inserted.
     */
    @DefaultListenable
    private SimpleObjectProperty<Object> valueProperty;
    private AceFirEqualizerFacade equalizerFacade;
    private AceGroupsAssignmentFacade groupsAssignmentFacade;
    /**
     * Strong reference to the listener the insert points see only through
     * WeakInvalidationListener; dropping it would let the listener be collected and stop
     * rebinding.
     */
    private InvalidationListener invalidationListener;


    public AceGroupEqLed(VirtualDeviceFX virtualDeviceFX, ChannelFX channelFX, int groupIndex) {
        super(
                virtualDeviceFX, 19,
                new DefaultControlParameter[]{
                        new DefaultControlParameter(PARAMETER_CHANNEL, channelFX),
                        new DefaultControlParameter(PARAMETER_GROUP_IDX, groupIndex)
                }
        );
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceFacade aceFacade = AceFacade.getInstance(virtualDeviceFX);

        AceDspFacade dspFacade = aceFacade.getDspFacade();
        groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade();
        ChannelFX channel = (ChannelFX) getParameters().get("channel");
        if (channel instanceof AceDspChannelFX dspChannel) {
            // rebind to the FIR equalizer currently inserted on this channel
            invalidationListener = observable -> {

                // -1 means the channel has no FIR equalizer inserted, and changeBindings receives
                // null.
                int pluginIndex = dspChannel.getPluginIndex(AceData.PluginType.FIR_EQUALIZER);
                if (pluginIndex != -1) {
                    // The insert point's reference index selects the facade from the DSP facade's
                    // FIR equalizer list.
                    int eqIdx = dspChannel.getPluginsUnmodifiable().get(pluginIndex).getReference().getIdx();
                    AceFirEqualizerFacade eqFacade = dspFacade.getFirEqualizers().get(eqIdx);
                    changeBindings(eqFacade);
                } else {
                    changeBindings(null);
                }
            };

            for (AceInsertPointFacade nextPlugin : dspChannel.getPluginsUnmodifiable()) {
                nextPlugin.referenceProperty().addListener(new WeakInvalidationListener(invalidationListener));
            }
            // Initial call with no observable resolves the current equalizer before the first
            // click or status update.
            invalidationListener.invalidated(null);

            // Alt-clicks are not handled here; a plain click flips the group bit, so a clear bit
            // calls action(true).
            setOnMouseClicked(event -> {
                if (!event.isAltDown()) {
                    int groupIdx = (Integer) getParameters().get(PARAMETER_GROUP_IDX);
                    Integer assignment = (Integer) valueProperty.get();
                    boolean assigned = Bits.isBit(assignment, groupIdx);
                    action(!assigned);
                }
            });

        }
    }

    public void updateStatus() {
        // With no equalizer resolved the LED is grayed and disabled, and it is hidden when the
        // channel is not a DSP channel, since no equalizer is ever looked up for it.
        if (valueProperty == null) {
            setGray();
            setDisable(true);
            ChannelFX channel = (ChannelFX) getParameters().get(PARAMETER_CHANNEL);
            if (!(channel instanceof AceDspChannelFX)) setVisible(false);
            return;
        }

        setDisable(false);
        int groupIdx = (Integer) getParameters().get(PARAMETER_GROUP_IDX);
        Integer assignment = (Integer) valueProperty.get();
        boolean assigned = Bits.isBit(assignment, groupIdx);
        setSelected(assigned);
    }

    public void action(boolean add) {
        // Without a resolved equalizer the request is ignored rather than sent with a null facade.
        if (this.valueProperty == null) return;
        int groupIdx = (Integer) getParameters().get(PARAMETER_GROUP_IDX);
        groupsAssignmentFacade.addToGroup(equalizerFacade, groupIdx, add);

    }

    @Override
    public void relinkToProperties(AceFirEqualizerFacade equalizerFacade) {
        this.equalizerFacade = equalizerFacade;
        if (equalizerFacade != null) {
            ValueFX valueFX = groupsAssignmentFacade.getEqAssignmentValueFX(this.equalizerFacade);
            this.valueProperty = valueFX.valueProperty();
        } else {
            this.valueProperty = null;
        }
    }

}
