/*
 * Builds the lookup tables that link device routing values, destination channels and numeric
 * source ordinals, and answers patching queries from them. The constructor reads the "routing",
 * "dsp_routing" and "dynamic" lists from the device's values map. It ties each destination channel
 * to the ValueFX that holds its patched source ordinal. It also gives every source an ordinal:
 * inputs and generators keep their own, flex channels, matrix masters and summing busses each
 * reserve a block of five consecutive ordinals for their pick-off points, and input-manager
 * outputs get one each. The query methods then decode a stored ordinal back into a source channel,
 * a pick-off point and a display label, and all tables are only read after the constructor fills
 * them.
 */
package pro.alvetro.directout.facade.maven;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.directout.facade.maven.channel.MavenChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenPluginChannelFXFixedLabel;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixMasterChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixSourceChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenSummingBusChannelFX;
import pro.alvetro.directout.facade.maven.matrix.MavenMatrix64x64Facade;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerChannelFX;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenRoutingFacade {
  /**
   * Start of the flex-channel ordinal range; at five ordinals per channel, 64 channels fill
   * 2048..2367, so the matrix range begins right after, at 2368.
   */
  public static final int FLEX_ORDINAL_OFFSET = 2048;
  public static final int MATRICES_ORDINAL_OFFSET = 2368;
  /**
   * Summing busses start 320 ordinals (64 × 5) after the matrix offset; isOutputChannel and
   * getCustomText take 8 × 5 × 8 = 320 ordinals here, ending at 3007 just below
   * INPUT_MANAGER_OFFSET.
   */
  public static final int SUMMING_ORDINAL_BUS_OFFSET = 2688;
  /**
   * Input-manager outputs take one ordinal each from here, with no pick-off block.
   */
  public static final int INPUT_MANAGER_OFFSET = 3008;

  private final VirtualDeviceFX virtualDeviceFX;

  /**
   * The "value" entry of each "routing" element, indexed by the ordinal of an output or phone
   * destination.
   */
  private final List<ValueFX> routingValues;
  private final List<ValueFX> dspRoutingValues;
  /**
   * The "source" entry of each "dsp_routing" element in list order: positions 0..63 belong to flex
   * channels, 64 onwards to the sources of the 64x64 matrix.
   */
  private final List<ValueFX> rawDspRoutingValues;


  private final List<ValueFX> flexChannelRoutingValues;
  private final List<ValueFX> mixer64x64RoutingValues;

  /**
   * Destination channel to the ValueFX whose integer is the patched source ordinal, with -1
   * meaning unpatched.
   */
  private final Map<ChannelFX, ValueFX> destinationToRouting;
  /**
   * Each source's default ordinal, which for pick-off channels is the first ordinal of its
   * five-ordinal block.
   */
  private final Map<ChannelFX, Integer> channelSourceToOrdinal;
  /**
   * Reverse of channelSourceToOrdinal, but holding every ordinal of a block, so all five pick-off
   * ordinals resolve to the same channel.
   */
  private final Map<Integer, ChannelFX> ordinalToChannelSource;

  /**
   * Flex channels, matrix masters and summing busses; only these own five-ordinal blocks.
   */
  private final Set<ChannelFX> channelsWithPickOff = new HashSet<>();


  MavenRoutingFacade(
      VirtualDeviceFX virtualDeviceFX,
      List<MavenInputChannelFX> inputChannels,
      List<MavenInputChannelFX> generators,
      List<MavenOutputChannelFX> outputChannels,
      List<MavenOutputChannelFX> phones,
      MavenDspFacade dspFacade,
      MavenRawFacade rawFacade)
  {

    this.virtualDeviceFX = virtualDeviceFX;
    this.channelSourceToOrdinal = new HashMap<>();
    this.ordinalToChannelSource = new HashMap<>();

    this.destinationToRouting = new HashMap<>();
    Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

    // This is just the routing, not DSP routing
    List<Map<String, ValueFX>> routingValuesList = valuesMap.get("routing");
    this.routingValues = new ArrayList<>();
    for(Map<String, ValueFX> values : routingValuesList) {
      ValueFX valueFX = values.get("value");
      this.routingValues.add(valueFX);
    }


    for (MavenOutputChannelFX destination : outputChannels) {
      int idx = destination.getOrdinal();
      // Outputs and phones index the plain routing list by their own ordinal, so each such ordinal
      // must be below the number of "routing" entries.
      ValueFX value = this.routingValues.get(idx);
      destinationToRouting.put(destination, value);
    }

    for (MavenOutputChannelFX destination : phones) {
      int idx = destination.getOrdinal();
      ValueFX value = this.routingValues.get(idx);
      destinationToRouting.put(destination, value);
    }

    for (MavenChannelFX source  : inputChannels) {
      int idx = source.getOrdinal();
      this.channelSourceToOrdinal.put(source, idx);
      // If two sources share an ordinal, the one put later wins here; generators are put after
      // inputs.
      this.ordinalToChannelSource.put(idx , source);
    }

    for (MavenInputChannelFX source : generators) {
      int idx = source.getOrdinal();
      this.channelSourceToOrdinal.put(source, idx);
      this.ordinalToChannelSource.put(idx, source);
    }

    // Each channel with pick-off points reserves 5 consecutive source ordinals
    List<MavenFlexChannelFX> flexChannels = dspFacade.getFlexChannels();
    for (int idx = 0; idx < flexChannels.size(); idx++) {
      MavenFlexChannelFX flexChannel = flexChannels.get(idx);
      // Example: the third flex channel (idx 2) starts at 2048 + 10 = 2058 and owns 2058..2062.
      int from = FLEX_ORDINAL_OFFSET + (idx * 5);
      channelSourceToOrdinal.put(flexChannel, from);
      channelsWithPickOff.add(flexChannel);
      for (int i = 0; i < 5; i++) {
        this.ordinalToChannelSource.put(from + i, flexChannel);
      }
    }


    MavenMatrix64x64Facade matrixFacade = dspFacade.getMatrix64x64Facade();

    List<MavenMatrix64x64BusFacade> busses = matrixFacade.getMatrixBusses();
    for (int idx = 0; idx < busses.size(); idx++) {
      MavenMatrixMasterChannelFX master = busses.get(idx).getMaster();
      int from =  MATRICES_ORDINAL_OFFSET + (idx * 5);
      channelSourceToOrdinal.put(master, from);
      channelsWithPickOff.add(master);
      for (int i = 0; i < 5; i++) {
        this.ordinalToChannelSource.put(from + i, master);
      }
    }


    // patching 64 x 64 flex channels

    this.rawDspRoutingValues = ((List<Map<String, ValueFX>>)virtualDeviceFX.getValuesMap().get("dsp_routing")).parallelStream().map(map -> map.get("source")).toList();

    for (int pos = 0; pos < flexChannels.size(); pos++) {
      MavenFlexChannelFX flexChannel = flexChannels.get(pos);
      ValueFX value =  this.rawDspRoutingValues.get(pos);
      destinationToRouting.put(flexChannel, value);
    }

    // Only the first bus's sources are mapped, so at least one bus must exist; they read DSP
    // routing entries from position 64 on, so source pos 3 uses entry 67.
    MavenMatrix64x64BusFacade busFacade = busses.get(0);
    List<MavenMatrixSourceChannelFX> matrixSources = busFacade.getSources();
    for (int pos = 0; pos < matrixSources.size(); pos++) {
      MavenMatrixSourceChannelFX sourceChannel = matrixSources.get(pos);
      ValueFX valueFX = this.rawDspRoutingValues.get(64 + pos);
      destinationToRouting.put(sourceChannel, valueFX);
    }


    List<MavenPluginChannelFXFixedLabel> rawDynamicKeys = rawFacade.getRawDynamicKeys();
    List<Map<String, ValueFX>> dynamicValues = virtualDeviceFX.getValuesMap().get("dynamic");
    for (int pos = 0; pos < rawDynamicKeys.size(); pos++) {
      ChannelFX keyChannelFX = rawDynamicKeys.get(pos);
      // Dynamic key channels and "dynamic" entries are paired by position, so there must be at
      // least as many entries as keys.
      ValueFX value =  dynamicValues.get(pos).get("key");
      destinationToRouting.put(keyChannelFX, value);
    }


    for (int i = 0; i< rawFacade.getRawSelOutputs().size(); i++) {
      // The cast requires each raw selector output to be an input-manager channel; the i-th one
      // gets ordinal 3008 + i.
      ProdigyInputManagerChannelFX inMngChannel = (ProdigyInputManagerChannelFX) rawFacade.getRawSelOutputs().get(i);
      channelSourceToOrdinal.put(inMngChannel, INPUT_MANAGER_OFFSET + i);
      ordinalToChannelSource.put(INPUT_MANAGER_OFFSET + i, inMngChannel);
    }

    List<MavenSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();
    for (int pos = 0; pos < summingBusses.size(); pos++) {
      MavenSummingBusChannelFX sumBusChannel = summingBusses.get(pos);
      int from =  SUMMING_ORDINAL_BUS_OFFSET + (pos * 5);
      channelSourceToOrdinal.put(sumBusChannel, from);
      channelsWithPickOff.add(sumBusChannel);
      for (int i = 0; i < 5; i++) {
        this.ordinalToChannelSource.put(from + i, sumBusChannel);
      }
    }

    // Both are views on the unmodifiable DSP list, and the first split needs at least 64 entries.
    this.flexChannelRoutingValues = this.rawDspRoutingValues.subList(0, 64);
    this.mixer64x64RoutingValues = this.rawDspRoutingValues.subList(64, this.rawDspRoutingValues.size());

    // Flex, matrix and dynamic-key routing values in that order, copied into a new list so the
    // dynamic keys can be appended.
    this.dspRoutingValues = new ArrayList<>();
    this.dspRoutingValues.addAll(this.flexChannelRoutingValues);
    this.dspRoutingValues.addAll(this.mixer64x64RoutingValues);

    List<ValueFX> dynamicKeyValues = dynamicValues.parallelStream().map(map -> map.get("key")).toList();
    this.dspRoutingValues.addAll(dynamicKeyValues);

  }

  public Map<ChannelFX, ValueFX> getDestinationToRouting() {
    return destinationToRouting;
  }


  public List<ValueFX> getDspRoutingValues() {
    return dspRoutingValues;
  }


  public List<ValueFX> getFlexChannelRoutingValues() {
    return flexChannelRoutingValues;
  }


  public List<ValueFX> getMixer64x64RoutingValues() {
    return mixer64x64RoutingValues;
  }

  /**
   * Returns a live label for the source at the given ordinal, or "UNPATCHED" for a negative one.
   * For pick-off channels the text is recomputed whenever the channel label or style changes:
   * input style shows I(5 − p) and output style I(4 − p), where p is the pick-off point, and the
   * suffix appears only for results 1..4. Example: an input-style flex channel at ordinal 2049 has
   * p = 1, giving "label - I4", while p = 0 gives no suffix.
   */
  public ReadOnlyStringProperty createLabelPropertyFromChannelOrdinal(int ordinal) {
    ReadOnlyStringWrapper wrapper = new ReadOnlyStringWrapper();
    if (ordinal < 0) {
      wrapper.set("UNPATCHED");
    } else {
      ChannelFX channelFX = this.getSourceFromOrdinal(ordinal);
      if (this.permitsMultiplePickOff(channelFX)) {
        MavenDspChannelFX channelWithPluginsFX = (MavenDspChannelFX) channelFX;
        int pickOffPoint = this.getPickOffPointFromSourceOrdinal(ordinal);
        wrapper.bind(
            Bindings.createStringBinding(
                () -> {
                  int tmp = 0;
                  // Any style other than these two leaves tmp at 0, so no suffix is shown.
                  switch (channelWithPluginsFX.getChannelStyle()) {
                    case INPUT_STYLE:
                      tmp = 5 - pickOffPoint;
                      break;
                    case OUTPUT_STYLE:
                      tmp = 4 - pickOffPoint;
                      break;
                  }
                  return channelWithPluginsFX.getLabel() +
                      ((tmp > 0 && tmp < 5 ? " - I" + tmp : ""));
                },
                channelWithPluginsFX.labelProperty(),
                channelWithPluginsFX.channelStyleProperty()));
      } else {
        // Single-ordinal sources just mirror their own label.
        wrapper.bind(channelFX.labelProperty());
      }
    }
    return wrapper.getReadOnlyProperty();
  }

  /**
   * Negative ordinals mean unpatched and map to null; an ordinal with no registered source also
   * yields null from the map.
   */
  public ChannelFX getSourceFromOrdinal(int ordinal) {
    if (ordinal < 0) {
      return null;
    }
    return this.ordinalToChannelSource.get(ordinal);
  }

  public int getOrdinalFromSource(ChannelFX source) {
    if (Objects.isNull(source)) {
      return -1;
    }

    return getDefaultOrdinalFromSource(source);
  }


  public List<ValueFX> getRoutingValues() {
    return routingValues;
  }


  public ValueFX getRoutingValue(ChannelFX destination) {
    return destinationToRouting.get(destination);
  }

  /**
   * Unboxes the stored Integer, so the source must have been registered by the constructor.
   */
  public int getDefaultOrdinalFromSource(ChannelFX sourceChannel) {
    return channelSourceToOrdinal.get(sourceChannel);
  }

  public boolean permitsMultiplePickOff(ChannelFX sourceChannel) {
    return channelsWithPickOff.contains(sourceChannel);
  }

  /**
   * Offset of an ordinal inside its source's block, floored at 0. Example: ordinal 2055 resolves
   * to the second flex channel (default 2053), giving pick-off point 2; a source whose ordinal
   * equals its default gives 0.
   */
  public int getPickOffPointFromSourceOrdinal(int sourceOrdinal) {
    ChannelFX sourceChannel = getSourceFromOrdinal(sourceOrdinal);
    int defaultSourceOrdinal = getDefaultOrdinalFromSource(sourceChannel);
    return StrictMath.max(0, sourceOrdinal - defaultSourceOrdinal);
  }

  public int getCurrentPatchedPickOffPoint(ChannelFX destinationChannel) {
    ValueFX valueFX = getRoutingValue(destinationChannel);
    // The routing value stores the source ordinal; -1 is passed through as unpatched instead of
    // being decoded.
    int sourceOrdinal = valueFX.getValue(Integer.class);
    if (sourceOrdinal == -1) {
      return -1;
    }
    return getPickOffPointFromSourceOrdinal(sourceOrdinal);
  }


  /**
   * True when the ordinal is the first of its source's block or the only ordinal of a
   * single-ordinal source; the Integer is unboxed for the == comparison.
   */
  public boolean isDefaultPatch(int sourceOrdinal) {
    ChannelFX channelFX = ordinalToChannelSource.get(sourceOrdinal);
    Integer defaultValue = channelSourceToOrdinal.get(channelFX);
    return defaultValue == sourceOrdinal;
  }

  public boolean isOutputChannel(ChannelFX channel) {
    int sourceOrdinal = channelSourceToOrdinal.get(channel);
    return isOutputChannel(sourceOrdinal);
  }

  /**
   * Classifies by fixed ranges rather than by the maps: a flex ordinal follows its channel's
   * style, the 8 × 5 matrix-master ordinals and the whole summing range count as outputs, and
   * anything else (inputs, generators, input-manager outputs) does not.
   */
  private boolean isOutputChannel(int sourceOrdinal) {
    int flexFrom = FLEX_ORDINAL_OFFSET;
    int flexTo = flexFrom + 64 * 5;
    if (sourceOrdinal >= flexFrom && sourceOrdinal < (flexTo)) {
      // The cast relies on the flex range holding the MavenFlexChannelFX entries the constructor
      // puts there.
      MavenFlexChannelFX channelFX = (MavenFlexChannelFX) ordinalToChannelSource.get(sourceOrdinal);
      FaderData.ChannelStyle channelStyle = channelFX.getChannelStyle();
      return FaderData.ChannelStyle.OUTPUT_STYLE.equals(channelStyle);
    }
    int matrixFrom = MATRICES_ORDINAL_OFFSET;
    int matrixTo = matrixFrom + (8 * 5);

    if (sourceOrdinal >= matrixFrom && sourceOrdinal < (matrixTo)) {
      return true;
    }

    int summingFrom = SUMMING_ORDINAL_BUS_OFFSET;
    int summingTo = summingFrom + (8 * 5 * 8);
    return sourceOrdinal >= summingFrom && sourceOrdinal < (summingTo);
  }

  /**
   * Short marker for an ordinal's pick-off point, taken as its offset modulo 5 inside the flex,
   * matrix or summing range; ordinals outside these ranges keep point 0 and get "". Output
   * channels map points 1..4 to "3", "2", "1", "F", other sources to "4", "3", "2", "1". Example:
   * 2059 is flex offset 11, point 1, so an input-style channel yields "4".
   */
  public String getCustomText(int sourceOrdinal) {

    int pickOffPoint = 0;

    int matrixFrom = MATRICES_ORDINAL_OFFSET;
    int matrixTo = matrixFrom + (8 * 5);

    if (sourceOrdinal >= matrixFrom && sourceOrdinal < (matrixTo)) {
      pickOffPoint = (sourceOrdinal - MATRICES_ORDINAL_OFFSET) % 5;
    }

    int flexFrom = FLEX_ORDINAL_OFFSET;
    int flexTo = flexFrom + 64 * 5;
    if (sourceOrdinal >= flexFrom && sourceOrdinal < (flexTo)) {
      pickOffPoint = (sourceOrdinal - FLEX_ORDINAL_OFFSET) % 5;
    }

    int summingFrom = SUMMING_ORDINAL_BUS_OFFSET;
    int summingTo = summingFrom + (8 * 5 * 8);
    if (sourceOrdinal >= summingFrom && sourceOrdinal < (summingTo)) {
      pickOffPoint = (sourceOrdinal - SUMMING_ORDINAL_BUS_OFFSET) % 5;
    }

    if (isOutputChannel(sourceOrdinal)) {
      switch (pickOffPoint) {
        case 1 -> {
          return "3";
        }
        case 2 -> {
          return "2";
        }
        case 3 -> {
          return "1";
        }
        case 4 -> {
          return "F";
        }
        case 0 -> {
          return "";
        }
        // A non-negative offset modulo 5 is always 0..4, so this branch is not reached from the
        // ranges above and falls through to the final return.
        default -> {
        }
      }
    } else {
      switch (pickOffPoint) {
        case 0 -> {
          return "";
        }
        case 1 -> {
          return "4";
        }
        case 2 -> {
          return "3";
        }
        case 3 -> {
          return "2";
        }
        case 4 -> {
          return "1";
        }
        default -> {
        }
      }
    }
    return "";
  }

}
