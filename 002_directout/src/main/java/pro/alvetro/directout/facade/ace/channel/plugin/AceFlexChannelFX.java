/*
 * Extends a DSP channel with a time adjust value and four automix values. Each value is a ValueFX
 * from the supplied map, mirrored into a read-only JavaFX property, and its setter writes back
 * through the ValueFX. The channel also wraps itself in three automix channel views (gain,
 * priority and contribution) that share its label and mute values and get the same system label.
 * initListeners must run before solo works: it ties a source ordinal to this channel's routing
 * value, which triggers meter-source updates, and it rebinds the solo flag whenever the channel
 * style changes. setSolo either clears solo bus assignments or routes this channel, or its
 * level-linked pair, to the left and right solo bus inputs.
 */
package pro.alvetro.directout.facade.ace.channel.plugin;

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
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLinkFacade;
import pro.alvetro.directout.facade.ace.AceRawFacade;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.reference.AceAutomixContributionChannel;
import pro.alvetro.directout.facade.ace.channel.plugin.reference.AceAutomixGainChannel;
import pro.alvetro.directout.facade.ace.channel.plugin.reference.AceAutomixPriorityChannel;
import pro.alvetro.directout.facade.ace.solo.AceSoloFacade;
import pro.alvetro.directout.facade.ace.solo.AceSoloHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public class AceFlexChannelFX extends AceDspChannelFX {

    public static final int MIN_TIME_ADJUST = 0;
    public static final int MAX_TIME_ADJUST = 511;

    /**
     * Device-side values read from the constructor's map by key; every setter in this class writes
     * here, and the matching wrapper property below follows through its binding.
     */
    private final ValueFX timeAdjustValue;
    private final ValueFX automixGroupValue;
    private final ValueFX automixContributionValue;
    private final ValueFX automixPriorityValue;
    private final ValueFX automixModeValue;

    private final BooleanProperty solo;

    /**
     * Each wrapper is bound to its ValueFX, so calling set on it directly throws; changes must go
     * through the set* methods.
     */
    private final ReadOnlyIntegerWrapper timeAdjust;
    private final ReadOnlyIntegerWrapper automixGroup;
    private final ReadOnlyIntegerWrapper automixContribution;
    private final ReadOnlyDoubleWrapper automixPriority;
    private final ReadOnlyIntegerWrapper automixMode;
    private final ReadOnlyObjectProperty<AceData.Mode> mode;

    /**
     * Each map is read by its "value" key; internalSetSolo touches these entries, and only in PA
     * tuning mode.
     */
    private final List<Map<String, ValueFX>> phonesRoutingValueList;

    /**
     * Assigned in initListeners, so setSolo and bindSolo need initListeners to have run first.
     */
    private AceSoloFacade soloFacade;

    /**
     * Assigned in init rather than in the constructor, so it cannot be final.
     */
    private ReadOnlyIntegerWrapper sourceOrdinal;

    /**
     * Kept in a field because it is registered only through a WeakInvalidationListener; without
     * this strong reference the listener could be garbage-collected and the ordinal would stop
     * following routing changes.
     */
    private InvalidationListener sourceOrdinalListener;

    private FacadeChannelFX thisAsAutomixChannel;
    private FacadeChannelFX priorityAsAutomixChannel;
    private FacadeChannelFX contributionAsAutomixChannel;

    public AceFlexChannelFX(
            VirtualDeviceFX virtualDeviceFX,
            int channelNumber,
            Map<String, ValueFX> valuesMap,
            List<Map<String, ValueFX>> pluginsValuesMap,
            AceRawFacade rawFacade,
            ReadOnlyObjectProperty<AceData.Mode> mode,
            List<Map<String, ValueFX>> phonesRoutingValueList) {
        // The meter value comes from the same map under the "meter" key and goes to the
        // superclass.
        super(virtualDeviceFX, channelNumber, valuesMap, pluginsValuesMap, valuesMap.get("meter"));

        this.mode = mode;

        this.phonesRoutingValueList = phonesRoutingValueList;

        this.timeAdjustValue = valuesMap.get("timeAdjust");
        this.timeAdjust = new ReadOnlyIntegerWrapper();
        // The binding recomputes whenever the ValueFX value property invalidates and casts the
        // Integer that getValue returns, so a value of 12 on the device reads back as timeAdjust
        // 12.
        this.timeAdjust.bind(Bindings.createIntegerBinding(() ->
                        (Integer) timeAdjustValue.getValue(Integer.class),
                timeAdjustValue.valueProperty()));

        this.automixGroupValue = valuesMap.get("automixGroup");
        this.automixGroup = new ReadOnlyIntegerWrapper();
        this.automixGroup.bind(Bindings.createIntegerBinding(() ->
                        (Integer) automixGroupValue.getValue(Integer.class),
                automixGroupValue.valueProperty()));

        this.automixContributionValue = valuesMap.get("automixContribution");
        this.automixContribution = new ReadOnlyIntegerWrapper();
        this.automixContribution.bind(Bindings.createIntegerBinding(() ->
                        (Integer) automixContributionValue.getValue(Integer.class),
                automixContributionValue.valueProperty()));

        this.automixPriorityValue = valuesMap.get("automixPriority");
        this.automixPriority = new ReadOnlyDoubleWrapper();
        // Priority is the one automix value handled as a double; the others are integers.
        this.automixPriority.bind(Bindings.createDoubleBinding(() ->
                        (Double) automixPriorityValue.getValue(Double.class),
                automixPriorityValue.valueProperty()));

        this.automixModeValue = valuesMap.get("automixMode");
        this.automixMode = new ReadOnlyIntegerWrapper();
        this.automixMode.bind(Bindings.createIntegerBinding(() ->
                        (Integer) automixModeValue.getValue(Integer.class),
                automixModeValue.valueProperty()));

        // All three views share this channel's label and mute values, but each carries a different
        // level: the channel level for gain, the priority value for priority and the contribution
        // value for contribution.
        this.thisAsAutomixChannel = new AceAutomixGainChannel(this, virtualDeviceFX, rawFacade, channelNumber,
                labelValue, levelValue, muteValue, null, null);
        this.priorityAsAutomixChannel = new AceAutomixPriorityChannel(this, virtualDeviceFX, rawFacade, channelNumber,
                labelValue, automixPriorityValue, muteValue, null, null);
        this.contributionAsAutomixChannel = new AceAutomixContributionChannel(this, virtualDeviceFX, rawFacade,
                channelNumber, labelValue, automixContributionValue, muteValue, null, null);

        // Starts false and stays unbound until bindSolo runs from the channel style listener.
        this.solo = new SimpleBooleanProperty(false);
    }

    @Override
    protected void init(int channelNumber, ValueFX labelValue, ValueFX levelValue, ValueFX muteValue, ValueFX trimValue, ValueFX phaseValue) {
        super.init(channelNumber, labelValue, levelValue, muteValue, trimValue, phaseValue);

        // Created here so it exists before initListeners registers listeners on it.
        this.sourceOrdinal = new ReadOnlyIntegerWrapper();

        setPhasePropertyName("flexPhase");
    }

    @Override
    public void initListeners() {
        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
        // The routing value for this channel; its integer content becomes the source ordinal.
        final ValueFX destination = routingFacade.getRoutingValue(this);
        sourceOrdinalListener = observable -> setSourceOrdinal((Integer) destination.getValue(Integer.class));
        destination.valueProperty().addListener(new WeakInvalidationListener(sourceOrdinalListener));
        // One direct call seeds sourceOrdinal with the current routing value, because the listener
        // only reacts to later invalidations.
        sourceOrdinalListener.invalidated(null);
        // Registered after the seeding, so the initial value does not call onMeterSourceChanged;
        // each later change of source does.
        sourceOrdinalProperty().addListener(observable -> {
            int source = getSourceOrdinal();
            onMeterSourceChanged();
        });

        // Stored before the style listener below, which calls bindSolo and needs the facade.
        this.soloFacade = theFacade.getSoloFacade();

        // Every channel style change fetches the facade's current solo property for this channel
        // and rebinds to it.
        channelStyle.addListener(new InvalidationSetter(observable -> bindSolo()));

        // The superclass listeners are set up after this class's own listeners.
        super.initListeners();
    }

    private void bindSolo() {
        // Drops the previous binding before binding to the property the facade returns now.
        solo.unbind();
        solo.bind(soloFacade.getSoloProperty(this));
    }

    public ReadOnlyIntegerProperty timeAdjustProperty() {
        return timeAdjust.getReadOnlyProperty();
    }

    public void setTimeAdjust(int timeAdjust) {
        this.timeAdjustValue.setValue(timeAdjust);
    }

    public int getTimeAdjust() {
        return this.timeAdjust.get();
    }

    /**
     * Returns the wrapper itself rather than its read-only view; it is bound, so use
     * setAutomixGroup to change it.
     */
    public ReadOnlyIntegerWrapper automixGroupProperty() {
        return automixGroup;
    }

    public void setAutomixGroup(int automixGroup) {
        this.automixGroupValue.setValue(automixGroup);
    }

    public int getAutomixGroup() {
        return this.automixGroup.get();
    }

    public ReadOnlyIntegerWrapper automixContributionProperty() {
        return automixContribution;
    }

    public void setAutomixContribution(int automixContribution) {
        this.automixContributionValue.setValue(automixContribution);
    }

    public int getAutomixContribution() {
        return this.automixContribution.get();
    }

    public ReadOnlyDoubleWrapper automixPriorityProperty() {
        return automixPriority;
    }

    public void setAutomixPriority(double automixPriority) {
        this.automixPriorityValue.setValue(automixPriority);
    }

    public double getAutomixPriority() {
        return automixPriority.get();
    }

    public ReadOnlyIntegerWrapper automixModeProperty() {
        return automixMode;
    }

    public void setAutomixMode(int automixMode) {
        this.automixModeValue.setValue(automixMode);
    }

    public int getAutomixMode() {
        return this.automixMode.get();
    }

    public ReadOnlyIntegerProperty sourceOrdinalProperty() {
        return sourceOrdinal.getReadOnlyProperty();
    }

    /**
     * Private so that only the routing listener moves the ordinal.
     */
    private void setSourceOrdinal(int sourceOrdinal) {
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
     * Looks up, in the device's snapshot scope set, the boolean property for the "value" attribute
     * of the element that time adjust comes from; the other automix getters below do the same for
     * their own values.
     */
    public BooleanProperty getTimeAdjustScopeSetProperty() {
        final SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        return scopeSetFX.getSnapshottableBooleanProperty(
                timeAdjustValue.getOrigin(),
                "value");
    }

    public BooleanProperty getAutomixGroupScopeSetProperty() {
        final SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        return scopeSetFX.getSnapshottableBooleanProperty(
                automixGroupValue.getOrigin(),
                "value");
    }

    public BooleanProperty getAutomixContributionScopeSetProperty() {
        final SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        return scopeSetFX.getSnapshottableBooleanProperty(
                automixContributionValue.getOrigin(),
                "value");
    }

    public BooleanProperty getAutomixPriorityScopeSetProperty() {
        final SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        return scopeSetFX.getSnapshottableBooleanProperty(
                automixPriorityValue.getOrigin(),
                "value");
    }

    public BooleanProperty getAutomixModeScopeSetProperty() {
        final SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        return scopeSetFX.getSnapshottableBooleanProperty(
                automixModeValue.getOrigin(),
                "value");
    }

    @Override
    public List<BooleanProperty> getStandardScopeSetProperties() {
        // Appends to the list the superclass returns, so that list must be mutable; time adjust
        // counts as a standard setting, while the automix values are listed separately below.
        final List<BooleanProperty> standardScopeSetProperties = super.getStandardScopeSetProperties();
        standardScopeSetProperties.add(getTimeAdjustScopeSetProperty());
        return standardScopeSetProperties;
    }

    public List<BooleanProperty> getAutomixStandardScopeSetProperties() {
        // Fresh list in a fixed order: group, contribution, priority, mode.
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

    /**
     * Works from the current solo state: a soloed channel has its assignments cleared, and any
     * other channel is assigned to the solo bus.
     */
    public void setSolo(boolean solo) {
        // Does nothing unless the solo bus is both active and enabled.
        if (!soloFacade.isSoloBusActive() ||
                !soloFacade.isSoloBusEnable())
            return;

        if (isSolo()) {
            final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            final AceLinkFacade linkFacade = theFacade.getLinkFacade();
            // For a level-linked pair, both members of the ordered group (index 0 and 1) are
            // cleared, so unsoloing either side releases the whole pair.
            if (linkFacade.isLinkEnabled(this) && isLevelLinked()) {
                List<AceDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(this);
                soloFacade.clearAssignmentsForDSPChannel(linkedGroup.get(0));
                soloFacade.clearAssignmentsForDSPChannel(linkedGroup.get(1));
            } else {
                soloFacade.clearAssignmentsForDSPChannel(this);
            }
        } else {
            internalSetSolo();
        }
    }

    private void internalSetSolo() {
        final int plugin;
        // Input-style channels take their pick-off with plugin 3, all others with plugin 0; the
        // number goes to AceSoloHelper together with the channel.
        if (getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE))
            plugin = 3;
        else
            plugin = 0;
        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceLinkFacade linkFacade = theFacade.getLinkFacade();
        // Stereo assignment applies only to a linked, level-linked channel when the sum bus is not
        // in PA tuning: the first member of the group feeds the left input and the second the
        // right. In every other case this channel's own source and pick-off go to both sides.
        if (linkFacade.isLinkEnabled(this) && isLevelLinked() && soloFacade.getSumBusMode() != AceSoloFacade.SumBusMode.PA_TUNING) {
            List<AceDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(this);
            AceDspChannelFX leftChannelFX = linkedGroup.get(0);
            Pair<Integer, Integer> leftOrdinalPickOff = AceSoloHelper.getSourceOrdinalAndPickOff(leftChannelFX, plugin);
            soloFacade.soloBusLeftAssign(leftOrdinalPickOff.getKey(), leftOrdinalPickOff.getVal());
            AceDspChannelFX rightChannelFX = linkedGroup.get(1);
            Pair<Integer, Integer> rightOrdinalPickOff = AceSoloHelper.getSourceOrdinalAndPickOff(rightChannelFX, plugin);
            soloFacade.soloBusRightAssign(rightOrdinalPickOff.getKey(), rightOrdinalPickOff.getVal());
        } else {
            Pair<Integer, Integer> ordinalPickOff = AceSoloHelper.getSourceOrdinalAndPickOff(this, plugin);
            soloFacade.soloBusLeftAssign(ordinalPickOff.getKey(), ordinalPickOff.getVal());
            soloFacade.soloBusRightAssign(ordinalPickOff.getKey(), ordinalPickOff.getVal());
        }
        // This checks the device mode property, not the sum bus mode tested above.
        AceData.Mode currentMode = mode.get();
        if (currentMode == AceData.Mode.PA_TUNING) {
            // In PA tuning mode every phones routing entry is overwritten by index parity, so a
            // list of four gets 2998, 3003, 2998, 3003.
            for (int i = 0; i < phonesRoutingValueList.size(); i++) {
                Map<String, ValueFX> list = phonesRoutingValueList.get(i);
                ValueFX valueFX = list.get("value");
                int toSet;
                if (i % 2 == 0)
                    toSet = 2998;
                else
                    toSet = 3003;
                valueFX.setValue(toSet);
            }
        }
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return ChannelCategory.DSP;
    }

    @Override
    public void setSystemLabel(String systemLabel) {
        // Passes the system label on to the three automix views so they match this channel.
        super.setSystemLabel(systemLabel);
        thisAsAutomixChannel.setSystemLabel(systemLabel);
        priorityAsAutomixChannel.setSystemLabel(systemLabel);
        contributionAsAutomixChannel.setSystemLabel(systemLabel);
    }
}
