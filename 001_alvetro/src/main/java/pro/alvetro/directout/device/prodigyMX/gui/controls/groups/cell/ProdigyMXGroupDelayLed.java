/*
 * Shows and toggles whether a DSP channel's delay plugin belongs to one group, as an LED cell.
 * linkToProperties takes the device's groups-assignment facade. A listener on every insert point's
 * reference then finds the delay behind the channel's delay plugin and rebinds to that delay's
 * assignment value, or to none. updateStatus draws from that value, while clicks and action write
 * through the facade for the current delay.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.groups.cell;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXGroupsAssignmentFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.delay.ProdigyMXDelayFacade;
import pro.alvetro.directout.device.prodigyMX.facade.plugin.ProdigyMXInsertPointFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXGroupDelayLed extends DefaultOnOffLed implements RebindableControl<ProdigyMXDelayFacade> {

    /**
     * The constructor stores the channel and group index in the control's parameters under these
     * keys, and later methods read them back with casts.
     */
    public static final String PARAMETER_CHANNEL  = "channel";
    public static final String PARAMETER_GROUP_IDX = "groupIdx";

    private ProdigyMXGroupsAssignmentFacade groupsAssignmentFacade;
    /**
     * Kept in a field because the reference properties only get weak wrappers of it; without this
     * strong reference the listener could be collected and rebinding would stop.
     */
    private InvalidationListener invalidationListener;

    private ProdigyMXDelayFacade delayFacade;

    @DefaultListenable
    private SimpleObjectProperty<Object> valueProperty;

    public ProdigyMXGroupDelayLed(VirtualDeviceFX deviceFX, ChannelFX channelFX, int groupIndex) {
        super(
                deviceFX,
                19.0,
                new DefaultControlParameter(PARAMETER_CHANNEL, channelFX),
                new DefaultControlParameter(PARAMETER_GROUP_IDX, groupIndex)
        );
    }

    @Override
    public void linkToProperties(VirtualDeviceFX deviceFX) {
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(deviceFX).getDspFacade();
        groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade();

        ChannelFX channel = (ChannelFX)getParameters().get(PARAMETER_CHANNEL);
        // For a channel that is not a DSP channel, no listener or click handler is set and
        // valueProperty stays null, so updateStatus hides the LED.
        if (channel instanceof ProdigyMXDspChannelFX dspChannel) {
            // Rebind to the channel's delay plugin whenever a plugin reference changes
            invalidationListener = o -> {
                // getPluginIndex gives -1 when there is no delay plugin; otherwise the plugin's
                // reference index selects the delay facade from the DSP facade's delay list.
                int pluginIndex = dspChannel.getPluginIndex(ProdigyMXData.PluginType.DELAY);
                if (pluginIndex != -1) {
                    int delayIdx = dspChannel
                            .getPluginsUnmodifiable()
                            .get(pluginIndex)
                            .getReference()
                            .getIdx();
                    ProdigyMXDelayFacade delayFacade = dspFacade.getDelays().get(delayIdx);
                    changeBindings(delayFacade);
                } else {
                    changeBindings(null);
                }
            };
            for (ProdigyMXInsertPointFacade insertPointFacade : dspChannel.getPluginsUnmodifiable()) {
                insertPointFacade.referenceProperty().addListener(new WeakInvalidationListener(invalidationListener));
            }
            // Runs the listener once, so the LED is bound to the current delay before any
            // reference change fires.
            invalidationListener.invalidated(null);

            setOnMouseClicked(event -> {
                if (event.isAltDown()) {
                    return;
                }
                // A click inverts the state: if Bits.isBit reports this group in the current
                // assignment, removal is requested, otherwise addition.
                int groupIdx = (int)getParameters().get(PARAMETER_GROUP_IDX);
                Integer assignment = (Integer) valueProperty.get();
                boolean assigned = Bits.isBit(assignment, groupIdx);
                action(!assigned);
            });
        }
    }

    @Override
    public void updateStatus() {
        // With no bound delay the LED is grey and disabled, and it is hidden when the channel
        // cannot hold plugins.
        if (valueProperty == null) {
            setGray();
            setDisable(true);
            ChannelFX channel = (ChannelFX)getParameters().get(PARAMETER_CHANNEL);
            if (!(channel instanceof ProdigyMXDspChannelFX)) {
                setVisible(false);
            }
        } else {
            setDisable(false);
            int groupIdx = (int)getParameters().get(PARAMETER_GROUP_IDX);
            Integer assignment = (Integer) valueProperty.get();
            boolean assigned = Bits.isBit(assignment, groupIdx);
            setSelected(assigned);
        }
    }

    /**
     * Returns without effect while no delay is bound, so a null delayFacade never reaches the
     * facade.
     */
    public void action(boolean add) {
        if (valueProperty == null) {
            return;
        }
        int groupIdx = (int)getParameters().get(PARAMETER_GROUP_IDX);
        groupsAssignmentFacade.addToGroup(delayFacade, groupIdx, add);
    }

    @Override
    public void relinkToProperties(ProdigyMXDelayFacade facade) {
        // Called with a delay facade or null; the LED then follows that delay's assignment ValueFX
        // instead of the previous one.
        delayFacade = facade;
        if (delayFacade != null) {
            ValueFX valueFX = groupsAssignmentFacade.getDelayAssignmentValueFX(delayFacade);
            valueProperty = valueFX.valueProperty();
        } else {
            valueProperty = null;
        }
    }
}
