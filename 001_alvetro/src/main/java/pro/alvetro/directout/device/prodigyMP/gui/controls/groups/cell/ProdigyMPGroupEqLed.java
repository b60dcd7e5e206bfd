/*
 * Shows and toggles whether a channel's FIR equalizer plugin belongs to one group.
 * linkToProperties fetches the assignment facade and, for DSP channels, listens to every insert
 * point's reference so the LED follows the FIR equalizer inserted on that channel, or none.
 * relinkToProperties points valueProperty at that equalizer's assignment bitmask, or clears it.
 * updateStatus shows this group's bit, and action asks the assignment facade to add or remove the
 * equalizer for this group.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.groups.cell;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.eq.fir.ProdigyMPFirEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupsAssignmentFacade;
import pro.alvetro.directout.device.prodigyMP.facade.plugin.ProdigyMPInsertPointFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPGroupEqLed extends DefaultOnOffLed implements RebindableControl<ProdigyMPFirEqualizerFacade> {

    /**
     * Holds the equalizer's group bitmask, or null while the channel has no FIR equalizer bound;
     * action and updateStatus test for null.
     */
    @DefaultListenable
    private SimpleObjectProperty<Object> valueProperty;
    private ProdigyMPFirEqualizerFacade equalizerFacade;
    private ProdigyMPGroupsAssignmentFacade assignmentFacade;
    /**
     * The insert points reference this listener only weakly, so keeping it in a field stops it
     * from being garbage-collected while the LED exists.
     */
    private InvalidationListener invalidationListener;

    public ProdigyMPGroupEqLed(VirtualDeviceFX virtualDeviceFX, ChannelFX channelFX, int groupIndex) {
        super(
                virtualDeviceFX,
                19,
                new DefaultControlParameter("channel", channelFX),
                new DefaultControlParameter("groupIdx", groupIndex)
        );
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ChannelFX channel = (ChannelFX) getParameters().get("channel");
        int groupIdx = (Integer) getParameters().get("groupIdx");
        assignmentFacade = ProdigyMPGroupsAssignmentFacade.getInstance(virtualDeviceFX);

        // Channels of other types skip the listener and click handler entirely, leaving
        // valueProperty null so updateStatus hides the LED.
        if (channel instanceof ProdigyMPDspChannelFX) {
            ProdigyMPDspChannelFX dspChannelFX = (ProdigyMPDspChannelFX) channel;

            // Rebind whenever the FIR equalizer plugin inserted on this channel changes
            invalidationListener = observable -> {
                // An index of -1 means no FIR equalizer is inserted, and the LED unbinds.
                // Otherwise the plugin's reference index picks the equalizer facade from the DSP
                // facade's list.
                int pluginIndex = dspChannelFX.getPluginIndex(ProdigyMPData.PluginType.FIR_EQUALIZER);
                if (pluginIndex != -1) {
                    int eqIdx = dspChannelFX.getPluginsUnmodifiable().get(pluginIndex).getReference().getIdx();
                    ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
                    changeBindings((ProdigyMPFirEqualizerFacade) dspFacade.getFirEqualizers().get(eqIdx));
                } else {
                    changeBindings(null);
                }
            };

            for (ProdigyMPInsertPointFacade insertPointFacade : dspChannelFX.getPluginsUnmodifiable()) {
                insertPointFacade.referenceProperty().addListener(new WeakInvalidationListener(invalidationListener));
            }

            // This first manual call binds to whatever equalizer is already inserted, since the
            // listener otherwise fires only on later changes.
            invalidationListener.invalidated(null);


            setOnMouseClicked(event -> {
                if (!event.isAltDown()) {
                    // If this group's bit is 0 the equalizer is not in the group and the click
                    // requests an add; if it is 1 the click requests a removal.
                    int add = Bits.getBit((Integer) valueProperty.get(), groupIdx);
                    action(add == 0);
                }
            });
        }

       }

    public void action(boolean add) {
        // The alt-click handler in the panel calls this on every LED of a cell, including when no
        // equalizer is bound, so the null check skips the request in that case.
        if (valueProperty != null) {
            int groupIdx = (Integer) getParameters().get("groupIdx");
            assignmentFacade.addToGroup(equalizerFacade, groupIdx, add);
        }
    }

    @Override
    public void updateStatus() {
        if (valueProperty == null) {
            setGray();
            setDisable(true);
            ChannelFX channel = (ChannelFX) getParameters().get("channel");
            // A DSP channel lacking an equalizer remains visible, greyed and disabled; only
            // channels of other types are hidden.
            if (!(channel instanceof ProdigyMPDspChannelFX)) {
                setVisible(false);
            }
            return;
        }

        setDisable(false);
        int groupIdx = (Integer) getParameters().get("groupIdx");
        setSelected(Bits.getBit((Integer) valueProperty.get(), groupIdx) == 1);
    }

    @Override
    public void relinkToProperties(ProdigyMPFirEqualizerFacade equalizerFacade) {
         // Passing null unbinds the LED; otherwise the equalizer's assignment value supplies the
         // bitmask that updateStatus and the click handler read.
         this.equalizerFacade = equalizerFacade;
        if (equalizerFacade != null) {
            ValueFX valueFX = assignmentFacade.getEqAssignmentValueFX(this.equalizerFacade);
            valueProperty = valueFX.valueProperty();
        } else {
            valueProperty = null;
        }
    }
}
