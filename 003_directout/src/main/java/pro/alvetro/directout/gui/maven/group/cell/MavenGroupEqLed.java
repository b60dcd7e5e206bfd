/*
 * Shows and toggles whether the FIR equalizer inserted on a DSP channel is assigned to one group.
 * The channel and group index are stored as control parameters. linkToProperties gets the groups
 * assignment facade and listens to the reference of every insert point on the channel. On each
 * change the listener finds the FIR equalizer currently inserted and rebinds to it, or to nothing.
 * relinkToProperties takes that equalizer's assignment value as valueProperty, which updateStatus
 * uses to draw the LED. action writes changes through the assignment facade. On a channel that is
 * not a DSP channel the LED has no value and is hidden.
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
import pro.alvetro.directout.facade.maven.eq.fir.MavenFirEqualizerFacade;
import pro.alvetro.directout.facade.maven.MavenGroupsAssignmentFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenGroupEqLed extends DefaultOnOffLed implements RebindableControl<MavenFirEqualizerFacade> {

    private static final String PARAMETER_CHANNEL = "channel";
    private static final String PARAMETER_GROUP_IDX = "groupIdx";
    @DefaultListenable
    private SimpleObjectProperty<Object> valueProperty;
    /**
     * The FIR equalizer currently bound, or null when none is inserted on the channel.
     */
    private MavenFirEqualizerFacade equalizerFacade;
    private MavenGroupsAssignmentFacade groupsAssignmentFacade;
    /**
     * Held strongly here because the insert points only get weak wrappers of it. Dropping this
     * field would let the listener be collected, and rebinding would stop.
     */
    private InvalidationListener invalidationListener;


    public MavenGroupEqLed(VirtualDeviceFX virtualDeviceFX, ChannelFX channelFX, int groupIndex) {
        super(
                virtualDeviceFX, 19,
                new DefaultControlParameter[]{
                        new DefaultControlParameter(PARAMETER_CHANNEL, channelFX),
                        new DefaultControlParameter(PARAMETER_GROUP_IDX, groupIndex)
                }
        );
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenFacade mavenFacade = MavenFacade.getInstance(virtualDeviceFX);

        MavenDspFacade dspFacade = mavenFacade.getDspFacade();
        groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade();
        ChannelFX channel = (ChannelFX) getParameters().get("channel");
        // Non-DSP channels get no listener and no click handler, so valueProperty remains null and
        // updateStatus hides the LED.
        if (channel instanceof MavenDspChannelFX dspChannel) {
            // rebind to the FIR equalizer currently inserted on this channel
            invalidationListener = observable -> {

                // The listener searches for the FIR equalizer plugin. An index of -1 means none is
                // inserted, and the binding is cleared.
                int pluginIndex = dspChannel.getPluginIndex(MavenData.PluginType.FIR_EQUALIZER);
                if (pluginIndex != -1) {
                    // The insert point's reference index selects the matching facade from the DSP
                    // facade's FIR equalizer list.
                    int eqIdx = dspChannel.getPluginsUnmodifiable().get(pluginIndex).getReference().getIdx();
                    MavenFirEqualizerFacade eqFacade = dspFacade.getFirEqualizers().get(eqIdx);
                    changeBindings(eqFacade);
                } else {
                    changeBindings(null);
                }
            };

            for (MavenInsertPointFacade nextPlugin : dspChannel.getPluginsUnmodifiable()) {
                nextPlugin.referenceProperty().addListener(new WeakInvalidationListener(invalidationListener));
            }
            // Invoked once at link time, so the LED starts bound to whatever equalizer is inserted
            // now.
            invalidationListener.invalidated(null);

            setOnMouseClicked(event -> {
                if (!event.isAltDown()) {
                    int groupIdx = (Integer) getParameters().get(PARAMETER_GROUP_IDX);
                    Integer assignment = (Integer) valueProperty.get();
                    // A plain click reads bit groupIdx of the assignment value through Bits.isBit
                    // and asks for the opposite state. Alt-clicks are left to the panel, which
                    // sets all three LEDs together.
                    boolean assigned = Bits.isBit(assignment, groupIdx);
                    action(!assigned);
                }
            });

        }
    }

    public void updateStatus() {
        // With no equalizer bound, the LED is shown gray and disabled. It is also hidden if the
        // channel is not a DSP channel.
        if (valueProperty == null) {
            setGray();
            setDisable(true);
            ChannelFX channel = (ChannelFX) getParameters().get(PARAMETER_CHANNEL);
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
        // Returns without effect when no equalizer is bound, including for Alt-clicks coming from
        // the panel.
        if (this.valueProperty == null) return;
        int groupIdx = (Integer) getParameters().get(PARAMETER_GROUP_IDX);
        // Asks the assignment facade to add the equalizer to group groupIdx, or to remove it from
        // that group.
        groupsAssignmentFacade.addToGroup(equalizerFacade, groupIdx, add);

    }

    @Override
    public void relinkToProperties(MavenFirEqualizerFacade equalizerFacade) {
        // The equalizer is stored before the value is looked up, because action passes this same
        // field to addToGroup.
        this.equalizerFacade = equalizerFacade;
        if (equalizerFacade != null) {
            ValueFX valueFX = groupsAssignmentFacade.getEqAssignmentValueFX(this.equalizerFacade);
            this.valueProperty = valueFX.valueProperty();
        } else {
            this.valueProperty = null;
        }
    }

}
