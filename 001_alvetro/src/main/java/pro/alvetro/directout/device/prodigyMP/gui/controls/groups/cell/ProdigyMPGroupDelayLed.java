/*
 * Shows and toggles whether a channel's delay plugin belongs to one group. linkToProperties
 * fetches the assignment facade and, for DSP channels, watches the channel's insert points so the
 * LED follows whichever delay facade is inserted, or none. relinkToProperties points valueProperty
 * at that delay's assignment bitmask. updateStatus paints this group's bit, and action sends an
 * add or remove through the assignment facade.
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
import pro.alvetro.directout.device.prodigyMP.facade.delay.ProdigyMPDelayFacade;
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupsAssignmentFacade;
import pro.alvetro.directout.device.prodigyMP.facade.plugin.ProdigyMPInsertPointFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPGroupDelayLed extends DefaultOnOffLed implements RebindableControl<ProdigyMPDelayFacade> {

    /**
     * Holds the delay's group bitmask, or null while no delay plugin is bound; action and
     * updateStatus check for that.
     */
    @DefaultListenable
    private SimpleObjectProperty<Object> valueProperty;
    private ProdigyMPDelayFacade delayFacade;
    private ProdigyMPGroupsAssignmentFacade assignmentFacade;
    /**
     * The insert points hold this listener only through weak wrappers, so this field keeps it
     * alive; without it the listener could be collected and rebinding would stop.
     */
    private InvalidationListener invalidationListener;

    public ProdigyMPGroupDelayLed(VirtualDeviceFX virtualDeviceFX, ChannelFX channelFX, int groupIndex) {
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

        // Non-DSP channels get no listener and no click handler, so valueProperty stays null and
        // updateStatus hides the LED.
        if (channel instanceof ProdigyMPDspChannelFX) {
            ProdigyMPDspChannelFX dspChannelFX = (ProdigyMPDspChannelFX) channel;
            // Rebind whenever the delay plugin inserted on this channel changes
            invalidationListener = observable -> {
                // getPluginIndex gives -1 when no delay is inserted. Otherwise the insert point's
                // reference index selects the delay facade from the DSP facade's list.
                int pluginIndex = dspChannelFX.getPluginIndex(ProdigyMPData.PluginType.DELAY);
                if (pluginIndex != -1) {
                    int delayIdx = dspChannelFX.getPluginsUnmodifiable().get(pluginIndex).getReference().getIdx();
                    ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
                    changeBindings((ProdigyMPDelayFacade) dspFacade.getDelays().get(delayIdx));
                } else {
                    changeBindings(null);
                }
            };

            for (ProdigyMPInsertPointFacade insertPointFacade : dspChannelFX.getPluginsUnmodifiable()) {
                insertPointFacade.referenceProperty().addListener(new WeakInvalidationListener(invalidationListener));
            }
            // Running the listener once by hand binds to the current delay before any reference
            // changes.
            invalidationListener.invalidated(null);

            setOnMouseClicked(event -> {
                if (!event.isAltDown()) {
                    // A 0 bit for this group means the delay is not assigned yet, so the click
                    // asks to add it; a 1 asks to remove it.
                    int add = Bits.getBit((Integer) valueProperty.get(), groupIdx);
                    action(add == 0);
                }
            });
        }
    }

    public void action(boolean add) {
        // The panel's alt-click calls action on all three LEDs of a cell, even when this channel
        // has no delay plugin, and this check turns that call into a no-op.
        if (valueProperty != null) {
            int groupIdx = (Integer) getParameters().get("groupIdx");
            assignmentFacade.addToGroup(delayFacade, groupIdx, add);
        }
    }

    @Override
    public void updateStatus() {
        if (valueProperty == null) {
            setGray();
            setDisable(true);
            ChannelFX channel = (ChannelFX) getParameters().get("channel");
            // A DSP channel without a delay stays visible but grey and disabled; only non-DSP
            // channels are hidden.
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
    public void relinkToProperties(ProdigyMPDelayFacade delayFacade) {
        this.delayFacade = delayFacade;
        if (delayFacade != null) {
            ValueFX valueFX = assignmentFacade.getDelayAssignmentValueFX(this.delayFacade);
            valueProperty = valueFX.valueProperty();
        } else {
            valueProperty = null;
        }
    }
}
