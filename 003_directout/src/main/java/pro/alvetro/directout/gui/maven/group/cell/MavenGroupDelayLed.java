/*
 * Shows and toggles whether the delay inserted on a DSP channel is assigned to one group. The
 * channel and group index are stored as control parameters. linkToProperties gets the groups
 * assignment facade and attaches a listener to every insert point of the channel. Whenever a
 * reference changes, that listener looks up the delay currently inserted and rebinds to it, or to
 * nothing. relinkToProperties takes that delay's assignment value as valueProperty. updateStatus
 * draws the LED from that value, and action writes changes through the assignment facade. A
 * channel that is not a DSP channel leaves the LED without a value, and it is hidden.
 */
package pro.alvetro.directout.gui.maven.group.cell;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenInsertPointFacade;
import pro.alvetro.directout.facade.maven.delay.MavenDelayFacade;
import pro.alvetro.directout.facade.maven.MavenGroupsAssignmentFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenGroupDelayLed extends DefaultOnOffLed implements RebindableControl<MavenDelayFacade> {

    public static final String PARAMETER_CHANNEL = "channel";
    public static final String PARAMETER_GROUP_IDX = "groupIdx";

    private MavenGroupsAssignmentFacade groupsAssignmentFacade;
    /**
     * Kept in a field because only weak wrappers of it are registered on the insert points.
     * Without this strong reference the listener could be garbage-collected and the LED would stop
     * following delay changes.
     */
    private InvalidationListener invalidationListener;
    /**
     * The delay currently bound, or null when the channel has no delay inserted.
     */
    private MavenDelayFacade delayFacade;
    @DefaultListenable
    private SimpleObjectProperty<Object> valueProperty;


    public MavenGroupDelayLed(VirtualDeviceFX virtualDeviceFX, ChannelFX channelFX, int groupIndex) {
        super(
                virtualDeviceFX, 19,
                new DefaultControlParameter[]{
                        new DefaultControlParameter(PARAMETER_CHANNEL, channelFX),
                        new DefaultControlParameter(PARAMETER_GROUP_IDX, groupIndex)}
        );
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        MavenFacade mavenFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = mavenFacade.getDspFacade();
        groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade();
        ChannelFX channel = (ChannelFX) getParameters().get("channel");
        // Only DSP channels have insert points. For any other channel, no listener or click
        // handler is set up, and valueProperty stays null.
        if (channel instanceof MavenDspChannelFX dspChannel) {
            // rebind to the delay currently inserted on this channel
            invalidationListener = observable -> {

                // An index of -1 means that no delay plugin sits on the channel. In that case the
                // binding is cleared.
                int pluginIndex = dspChannel.getPluginIndex(MavenData.PluginType.DELAY);
                if (pluginIndex != -1) {
                    // The insert point's reference gives the index of the delay, and that index
                    // picks its facade out of the DSP facade's delay list.
                    int delayIdx = dspChannel.getPluginsUnmodifiable().get(pluginIndex).getReference().getIdx();
                    MavenDelayFacade delayFacade = dspFacade.getDelays().get(delayIdx);
                    changeBindings(delayFacade);
                } else {
                    changeBindings(null);
                }
            };

            for (MavenInsertPointFacade nextPlugin : dspChannel.getPluginsUnmodifiable()) {
                nextPlugin.referenceProperty().addListener(new WeakInvalidationListener(invalidationListener));
            }
            // Called once straight away, so the LED is bound to the current delay before any
            // reference changes.
            invalidationListener.invalidated(null);

            setOnMouseClicked(event -> {
                if (!event.isAltDown()) {
                    int groupIdx = (Integer) getParameters().get(PARAMETER_GROUP_IDX);
                    Integer assignment = (Integer) valueProperty.get();
                    // The LED asks Bits.isBit about bit groupIdx of the assignment value, and a
                    // click requests the opposite state.
                    boolean assigned = Bits.isBit(assignment, groupIdx);
                    action(!assigned);
                }
            });

        }
    }

    public void updateStatus() {
        // With no delay bound, the LED turns gray and disabled. It is also hidden when the channel
        // is not a DSP channel.
        if (valueProperty == null) {
            setGray();
            setDisable(true);

            ChannelFX channel = (ChannelFX) getParameters().get("channel");
            if (!(channel instanceof MavenDspChannelFX)) setVisible(false);
            return;
        }

        setDisable(false);
        int groupIdx = (Integer) getParameters().get(PARAMETER_GROUP_IDX);
        Integer assignment = (Integer) valueProperty.get();
        boolean assigned = Bits.isBit(assignment, groupIdx);
        setSelected(assigned);

    }

    public void action(boolean add) {
        // Without a bound delay there is nothing to assign, so the call does nothing. This also
        // covers Alt-clicks from the panel.
        if (this.valueProperty == null) return;
        int groupIdx = (Integer) getParameters().get(PARAMETER_GROUP_IDX);
        // Adds the delay to group groupIdx, or removes it from that group, depending on add.
        groupsAssignmentFacade.addToGroup(delayFacade, groupIdx, add);

    }

    @Override
    public void relinkToProperties(MavenDelayFacade delayFacade) {
        // The delay is stored first, because action later passes this field to the assignment
        // facade.
        this.delayFacade = delayFacade;
        if (delayFacade != null) {
            ValueFX valueFX = groupsAssignmentFacade.getDelayAssignmentValueFX(this.delayFacade);
            this.valueProperty = valueFX.valueProperty();
        } else {
            this.valueProperty = null;
        }
    }

}
