/*
 * Exposes one flexible DSP channel's device values as JavaFX properties. Time adjust and four
 * automix settings are each read through a read-only wrapper bound to its ValueFX, and each setter
 * writes to the ValueFX so the wrapper follows through that binding. The constructor also builds
 * three automix views of the channel (gain, priority, contribution) that share its label and mute
 * values. initListeners must run after construction: it tracks the routed source ordinal, calls
 * onMeterSourceChanged when that ordinal changes, and rebinds solo to the solo facade when the
 * channel style changes. setSolo adds or clears solo-bus assignments and treats a level-linked
 * left-right pair as two channels.
 */
package pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.beans.value.ObservableValue;

import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.reference.ProdigyMPAutomixContributionChannel;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.reference.ProdigyMPAutomixGainChannel;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.reference.ProdigyMPAutomixPriorityChannel;
import pro.alvetro.directout.device.prodigyMP.facade.link.ProdigyMPLinkFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPSoloHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public class ProdigyMPFlexChannelFX extends ProdigyMPDspChannelFX {

    // ********************************************************************* **
    // INSTANCE VARIABLES
    // ********************************************************************* **

    /**
     * Time adjust limits
     */
    public static final int MIN_TIME_ADJUST = 0;
    /**
     * Inclusive bounds of the time adjust value: 0 to 511, which is 512 steps.
     */
    public static final int MAX_TIME_ADJUST = 511;

    /**
     * Backing device value for timeAdjust; setTimeAdjust writes here and the wrapper picks the
     * change up through its binding.
     */
    private final ValueFX timeAdjustValue;

    private final ValueFX automixGroupValue;
    private final ValueFX automixContributionValue;
    private final ValueFX automixPriorityValue;
    private final ValueFX automixModeValue;

    /**
     * Starts false; bindSolo binds it to the solo facade's property for this channel when the
     * channel-style listener fires.
     */
    private final BooleanProperty solo;

    /**
     * Kept private and bound, so outside code gets only the read-only view from
     * timeAdjustProperty.
     */
    private final ReadOnlyIntegerWrapper timeAdjust;

    private final ReadOnlyIntegerWrapper automixGroup;
    private final ReadOnlyIntegerWrapper automixContribution;
    private final ReadOnlyDoubleWrapper automixPriority;
    private final ReadOnlyIntegerWrapper automixMode;

    /**
     * Assigned in initListeners, so setSolo and bindSolo need initListeners to have run first.
     */
    private ProdigyMPSoloFacade soloFacade;
    private ReadOnlyIntegerWrapper sourceOrdinal;
    /**
     * Held in a field because destination only gets a weak wrapper of this listener; the field
     * keeps it reachable as long as this channel is, and without it the listener could be
     * collected and the ordinal would stop updating.
     */
    private InvalidationListener sourceOrdinalListener;

    /**
     * Alternate views of this channel: the gain view uses the real level value, while the priority
     * and contribution views put the automix priority and contribution values in the level slot.
     */
    private FacadeChannelFX thisAsAutomixChannel;
    private FacadeChannelFX priorityAsAutomixChannel;
    private FacadeChannelFX contributionAsAutomixChannel;

    // ********************************************************************* **
    // CONSTRUCTORS
    // ********************************************************************* **

    public ProdigyMPFlexChannelFX(VirtualDeviceFX virtualDeviceFX, int channelNumber, Map<String, ValueFX> valuesMap, List<Map<String, ValueFX>> pluginsValuesMap) {

        // The "meter" entry of the same map is passed to the parent as the meter value.
        super(virtualDeviceFX, channelNumber, valuesMap, pluginsValuesMap, valuesMap.get("meter"));

        timeAdjustValue = valuesMap.get("timeAdjust");
        timeAdjust = new ReadOnlyIntegerWrapper();
        // The binding unboxes the ValueFX content as an Integer, so the value must hold an
        // Integer; a null would throw on unboxing whenever the binding is evaluated.
        timeAdjust.bind(Bindings.createIntegerBinding(() -> (Integer)timeAdjustValue.getValue(), timeAdjustValue.valueProperty()));

        automixGroupValue = valuesMap.get("automixGroup");
        automixGroup = new ReadOnlyIntegerWrapper();
        automixGroup.bind(Bindings.createIntegerBinding(() -> (Integer)automixGroupValue.getValue(), automixGroupValue.valueProperty()));

        automixContributionValue = valuesMap.get("automixContribution");
        automixContribution = new ReadOnlyIntegerWrapper();
        automixContribution.bind(Bindings.createIntegerBinding(() -> (Integer)automixContributionValue.getValue(), automixContributionValue.valueProperty()));

        automixPriorityValue = valuesMap.get("automixPriority");
        automixPriority = new ReadOnlyDoubleWrapper();
        // Priority is read as a Double, unlike the other automix settings, so automixPriorityValue
        // must hold a Double.
        automixPriority.bind(Bindings.createDoubleBinding(() -> (Double)automixPriorityValue.getValue(), automixPriorityValue.valueProperty()));

        automixModeValue = valuesMap.get("automixMode");
        automixMode = new ReadOnlyIntegerWrapper();
        automixMode.bind(Bindings.createIntegerBinding(() -> (Integer)automixModeValue.getValue(), automixModeValue.valueProperty()));

        // All three views share labelValue and muteValue with this channel, so label and mute
        // edits made through any view reach the same device values.
        thisAsAutomixChannel = new ProdigyMPAutomixGainChannel(this, virtualDeviceFX, channelNumber, labelValue, levelValue, muteValue,null,null);
        priorityAsAutomixChannel = new ProdigyMPAutomixPriorityChannel(this, virtualDeviceFX, channelNumber, labelValue, automixPriorityValue, muteValue,null,null);
        contributionAsAutomixChannel = new ProdigyMPAutomixContributionChannel(this, virtualDeviceFX, channelNumber, labelValue, automixContributionValue, muteValue,null,null);

        // Created last; bindSolo and the solo accessors assume this property exists.
        solo = new SimpleBooleanProperty(false);
    }

    // ********************************************************************* **
    // OVERRIDDEN CONCRETE PUBLIC METHODS
    // ********************************************************************* **

    // init()

    @Override
    protected void init(int channelNumber,
                        ValueFX labelValue,
                        ValueFX levelValue,
                        ValueFX muteValue,
                        ValueFX trimValue,
                        ValueFX phaseValue) {

        // The parent is initialised first so the base channel state exists before this subclass
        // adds to it.
        super.init(channelNumber, labelValue, levelValue, muteValue, trimValue, phaseValue);

        // Created here, not in the constructor; sourceOrdinalProperty and initListeners rely on
        // this wrapper already existing.
        sourceOrdinal = new ReadOnlyIntegerWrapper();

        setPhasePropertyName("flexPhase");
    }

    // init listeners

    @Override
    public void initListeners() {

        // The routing facade supplies the ValueFX for this channel's routing destination; its
        // integer value becomes the source ordinal.
        ProdigyMPRoutingFacade routingFacade = ProdigyMPRoutingFacade.getInstance(getVirtualDeviceFX());
        ValueFX destination = routingFacade.getDestination(this);
        sourceOrdinalListener = (observable) -> {
            setSourceOrdinal((int)destination.getValue());
        };
        destination.valueProperty().addListener(new WeakInvalidationListener(sourceOrdinalListener));

        // Called once by hand to seed sourceOrdinal with the current destination before the
        // ordinal listener below is added, so the seeding does not trigger onMeterSourceChanged;
        // the lambda ignores its argument, so null is acceptable.
        sourceOrdinalListener.invalidated(null);
        // Reading the value with getSourceOrdinal revalidates the property; JavaFX sends an
        // invalidation only once until the value is read, so without this read later routing
        // changes would not reach onMeterSourceChanged.
        sourceOrdinalProperty().addListener((observable) -> {
            getSourceOrdinal();
            onMeterSourceChanged();
        });

        soloFacade = ProdigyMPSoloFacade.getInstance(getVirtualDeviceFX());
        // The solo binding is rebuilt whenever the channel style changes, and each rebuild fetches
        // this channel's solo property from the facade again.
        channelStyle.addListener(new InvalidationSetter(observable -> { bindSolo(); }));

        // Parent listeners are registered after the ones above.
        super.initListeners();
    }

    private void bindSolo() {

        solo.unbind();
        // Cast because the facade's return type is not declared as a Boolean observable here.
        solo.bind((ObservableValue<? extends Boolean>) soloFacade.getSoloProperty(this));
    }

    // ********************************************************************* **
    // PUBLIC METHODS
    // ********************************************************************* **

    // time adjust

    public ReadOnlyIntegerProperty timeAdjustProperty() {
        return timeAdjust.getReadOnlyProperty();
    }

    public void setTimeAdjust(int timeAdjust) {
        timeAdjustValue.setValue(timeAdjust);
    }

    public int getTimeAdjust() {
        return timeAdjust.get();
    }

    // automix group

    public ReadOnlyIntegerWrapper automixGroupProperty() {
        // Returns the writable wrapper, not a read-only view; it is bound, so calling set on it
        // throws, and changes must go through setAutomixGroup.
        return automixGroup;
    }

    public void setAutomixGroup(int automixGroup) {
        automixGroupValue.setValue(automixGroup);
    }

    public int getAutomixGroup() {
        return automixGroup.get();
    }

    // automix contribution

    public ReadOnlyIntegerWrapper automixContributionProperty() {
        return automixContribution;
    }

    public void setAutomixContribution(int automixContribution) {
        automixContributionValue.setValue(automixContribution);
    }

    public int getAutomixContribution() {
        return automixContribution.get();
    }

    // automix priority

    public ReadOnlyDoubleWrapper automixPriorityProperty() {
        return automixPriority;
    }

    public void setAutomixPriority(double automixPriority) {
        automixPriorityValue.setValue(automixPriority);
    }

    public double getAutomixPriority() {
        return automixPriority.get();
    }

    // automix mode

    public ReadOnlyIntegerWrapper automixModeProperty() {
        return automixMode;
    }

    public void setAutomixMode(int automixMode) {
        automixModeValue.setValue(automixMode);
    }

    public int getAutomixMode() {
        return automixMode.get();
    }

    // source ordinal

    public ReadOnlyIntegerProperty sourceOrdinalProperty() {
        return sourceOrdinal.getReadOnlyProperty();
    }

    /**
     * Private: the ordinal only changes through the routing destination listener set up in
     * initListeners.
     */
    private void setSourceOrdinal(int sourceOrdinal) {
        this.sourceOrdinal.set(sourceOrdinal);
    }

    public int getSourceOrdinal() {
        return sourceOrdinal.get();
    }

    // automix cloned channel fxs

    public FacadeChannelFX getThisAsAutomixChannel() {
        return thisAsAutomixChannel;
    }

    public FacadeChannelFX getPriorityAsAutomixChannel() {
        return priorityAsAutomixChannel;
    }

    public FacadeChannelFX getContributionAsAutomixChannel() {
        return contributionAsAutomixChannel;
    }

    // scopeset properties

    public BooleanProperty getTimeAdjustScopeSetProperty() {
        // The scope-set flag is looked up by the backing value's origin element and its "value"
        // field, so it controls whether time adjust is part of snapshots.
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

    // scopeset properties list

    @Override
    public List<BooleanProperty> getStandardScopeSetProperties() {
        // Adds to the list returned by the parent, so that list must be mutable.
        List<BooleanProperty> standardScopeSetProperties = super.getStandardScopeSetProperties();
        standardScopeSetProperties.add(getTimeAdjustScopeSetProperty());
        return standardScopeSetProperties;
    }

    public List<BooleanProperty> getAutomixStandardScopeSetProperties() {
        // Automix flags are kept out of the standard list and returned in the order group,
        // contribution, priority, mode.
        List<BooleanProperty> standardScopeSetProperties = new ArrayList<>();
        standardScopeSetProperties.add(getAutomixGroupScopeSetProperty());
        standardScopeSetProperties.add(getAutomixContributionScopeSetProperty());
        standardScopeSetProperties.add(getAutomixPriorityScopeSetProperty());
        standardScopeSetProperties.add(getAutomixModeScopeSetProperty());
        return standardScopeSetProperties;
    }

    // solo

    public ObservableBooleanValue soloProperty() {
        return solo;
    }

    public boolean isSolo() {
        return solo.get();
    }

    public void setSolo(boolean solo) {

        // Does nothing unless the solo bus is both active and enabled.
        if (!soloFacade.isSoloBusActive() || !soloFacade.isSoloBusEnable()) {
            return;
        }

        // in solo mode
        if (isSolo()) {

            // When the channel already reports solo, the call removes its solo-bus assignments.
            ProdigyMPLinkFacade linkFacade = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());

            // left-right link SOLO
            if (linkFacade.isLinkEnabled(this) && isLevelLinked()) {
                // The ordered linked group must hold at least two channels; both the first and
                // second have their assignments cleared.
                List<ProdigyMPDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(this);
                soloFacade.clearAssignmentsForDSPChannel(linkedGroup.get(0));
                soloFacade.clearAssignmentsForDSPChannel(linkedGroup.get(1));
            // single channel SOLO
            } else {
                soloFacade.clearAssignmentsForDSPChannel(this);
            }

        // not in solo mode
        } else {
            // When the channel is not soloed, it is assigned to the solo bus.
            internalSetSolo();
        }
    }

    private void internalSetSolo() {

        // Plugin index used to pick the solo tap point: 3 for input-style channels, 0 for any
        // other style.
        int plugin;
        // input style picks off plugin 3, any other style plugin 0
        if (getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)) {
            plugin = 3;
        } else {
            plugin = 0;
        }

        ProdigyMPLinkFacade linkFacade = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());

        // left-right link SOLO
        if (linkFacade.isLinkEnabled(this) && isLevelLinked() && soloFacade.getSoloBusMode() != ProdigyMPSoloFacade.SumBusMode.PA_TUNING) {
            // Reached only for a level-linked channel when the bus mode is not PA_TUNING; in
            // PA_TUNING a linked channel takes the single-channel branch below instead.
            List<ProdigyMPDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(this);

            // The first channel of the ordered pair feeds the left solo side and the second feeds
            // the right; each pair from the helper is (source ordinal, pick-off).
            ProdigyMPDspChannelFX leftChannelFX = linkedGroup.get(0);
            Pair<Integer, Integer> leftOrdinalPickOff = ProdigyMPSoloHelper.getSourceOrdinalAndPickOff(leftChannelFX, plugin);
            soloFacade.soloBusLeftAssign(leftOrdinalPickOff.getKey(), leftOrdinalPickOff.getVal());

            ProdigyMPDspChannelFX rightChannelFX = linkedGroup.get(1);
            Pair<Integer, Integer> rightOrdinalPickOff = ProdigyMPSoloHelper.getSourceOrdinalAndPickOff(rightChannelFX, plugin);
            soloFacade.soloBusRightAssign(rightOrdinalPickOff.getKey(), rightOrdinalPickOff.getVal());

        // single channel SOLO
        } else {
            // A single channel is sent to both sides: its (ordinal, pick-off) pair is assigned to
            // left and right alike, so it is heard in the centre.
            Pair<Integer, Integer> ordinalPickOff = ProdigyMPSoloHelper.getSourceOrdinalAndPickOff(this, plugin);
            soloFacade.soloBusLeftAssign(ordinalPickOff.getKey(), ordinalPickOff.getVal());
            soloFacade.soloBusRightAssign(ordinalPickOff.getKey(), ordinalPickOff.getVal());
        }
    }

    // category

    @Override
    public ChannelCategory getChannelCategory() {
        // Reported as DSP, the same category the DSP channel uses.
        return ChannelCategory.DSP;
    }

    // SYSTEM LABEL

    @Override
    public void setSystemLabel(String systemLabel) {
        // Passed on to all three automix views so they show the same system label as this channel.
        super.setSystemLabel(systemLabel);
        thisAsAutomixChannel.setSystemLabel(systemLabel);
        priorityAsAutomixChannel.setSystemLabel(systemLabel);
        contributionAsAutomixChannel.setSystemLabel(systemLabel);
    }

}
