/*
 * Extends a DSP channel with time adjust, automix settings (group, contribution, priority, mode)
 * and solo control. Each setting is backed by a ValueFX from the values map. Its setter writes to
 * that ValueFX, and a read-only wrapper bound to the ValueFX's valueProperty reflects the value
 * back, so getters follow the stored value rather than the last call. Three automix wrapper
 * channels present this channel's level, priority and contribution values as separate
 * FacadeChannelFX objects and share its system label. initListeners must run before solo works: it
 * links the routing destination to sourceOrdinal, which drives meter-source updates, and it
 * rebinds solo whenever the channel style changes.
 */
package pro.alvetro.directout.facade.maven.channel.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenLinkFacade;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.MavenRoutingFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.reference.MavenAutomixContributionChannel;
import pro.alvetro.directout.facade.maven.channel.plugin.reference.MavenAutomixGainChannel;
import pro.alvetro.directout.facade.maven.channel.plugin.reference.MavenAutomixPriorityChannel;
import pro.alvetro.directout.facade.maven.solo.MavenSoloFacade;
import pro.alvetro.directout.facade.maven.solo.MavenSoloHelper;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public class MavenFlexChannelFX extends MavenDspChannelFX {

    /**
     * Inclusive bounds published for callers; setTimeAdjust passes its argument to the ValueFX
     * without checking it against them.
     */
    public static final int MIN_TIME_ADJUST = 0;
    public static final int MAX_TIME_ADJUST = 511;

    /**
     * Looked up by key in the constructor; a map without the key gives null, and the binding set
     * up just after it then throws a NullPointerException.
     */
    private final ValueFX timeAdjustValue;
    private final ValueFX automixGroupValue;
    private final ValueFX automixContributionValue;
    private final ValueFX automixPriorityValue;
    private final ValueFX automixModeValue;

    /**
     * Starts false and stays false until bindSolo first runs on a channel style change, after
     * which it follows the solo facade.
     */
    private final BooleanProperty solo;

    private final ReadOnlyIntegerWrapper timeAdjust;
    private final ReadOnlyIntegerWrapper automixGroup;
    private final ReadOnlyIntegerWrapper automixContribution;
    private final ReadOnlyDoubleWrapper automixPriority;
    private final ReadOnlyIntegerWrapper automixMode;
    private MavenSoloFacade soloFacade;
    /**
     * Not final because it is assigned in init rather than in the constructor;
     * sourceOrdinalProperty and initListeners depend on init having run.
     */
    private ReadOnlyIntegerWrapper sourceOrdinal;
    /**
     * Kept in a field because it is registered only through a WeakInvalidationListener; without
     * this strong reference it could be garbage collected, and routing changes would silently stop
     * updating sourceOrdinal.
     */
    private InvalidationListener sourceOrdinalListener;

    private FacadeChannelFX thisAsAutomixChannel;
    private FacadeChannelFX priorityAsAutomixChannel;
    private FacadeChannelFX contributionAsAutomixChannel;

    public MavenFlexChannelFX(final VirtualDeviceFX virtualDeviceFX, final int channelNumber,
                              final Map<String, ValueFX> valuesMap, final List<Map<String, ValueFX>> pluginsValuesMap,
                              final MavenRawFacade rawFacade) {
        // The "meter" entry is handed to the superclass as this channel's meter value.
        super(virtualDeviceFX, channelNumber, valuesMap, pluginsValuesMap, valuesMap.get("meter"));
        timeAdjustValue = valuesMap.get("timeAdjust");
        timeAdjust = new ReadOnlyIntegerWrapper();
        // The binding recomputes on every invalidation of the ValueFX; the cast unboxes the
        // Integer, so a null stored value throws when the property is read.
        timeAdjust.bind(Bindings.createIntegerBinding(
                () -> (int) timeAdjustValue.getValue(Integer.class),
                timeAdjustValue.valueProperty())
        );
        automixGroupValue = valuesMap.get("automixGroup");
        automixGroup = new ReadOnlyIntegerWrapper();
        automixGroup.bind(Bindings.createIntegerBinding(
                () -> (int) automixGroupValue.getValue(Integer.class),
                automixGroupValue.valueProperty())
        );
        automixContributionValue = valuesMap.get("automixContribution");
        automixContribution = new ReadOnlyIntegerWrapper();
        automixContribution.bind(Bindings.createIntegerBinding(
                () -> (int) automixContributionValue.getValue(Integer.class),
                automixContributionValue.valueProperty())
        );
        automixPriorityValue = valuesMap.get("automixPriority");
        automixPriority = new ReadOnlyDoubleWrapper();
        automixPriority.bind(Bindings.createDoubleBinding(
                () -> (double) automixPriorityValue.getValue(Double.class),
                automixPriorityValue.valueProperty())
        );
        automixModeValue = valuesMap.get("automixMode");
        automixMode = new ReadOnlyIntegerWrapper();
        automixMode.bind(Bindings.createIntegerBinding(
                () -> (int) automixModeValue.getValue(Integer.class),
                automixModeValue.valueProperty())
        );
        // Each wrapper gets this channel plus the shared label and mute values, but a different
        // value as its level: the real level here, then automix priority, then automix
        // contribution.
        thisAsAutomixChannel = new MavenAutomixGainChannel(this, virtualDeviceFX, rawFacade, channelNumber,
                labelValue, levelValue, muteValue,
                null, null
        );
        priorityAsAutomixChannel = new MavenAutomixPriorityChannel(this, virtualDeviceFX, rawFacade, channelNumber,
                labelValue, automixPriorityValue, muteValue,
                null, null
        );
        contributionAsAutomixChannel = new MavenAutomixContributionChannel(this, virtualDeviceFX, rawFacade, channelNumber,
                labelValue, automixContributionValue, muteValue,
                null, null
        );

        solo = new SimpleBooleanProperty(false);
    }

    @Override
    protected void init(final int channelNumber, final ValueFX labelValue, final ValueFX levelValue,
                        final ValueFX muteValue, final ValueFX trimValue, final ValueFX phaseValue) {
        super.init(channelNumber, labelValue, levelValue, muteValue, trimValue, phaseValue);
        sourceOrdinal = new ReadOnlyIntegerWrapper();

        // Called after super.init, so this name is the one in effect once init returns.
        setPhasePropertyName("flexPhase");
    }

    @Override
    public void initListeners() {
        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        final BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        final MavenRoutingFacade routingFacade = theFacade.getRoutingFacade();
        final ValueFX destination = routingFacade.getRoutingValue(this);
        // Reads the routing destination's value as an Integer and copies it into sourceOrdinal.
        sourceOrdinalListener = observable -> setSourceOrdinal(destination.getValue(Integer.class));
        destination.valueProperty().addListener(new WeakInvalidationListener(sourceOrdinalListener));
        // Primes sourceOrdinal with the current routing at once instead of waiting for the first
        // change; the lambda ignores its argument, so null is acceptable.
        sourceOrdinalListener.invalidated(null);
        sourceOrdinalProperty().addListener((InvalidationListener) observable -> {
            // Reading the value revalidates the property; a JavaFX property that is left invalid
            // fires no further invalidation events, so without this read later routing changes
            // would not reach onMeterSourceChanged.
            getSourceOrdinal();
            onMeterSourceChanged();
        });
        soloFacade = theFacade.getSoloFacade();
        // soloFacade is assigned on the line above because bindSolo reads it whenever the channel
        // style changes.
        channelStyle.addListener(new InvalidationSetter(observable -> bindSolo()));
        // Runs after this class's listeners are in place.
        super.initListeners();
    }

    private void bindSolo() {
        // Drops any earlier binding, then binds to the property the solo facade returns for this
        // channel now.
        solo.unbind();
        solo.bind(soloFacade.getSoloProperty(this));
    }

    public ReadOnlyIntegerProperty timeAdjustProperty() {
        return timeAdjust.getReadOnlyProperty();
    }

    public void setTimeAdjust(final int timeAdjust) {
        // Only the ValueFX is written; timeAdjust changes through its binding, not directly.
        timeAdjustValue.setValue(timeAdjust);
    }

    public int getTimeAdjust() {
        return timeAdjust.get();
    }

    public ReadOnlyIntegerWrapper automixGroupProperty() {
        return automixGroup;
    }

    public void setAutomixGroup(final int automixGroup) {
        automixGroupValue.setValue(automixGroup);
    }

    public int getAutomixGroup() {
        return automixGroup.get();
    }

    public ReadOnlyIntegerWrapper automixContributionProperty() {
        return automixContribution;
    }

    public void setAutomixContribution(final int automixContribution) {
        automixContributionValue.setValue(automixContribution);
    }

    public int getAutomixContribution() {
        return automixContribution.get();
    }

    public ReadOnlyDoubleWrapper automixPriorityProperty() {
        return automixPriority;
    }

    public void setAutomixPriority(final double automixPriority) {
        automixPriorityValue.setValue(automixPriority);
    }

    public double getAutomixPriority() {
        return automixPriority.get();
    }

    public ReadOnlyIntegerWrapper automixModeProperty() {
        return automixMode;
    }

    public void setAutomixMode(final int automixMode) {
        automixModeValue.setValue(automixMode);
    }

    public int getAutomixMode() {
        return automixMode.get();
    }

    public ReadOnlyIntegerProperty sourceOrdinalProperty() {
        return sourceOrdinal.getReadOnlyProperty();
    }

    /**
     * Private, so sourceOrdinal changes only through the routing-destination listener.
     */
    private void setSourceOrdinal(final int sourceOrdinal) {
        this.sourceOrdinal.set(sourceOrdinal);
    }

    public int getSourceOrdinal() {
        return sourceOrdinal.get();
    }

    public FacadeChannelFX getThisAsAutomixChannel() {
        return thisAsAutomixChannel;
    }

    public FacadeChannelFX getPriorityAsAutomixChannel() {
        return priorityAsAutomixChannel;
    }

    public FacadeChannelFX getContributionAsAutomixChannel() {
        return contributionAsAutomixChannel;
    }

    /**
     * The snapshot scope flag for this value comes from the scope set, keyed by the value's origin
     * and its "value" field.
     */
    public BooleanProperty getTimeAdjustScopeSetProperty() {
        SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        return scopeSetFX.getSnapshottableBooleanProperty(timeAdjustValue.getOrigin(), "value");
    }

    public BooleanProperty getAutomixGroupScopeSetProperty() {
        SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        return scopeSetFX.getSnapshottableBooleanProperty(automixGroupValue.getOrigin(), "value");
    }

    public BooleanProperty getAutomixContributionScopeSetProperty() {
        SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        return scopeSetFX.getSnapshottableBooleanProperty(automixContributionValue.getOrigin(), "value");
    }

    public BooleanProperty getAutomixPriorityScopeSetProperty() {
        SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        return scopeSetFX.getSnapshottableBooleanProperty(automixPriorityValue.getOrigin(), "value");
    }

    public BooleanProperty getAutomixModeScopeSetProperty() {
        SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        return scopeSetFX.getSnapshottableBooleanProperty(automixModeValue.getOrigin(), "value");
    }

    @Override
    public List<BooleanProperty> getStandardScopeSetProperties() {
        // Adds the time adjust flag to the parent's list, so that list must be mutable; the
        // automix flags are kept in their own list below.
        List<BooleanProperty> standardScopeSetProperties = super.getStandardScopeSetProperties();
        standardScopeSetProperties.add(getTimeAdjustScopeSetProperty());
        return standardScopeSetProperties;
    }

    public List<BooleanProperty> getAutomixStandardScopeSetProperties() {
        // A fresh list on each call, in the order group, contribution, priority, mode.
        final List<BooleanProperty> standardScopeSetProperties = new ArrayList<>();
        standardScopeSetProperties.add(getAutomixGroupScopeSetProperty());
        standardScopeSetProperties.add(getAutomixContributionScopeSetProperty());
        standardScopeSetProperties.add(getAutomixPriorityScopeSetProperty());
        standardScopeSetProperties.add(getAutomixModeScopeSetProperty());
        return standardScopeSetProperties;
    }

    public ObservableBooleanValue soloProperty() {
        return solo;
    }

    public boolean isSolo() {
        return solo.get();
    }

    public void setSolo(final boolean solo) {
        // Does nothing unless the solo bus is both active and enabled.
        if (!soloFacade.isSoloBusActive() || !soloFacade.isSoloBusEnable()) {
            return;
        }
        // The outcome depends on the current solo state: a soloed channel has its assignments
        // cleared, and an unsoloed one is assigned.
        if (isSolo()) {
            final BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
            final MavenLinkFacade linkFacade = theFacade.getLinkFacade();
            // For a level-linked pair, both members at indices 0 and 1 of the ordered group are
            // cleared, so unsoloing either side releases the whole pair.
            if (linkFacade.isLinkEnabled(this) && isLevelLinked()) {
                List<MavenDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(this);
                soloFacade.clearAssignmentsForDSPChannel(linkedGroup.get(0));
                soloFacade.clearAssignmentsForDSPChannel(linkedGroup.get(1));
            } else {
                soloFacade.clearAssignmentsForDSPChannel(this);
            }
        } else {
            internalSetSolo();
        }
    }

    /**
     * Chooses a pick-off plugin from the channel style, then routes this channel, or its linked
     * pair, to the left and right solo bus inputs.
     */
    private void internalSetSolo() {

        final int plugin;

        // input-style channels are picked off at plugin 3, all others at plugin 0
        if (getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)) {
            plugin = 3;
        } else {
            plugin = 0;
        }

        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        final MavenLinkFacade linkFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
        // In PA_TUNING sum-bus mode a linked channel falls through to the else branch, so it is
        // soloed on its own rather than as a stereo pair.
        if (linkFacade.isLinkEnabled(this) && isLevelLinked() && soloFacade.getSumBusMode() != MavenSoloFacade.SumBusMode.PA_TUNING) {

            List<MavenDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(this);

            MavenDspChannelFX leftChannelFX = linkedGroup.get(0);
            // The pair's key is the source ordinal and its value is the pick-off; a linked pair
            // sends channel 0 to the left bus and channel 1 to the right.
            Pair<Integer, Integer> leftOrdinalPickOff = MavenSoloHelper.getSourceOrdinalAndPickOff(leftChannelFX, plugin);
            soloFacade.soloBusLeftAssign(leftOrdinalPickOff.getKey(), leftOrdinalPickOff.getVal());

            MavenDspChannelFX rightChannelFX = linkedGroup.get(1);
            Pair<Integer, Integer> rightOrdinalPickOff = MavenSoloHelper.getSourceOrdinalAndPickOff(rightChannelFX, plugin);
            soloFacade.soloBusRightAssign(rightOrdinalPickOff.getKey(), rightOrdinalPickOff.getVal());
        } else {
            // An unlinked channel feeds the same ordinal and pick-off to both sides, so it is
            // heard in mono on the solo bus.
            Pair<Integer, Integer> ordinalPickOff = MavenSoloHelper.getSourceOrdinalAndPickOff(this, plugin);
            soloFacade.soloBusLeftAssign(ordinalPickOff.getKey(), ordinalPickOff.getVal());
            soloFacade.soloBusRightAssign(ordinalPickOff.getKey(), ordinalPickOff.getVal());
        }
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return ChannelCategory.DSP;
    }

    @Override
    public void setSystemLabel(final String systemLabel) {
        super.setSystemLabel(systemLabel);
        // Keeps all three automix wrapper channels labelled the same as this channel.
        thisAsAutomixChannel.setSystemLabel(systemLabel);
        priorityAsAutomixChannel.setSystemLabel(systemLabel);
        contributionAsAutomixChannel.setSystemLabel(systemLabel);
    }
}
