/*
 * Models a flex DSP channel that adds time adjust and four automix parameters (group,
 * contribution, priority, mode) to the base DSP channel, along with solo handling and tracking of
 * its routed source. Each parameter lives in a ValueFX taken from the values map. Setters write
 * that ValueFX, and a read-only JavaFX wrapper bound to it reflects the new value back. Three
 * automix adapter channels share this channel's label and mute values, and system label changes
 * are pushed to all of them. sourceOrdinal is created in init and the solo facade is fetched in
 * initListeners, so source and solo calls need both to have run.
 */
package pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin;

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
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXLinkFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRoutingFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXSoloFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.reference.ProdigyMXAutomixContributionChannel;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.reference.ProdigyMXAutomixGainChannel;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.reference.ProdigyMXAutomixPriorityChannel;
import pro.alvetro.directout.device.prodigyMX.facade.routing.ProdigyMXSoloHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public class ProdigyMXFlexChannelFX
  extends ProdigyMXDspChannelFX {

  /**
   * Inclusive bounds 0 to 511 for the time adjust value, for callers to use; setTimeAdjust writes
   * its argument without comparing it to them.
   */
  public static final int MIN_TIME_ADJUST = 0;
  public static final int MAX_TIME_ADJUST = 511;
  /**
   * Looked up in the constructor under the keys timeAdjust, automixGroup, automixContribution,
   * automixPriority and automixMode; a missing key leaves the field null, and the constructor then
   * throws NullPointerException when it binds to that field's valueProperty.
   */
  private final ValueFX timeAdjustValue;
  private final ValueFX automixGroupValue;
  private final ValueFX automixContributionValue;
  private final ValueFX automixPriorityValue;
  private final ValueFX automixModeValue;

  /**
   * Read-only views bound to the ValueFX fields above; they are never set directly, because a
   * bound JavaFX property rejects set.
   */
  private final ReadOnlyIntegerWrapper timeAdjust;
  private final ReadOnlyIntegerWrapper automixGroup;
  private final ReadOnlyIntegerWrapper automixContribution;
  private final ReadOnlyDoubleWrapper automixPriority;
  private final ReadOnlyIntegerWrapper automixMode;
  /**
   * Changed only through its binding to the solo facade; setSolo asks the facade to change
   * assignments instead of writing this flag.
   */
  private final BooleanProperty solo;
  //инициализируются в init и initListeners
  private ProdigyMXSoloFacade soloFacade;
  private ReadOnlyIntegerWrapper sourceOrdinal;
  /**
   * Kept in a field because the routing value holds it only through a WeakInvalidationListener;
   * without this strong reference the listener could be garbage collected and sourceOrdinal would
   * stop updating.
   */
  private InvalidationListener sourceOrdinalListener;
  //а это словно плагины, манипулируют значениями выше
  private FacadeChannelFX thisAsAutomixChannel;
  private FacadeChannelFX priorityAsAutomixChannel;
  private FacadeChannelFX contributionAsAutomixChannel;


  public ProdigyMXFlexChannelFX(
    VirtualDeviceFX virtualDeviceFX, int channelNumber, Map<String, ValueFX> valuesMap,
    List<Map<String, ValueFX>> pluginsValuesMap,
    ProdigyMXRawFacade rawFacade
  )
  {
    super(virtualDeviceFX, channelNumber, valuesMap, pluginsValuesMap, valuesMap.get("meter"));
    timeAdjustValue = valuesMap.get("timeAdjust");
    timeAdjust = new ReadOnlyIntegerWrapper();
    // Recomputed whenever the ValueFX's valueProperty invalidates, reading the value as an
    // Integer.
    timeAdjust.bind(Bindings.createIntegerBinding(
      () -> (Integer) timeAdjustValue.getValue(Integer.class),
      timeAdjustValue.valueProperty()
    ));

    automixGroupValue = valuesMap.get("automixGroup");
    automixGroup = new ReadOnlyIntegerWrapper();
    automixGroup.bind(Bindings.createIntegerBinding(
      () -> (Integer) automixGroupValue.getValue(Integer.class),
      automixGroupValue.valueProperty()
    ));

    automixContributionValue = valuesMap.get("automixContribution");
    automixContribution = new ReadOnlyIntegerWrapper();
    automixContribution.bind(Bindings.createIntegerBinding(
      () -> (Integer) automixContributionValue.getValue(Integer.class),
      automixContributionValue.valueProperty()
    ));

    automixPriorityValue = valuesMap.get("automixPriority");
    automixPriority = new ReadOnlyDoubleWrapper();
    automixPriority.bind(Bindings.createDoubleBinding(
      () -> (Double) automixPriorityValue.getValue(Double.class),
      automixPriorityValue.valueProperty()
    ));

    automixModeValue = valuesMap.get("automixMode");
    automixMode = new ReadOnlyIntegerWrapper();
    automixMode.bind(Bindings.createIntegerBinding(
      () -> (Integer) automixModeValue.getValue(Integer.class),
      automixModeValue.valueProperty()
    ));

    // The three adapters share this channel's label and mute values, and each one takes a
    // different value as its level: the channel level, the automix priority and the automix
    // contribution.
    thisAsAutomixChannel = new ProdigyMXAutomixGainChannel(
      this, virtualDeviceFX, rawFacade, channelNumber,
      labelValue, levelValue, muteValue, null, null
    );

    priorityAsAutomixChannel = new ProdigyMXAutomixPriorityChannel(
      this, virtualDeviceFX, rawFacade, channelNumber,
      labelValue, automixPriorityValue, muteValue, null, null
    );

    contributionAsAutomixChannel = new ProdigyMXAutomixContributionChannel(
      this, virtualDeviceFX, rawFacade, channelNumber,
      labelValue, automixContributionValue, muteValue, null, null
    );
    solo = new SimpleBooleanProperty(false);
  }



  @Override
  public ChannelCategory getChannelCategory() {
    return ChannelCategory.DSP;
  }

  @Override
  protected void init(int channelNumber, ValueFX labelValue, ValueFX levelValue, ValueFX muteValue, ValueFX trimValue, ValueFX phaseValue) {
    // Chains to the base init, then creates sourceOrdinal and switches the phase value key to
    // flexPhase.
    super.init(channelNumber, labelValue, levelValue, muteValue, trimValue, phaseValue);
    sourceOrdinal = new ReadOnlyIntegerWrapper();
    setPhasePropertyName("flexPhase");
  }

  @Override
  public void initListeners() {
    VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
    ProdigyMXRoutingFacade routingFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRoutingFacade();
    ValueFX destination = routingFacade.getRoutingValue(this);

    // Copies the source ordinal from this channel's routing value into sourceOrdinal on every
    // invalidation.
    sourceOrdinalListener = (observable) -> {
      setSourceOrdinal((Integer) destination.getValue(Integer.class));
    };
    destination.valueProperty().addListener(new WeakInvalidationListener(sourceOrdinalListener));
    // Called once directly so that sourceOrdinal holds the current route before any change
    // arrives.
    sourceOrdinalListener.invalidated(null);

    sourceOrdinalProperty().addListener(observable -> {
      // Reading the value revalidates the property. JavaFX notifies invalidation listeners only on
      // the first change after a read, so without this read later route changes would not reach
      // this listener.
      getSourceOrdinal();

      onMeterSourceChanged();
    });

    // Must be assigned before the style listener can call bindSolo, which uses it.
    soloFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getSoloFacade();
    channelStyle.addListener(new InvalidationSetter(observable -> {
      bindSolo();
    }));

    super.initListeners();
  }

  private void bindSolo(){
    // Drops the previous binding and binds to the property the facade returns for this channel
    // now, so solo follows the facade after each channel style change.
    solo.unbind();
    solo.bind(soloFacade.getSoloProperty(this));
  }


  public ReadOnlyIntegerProperty timeAdjustProperty() {
    return timeAdjust.getReadOnlyProperty();
  }

  public void setTimeAdjust(int timeAdjust) {
    // Writes the device value; the timeAdjust wrapper follows through its binding and is not set
    // here.
    timeAdjustValue.setValue(timeAdjust);
  }

  public int getTimeAdjust() {
    return timeAdjust.get();
  }

  /**
   * Returns the bound wrapper itself, so calling set on it throws; change the value with
   * setAutomixGroup instead. The same holds for the contribution, priority and mode wrappers
   * below.
   */
  public ReadOnlyIntegerWrapper automixGroupProperty() {
    return automixGroup;
  }

  public void setAutomixGroup(int automixGroup) {
    automixGroupValue.setValue(automixGroup);
  }

  public int getAutomixGroup() {
    return automixGroup.get();
  }

  public ReadOnlyIntegerWrapper automixContributionProperty() {
    return automixContribution;
  }

  public void setAutomixContribution(int automixContribution) {
    automixContributionValue.setValue(automixContribution);
  }

  public int getAutomixContribution() {
    return automixContribution.get();
  }

  public ReadOnlyDoubleWrapper automixPriorityProperty() {
    return automixPriority;
  }

  public void setAutomixPriority(double automixPriority) {
    automixPriorityValue.setValue(automixPriority);
  }

  public double getAutomixPriority() {
    return automixPriority.get();
  }

  public ReadOnlyIntegerWrapper automixModeProperty() {
    return automixMode;
  }

  public void setAutomixMode(int automixMode) {
    automixModeValue.setValue(automixMode);
  }

  public int getAutomixMode() {
    return automixMode.get();
  }

  /**
   * sourceOrdinal exists only after init, so this getter and getSourceOrdinal throw
   * NullPointerException if they are called earlier.
   */
  public ReadOnlyIntegerProperty sourceOrdinalProperty() {
    return sourceOrdinal.getReadOnlyProperty();
  }
  private void setSourceOrdinal(int sourceOrdinal) {
    this.sourceOrdinal.set(sourceOrdinal);
  }

  public int getSourceOrdinal() {
    return sourceOrdinal.get();
  }

  public ObservableBooleanValue soloProperty(){
    return solo;
  }

  public boolean isSolo() {
    return solo.get();
  }

  /**
   * Works as a toggle driven by the current solo state, and the argument is not read. Nothing
   * happens unless the solo bus is both active and enabled. A soloed channel has its solo bus
   * assignments cleared, and an unsoloed one is assigned through internalSetSolo.
   */
  public void setSolo(boolean solo) {
    if (soloFacade.isSoloBusActive()
      && soloFacade.isSoloBusEnable()){
      if (isSolo()){
        ProdigyMXLinkFacade linkFacade = ProdigyMXFacade.getInstance(getVirtualDeviceFX()).getLinkFacade();
        // With linking enabled and the level linked, the assignments of both the first and the
        // second channel of the ordered linked group are cleared, not only this channel's; the
        // group needs at least two entries or get(1) throws.
        if (linkFacade.isLinkEnabled(this)
          && isLevelLinked()
        ){
          List<ProdigyMXDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(this);
          soloFacade.clearAssignmentsForDSPChannel(linkedGroup.get(0));
          soloFacade.clearAssignmentsForDSPChannel(linkedGroup.get(1));
        }else {
          soloFacade.clearAssignmentsForDSPChannel(this);
        }
      }else {
        internalSetSolo();
      }
    }
  }

  /**
   * plugin is 3 for input style and 0 for any other style. It is passed with each channel to
   * ProdigyMXSoloHelper, which returns a pair of source ordinal and pick-off.
   */
  private void internalSetSolo() {
    int plugin;
    if (getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)){
      plugin = 3;
    }else{
      plugin = 0;
    }
    VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
    ProdigyMXLinkFacade linkFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
    // For a level-linked pair outside PA_TUNING mode, the first channel of the ordered group feeds
    // the left solo bus and the second feeds the right. Otherwise this channel alone feeds both
    // sides with the same ordinal and pick-off.
    if (linkFacade.isLinkEnabled(this) && isLevelLinked() && soloFacade.getSoloBusMode() != ProdigyMXSoloFacade.SumBusMode.PA_TUNING){
      List<ProdigyMXDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(this);
      ProdigyMXDspChannelFX leftChannelFX = linkedGroup.get(0);
      Pair<Integer, Integer> leftOrdinalPickOff = ProdigyMXSoloHelper.getSourceOrdinalAndPickOff(leftChannelFX, plugin);
      soloFacade.soloBusLeftAssign(leftOrdinalPickOff.getKey(), leftOrdinalPickOff.getVal());
      ProdigyMXDspChannelFX rightChannelFX = linkedGroup.get(1);
      Pair<Integer, Integer> rightOrdinalPickOff = ProdigyMXSoloHelper.getSourceOrdinalAndPickOff(rightChannelFX, plugin);
      soloFacade.soloBusRightAssign(rightOrdinalPickOff.getKey(), rightOrdinalPickOff.getVal());
    }else {
      Pair<Integer, Integer> ordinalPickOff = ProdigyMXSoloHelper.getSourceOrdinalAndPickOff(this, plugin);
      soloFacade.soloBusLeftAssign(ordinalPickOff.getKey(), ordinalPickOff.getVal());
      soloFacade.soloBusRightAssign(ordinalPickOff.getKey(), ordinalPickOff.getVal());
    }
  }

  /**
   * Looks up the snapshot scope flag by the origin of the backing ValueFX and the field name
   * value; the four automix getters below work the same way for their values.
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
    // Adds the time adjust flag to the base list in place. The automix flags are kept out of this
    // list and are gathered by getAutomixStandardScopeSetProperties in the order group,
    // contribution, priority, mode.
    List<BooleanProperty> standardScopeSetProperties = super.getStandardScopeSetProperties();
    standardScopeSetProperties.add(getTimeAdjustScopeSetProperty());
    return standardScopeSetProperties;
  }

  public List<BooleanProperty> getAutomixStandardScopeSetProperties() {
    List<BooleanProperty> standardScopeSetProperties = new ArrayList<>();
    standardScopeSetProperties.add(getAutomixGroupScopeSetProperty());
    standardScopeSetProperties.add(getAutomixContributionScopeSetProperty());
    standardScopeSetProperties.add(getAutomixPriorityScopeSetProperty());
    standardScopeSetProperties.add(getAutomixModeScopeSetProperty());
    return standardScopeSetProperties;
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

  @Override
  public void setSystemLabel(String systemLabel) {
    // Keeps the three automix adapters showing the same system label as this channel.
    super.setSystemLabel(systemLabel);
    thisAsAutomixChannel.setSystemLabel(systemLabel);
    priorityAsAutomixChannel.setSystemLabel(systemLabel);
    contributionAsAutomixChannel.setSystemLabel(systemLabel);
  }
}
