/*
 * Reconciles a stored snapshot with the device's current values ahead of recall, for settings the
 * snapshot cannot apply as they stand: plugin slot assignments, insert send/return routing, Flex
 * channel style, MatMix bussing mode, group membership and channel links. The extract overrides
 * register these values from the snapshot data and from the current device under the same snapshot
 * keys, and prefix walks the differing entries in diffs, adding a readable description per
 * category and writing current values into snapshotData. A changed bussing mode also resets that
 * MatMix's gain and pan values in the snapshot. pluginReferenceSet is emptied on each prefix run
 * and collects the plugin instances the slots point at, so instances left unplaced take current
 * parameters. The link pass runs last and, for each linked channel pair, overwrites the right
 * channel's level, mute, plugin parameters and bypass in the snapshot with the left channel's.
 */
package pro.alvetro.directout.device.prodigyMP.snapshot;

import com.google.common.collect.MapDifference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import javafx.collections.ObservableMap;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigySnapshotFixer;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPConstants;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.link.ProdigyMPLinkFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrixFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrixBusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.group.ProdigyMPAdditionalParameter;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.group.ProdigyMPMatrixBusGroup;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ClonerManager;

/**
 * Fixes Prodigy MP settings to provide valid values
 * from the Snapshot before recalling
 */
public class ProdigyMPSnapshotFixer
    extends ProdigySnapshotFixer {

  /**
   * Category titles passed to addDiffsDescription by the plugin, link, insert, Flex mode and
   * bussing steps of this class.
   */
  private static final String DIFFS_PLUGIN_POSITION = "Plugin Position";
  private static final String DIFFS_LINKS_MEMBERSHIP = "Channel Link";
  private static final String DIFFS_INSERT_IO = "Insert Send/Return";
  private static final String DIFFS_FLEX_CHANNEL_MODE = "Flex Channel Mode";
  private static final String DIFFS_BUSSING_MODE = "MatMix Bussing";
  /**
   * Key of a plugin slot's bypass value; copyPluginFromCurrent checks it for null, while the link
   * pass expects the entry to be present.
   */
  private static final String BYPASS = "bypass";

  /**
   * Orders values by their snapshot key string, giving two instances of the same plugin kind a
   * matching parameter order, so copyValueFromSnapshot can pair source and destination by
   * position.
   */
  Comparator<ValueFX> comparator;

  public ProdigyMPSnapshotFixer(VirtualDeviceFX virtualDeviceFX, SnapshotFX snapshotFX) {
    super(virtualDeviceFX, snapshotFX);
    comparator = Comparator.comparing(ValueFX::computeSnapshotKey);
  }

  @Override
  protected void prefix() {
    // The set is filled anew by prefixPluginDiffs on each run; without clearing, references from
    // an earlier run would stop prefixUnassignedPlugins from resetting instances that are now
    // unplaced.
    pluginReferenceSet.clear();
    super.prefix();
    // Plugin slots are handled before links, because fixLinkDataFor reads the plugin references
    // this step writes into snapshotData to decide which plugin parameters to mirror.
    prefixPluginDiffs();
    prefixInsertIODiffs();
    prefixFlexModeDiffs();
    prefixBussingDiffs();
    // Link handling comes last so its left-to-right copies act on snapshot values already changed
    // by the earlier steps and are not overwritten by them afterwards.
    prefixLinkDiffs();
  }

  /**
   * Each insert map holds a send and a return value; the two are handled as one routing unit,
   * looked up in diffs by their snapshot keys.
   */
  private void prefixInsertIODiffs() {
    List<Map<String, ValueFX>> list = virtualDeviceFX.getValuesMap().get("insert");
    Map<String, MapDifference.ValueDifference<Map<String, Object>>> differenceMap = diffs.entriesDiffering();
    for (Map<String, ValueFX> el: list) {
      ValueFX sendValue = el.get("send");
      String sendSnapshotKey = sendValue.computeSnapshotKey();
      ValueFX returnValue = el.get("return");
      String returnSnapshotKey = returnValue.computeSnapshotKey();
      // A difference on either side is enough: both send and return are then taken from the
      // current device, so the snapshot never recalls one half of a changed pair.
      if (!differenceMap.containsKey(sendSnapshotKey)
              && !differenceMap.containsKey(returnSnapshotKey)
      ) {
        continue;
      }
      int targetOrdinal = sendValue.getTargetOrdinal();
      // Target ordinals are zero-based; ordinal 2 is reported as Insert #3.
      addDiffsDescription(DIFFS_INSERT_IO, "Insert #" + (targetOrdinal + 1) + " has a different Send/Return configuration");
      copyValueFromCurrent(sendValue);
      copyValueFromCurrent(returnValue);
    }
  }

  /**
   * Keeps each Flex channel's input/output style as currently set on the device whenever the
   * snapshot's style differs, recording one description per changed channel.
   */
  private void prefixFlexModeDiffs() {
    List<Map<String, ValueFX>> list = virtualDeviceFX.getValuesMap().get("dsp_channel");
    Map<String, MapDifference.ValueDifference<Map<String, Object>>> differenceMap = diffs.entriesDiffering();
    for (Map<String, ValueFX> el: list) {
      ValueFX styleValue = el.get("style");
      String styleSnapshotKey = styleValue.computeSnapshotKey();
      if (!differenceMap.containsKey(styleSnapshotKey)
      ) {
        continue;
      }
      int targetOrdinal = styleValue.getTargetOrdinal();
      addDiffsDescription(DIFFS_FLEX_CHANNEL_MODE, "Flex Channel #" + (targetOrdinal + 1) + " has a different INPUT/OUTPUT style configuration");
      copyValueFromCurrent(styleValue);
    }
  }

  /**
   * Finds matrices whose bussing mode in the snapshot differs from the device, keeps the current
   * mode and resets that MatMix's gain and pan values in the snapshot.
   */
  private void prefixBussingDiffs() {
    List<Map<String, ValueFX>> list = virtualDeviceFX.getValuesMap().get("matrix");
    Map<String, MapDifference.ValueDifference<Map<String, Object>>> differenceMap = diffs.entriesDiffering();
    for (Map<String, ValueFX> el: list) {
      ValueFX bussingModeValue = el.get("bussingMode");
      String bussingModeSnapshotKey = bussingModeValue.computeSnapshotKey();
      if (!differenceMap.containsKey(bussingModeSnapshotKey)
      ) {
        continue;
      }
      int matmixOrdinal = bussingModeValue.getTargetOrdinal();
      // ordinals ending in 3 map to the 16x4 MatMixes (0..7), ordinals ending in 0 to the 8x8 ones (8..15)
      int matmix = -1;
      // Traced: ordinal 7 gives 7 % 4 = 3 and MatMix index 1, reported as #2; ordinal 8 gives 8 %
      // 4 = 0 and index 8 + 2 = 10, reported as #11.
      if (matmixOrdinal % 4 == 0) {
        matmix = 8 + matmixOrdinal / 4;
      }
      if (matmixOrdinal % 4 == 3) {
        matmix = matmixOrdinal / 4;
      }
      // For ordinals whose remainder is 1 or 2, matmix stays -1, the text reads MatMix #0, and
      // prefixResetMatMixData returns at once, so only the bussing value itself is copied.
      addDiffsDescription(DIFFS_BUSSING_MODE, "MatMix #" + (matmix + 1) + " has a different bussing and will be reset");
      copyValueFromCurrent(bussingModeValue);

      // Runs after the bussing value is copied; the reset writes default levels straight into
      // snapshotData rather than going through diffs.
      prefixResetMatMixData(matmix);
    }
  }

  /**
   * Splits the combined index: 0 to 7 select a 16x4 matrix, 8 to 15 the 8x8 matrix at index - 8,
   * and anything from 16 up is ignored. Example: 10 resets 8x8 matrix 2.
   */
  private void prefixResetMatMixData(int matmix) {
    if (matmix < 0) {
      return;
    }
    if (matmix < 8) {
      prefixResetMatMix16x4Data(matmix);
    } else if (matmix < 16) {
      prefixResetMatMix8x8Data(matmix - 8);
    }
  }

  /**
   * Looks up the 8x8 matrix by its own zero-based position from the DSP facade bound to this
   * virtual device; the 16x4 variant below does the same with getMatrices16x4.
   */
  private void prefixResetMatMix8x8Data(int idx) {
    ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
    ProdigyMPMatrixFacade matMixFacade = dspFacade.getMatrices8x8().get(idx);
    prefixResetMatMixData(matMixFacade);
  }

  private void prefixResetMatMix16x4Data(int idx) {
    ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
    ProdigyMPMatrixFacade matMixFacade = dspFacade.getMatrices16x4().get(idx);
    prefixResetMatMixData(matMixFacade);
  }

  /**
   * For each bus group, writes DEFAULT_LEVEL into every gain bus channel's snapshot entry and
   * DEFAULT_PAD into every channel of the pan bus; only snapshot data changes, the facade is only
   * read.
   */
  private void prefixResetMatMixData(ProdigyMPMatrixFacade matMixFacade) {
    for (ProdigyMPMatrixBusGroup value: matMixFacade.getBusGroups().values()) {
      for (ProdigyMPMatrixSourceChannelFX gainChannel: value.getGainBus().getChannels()) {
        ValueFX levelValue = gainChannel.getLevelValue();
        setLevelValueToDefault(levelValue, DEFAULT_LEVEL);
      }
      ObservableMap<ProdigyMPAdditionalParameter, ProdigyMPMatrixBusFacade> additionalParameters = value.getAdditionalParameters();
      ProdigyMPMatrixBusFacade prodigyMPMatrixBusFacade = additionalParameters.get(ProdigyMPAdditionalParameter.PAN);
      // A bus group need not carry a PAN parameter; groups without it only have their gains reset.
      if (prodigyMPMatrixBusFacade != null) {
        for (ProdigyMPMatrixSourceChannelFX gainChannel: prodigyMPMatrixBusFacade.getChannels()) {
          ValueFX panValue = gainChannel.getLevelValue();
          setLevelValueToDefault(panValue, DEFAULT_PAD);
        }
      }
    }
  }

  /**
   * Values written by the MatMix reset: DEFAULT_LEVEL for every gain channel, DEFAULT_PAD for
   * every pan channel.
   */
  private final static double DEFAULT_LEVEL = -144.0;
  private final static double DEFAULT_PAD = 0.0;
  /**
   * Overwrites only the "value" field of the entry under the value's snapshot key; that entry must
   * already exist in snapshotData, since get returns null for an absent key and the put would then
   * throw.
   */
  private void setLevelValueToDefault(ValueFX levelValue, double theLevel) {
    String computeSnapshotKey = levelValue.computeSnapshotKey();
    snapshotData.getValues().get(computeSnapshotKey).put("value", theLevel);
  }

  /**
   * Handles the three plugin slot lists in turn, each with its own ordinal-to-name mapping, then
   * resets plugin instances no slot uses. All three calls must finish before
   * prefixUnassignedPlugins, which reads the set they fill.
   */
  private void prefixPluginDiffs() {
    Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

    List<Map<String, ValueFX>> plugins = valuesMap.get("channel_plugin");
    // Four slots per Flex channel: ordinal 9 is channel 9 / 4 = 2 and slot 9 % 4 = 1, reported as
    // Flex Channel #3 plugin #2.
    prefixPluginsFor(plugins, (ordinal) -> {
      int channel = ordinal / 4;
      int plugin = ordinal % 4;
      return "Flex Channel #" + (channel + 1) + " plugin #" + (plugin + 1);
    });

    List<Map<String, ValueFX>> plugins1 = valuesMap.get("matrix_master_plugin");
    prefixPluginsFor(plugins1, (ordinal) -> {
      // Four slots per master and eight masters per MatMix, so ordinal / 32 is the MatMix ordinal,
      // mapped as in prefixBussingDiffs. Ordinal 130: 130 / 32 = 4, 4 % 4 = 0, MatMix 8 + 1 = 9;
      // master 130 / 4 % 8 = 0; slot 130 % 4 = 2; text MatMix #10 Master #1 plugin #3.
      int matmixOrdinal = (int) ordinal / (int) 4 / (int) 8;
      // Remainders 1 and 2 leave matmix at 0 here, reported as MatMix #1.
      int matmix = 0;
      if (matmixOrdinal % 4 == 0) {
        matmix = (int) 8 + (int) matmixOrdinal / 4;
      }
      if (matmixOrdinal % 4 == 3) {
        matmix = matmixOrdinal / 4;
      }
      matmix++;
      int master = ordinal / 4 % 8;
      master++;
      int plugin = ordinal % 4;
      plugin++;
      return "MatMix #" + matmix + " Master #" + master + " plugin #" + plugin;
    });

    List<Map<String, ValueFX>> plugins2 = valuesMap.get("summing_bus_plugin");
    // Same four-slot layout as the Flex channels: ordinal 5 reads SumBus Master #2 plugin #2.
    prefixPluginsFor(plugins2, (ordinal) -> {
      int channel = ordinal / 4;
      int plugin = ordinal % 4;
      return "SumBus Master #" + (channel + 1) + " plugin #" + (plugin + 1);
    });

    prefixUnassignedPlugins();
  }

  /**
   * For each slot in the list: when its reference does not differ, the current reference is only
   * recorded in pluginReferenceSet; when it differs, a was/now description is added, the snapshot
   * takes the device's reference, and the referenced plugin's parameters are copied from the
   * current device.
   */
  private void prefixPluginsFor(List<Map<String, ValueFX>> pluginValues,
                                Function<Integer, String> nameFunction) {
    Map<String, MapDifference.ValueDifference<Map<String, Object>>> differenceMap =
        diffs.entriesDiffering();

    for (Map<String, ValueFX> aChannel: pluginValues) {
      ValueFX referenceValue = aChannel.get("reference");
      String snapshotKey = referenceValue.computeSnapshotKey();
      // Unchanged slots still count as placed, so their plugin instance is not reset by
      // prefixUnassignedPlugins.
      if (!differenceMap.containsKey(snapshotKey)) {
        Object value = referenceValue.getValue();
        if (value instanceof PluginReference) {
          PluginReference tmp = (PluginReference) value;
          // EMPTY slots point at no instance and are not recorded.
          if (tmp.getType() != ProdigyMPData.PluginType.EMPTY.getCode()) {
            PluginReference clone = ClonerManager.clone(tmp);
            pluginReferenceSet.add(clone);
          }
        }
        continue;
      }
      MapDifference.ValueDifference<Map<String, Object>> mapValueDifference = differenceMap.get(snapshotKey);
      // The left side of the difference is the reference written into the snapshot below, the
      // right side is the one the snapshot held; the description calls them now and was.
      PluginReference settingsValue = (PluginReference) mapValueDifference.leftValue().get("value");
      PluginReference snapshotValue = (PluginReference) mapValueDifference.rightValue().get("value");
      int targetOrdinal = referenceValue.getTargetOrdinal();
      ProdigyMPData.PluginType oldValue = ProdigyMPData.PluginType.getFromCode(snapshotValue.getType());
      ProdigyMPData.PluginType newValue = ProdigyMPData.PluginType.getFromCode(settingsValue.getType());
      // With a snapshot index of 2 and a device index of 0, the text ends "was <type> #3 now
      // <type> #1"; an EMPTY side shows only its type description.
      String description = nameFunction.apply(targetOrdinal);
      description += ": was " + oldValue.getDescription();
      if (oldValue != ProdigyMPData.PluginType.EMPTY) {
        description += " #" + (snapshotValue.getIdx() + 1);
      }
      description += " now " + newValue.getDescription();
      if (newValue != ProdigyMPData.PluginType.EMPTY) {
        description += " #" + (settingsValue.getIdx() + 1);
      }
      addDiffsDescription(DIFFS_PLUGIN_POSITION, description);

      Map<String, Map<String, Object>> snapshotValues = snapshotData.getValues();
      // The snapshot slot now names the device's plugin instance.
      snapshotValues.get(snapshotKey).put("value", ClonerManager.clone(settingsValue));

      int type = settingsValue.getType();
      int idx = settingsValue.getIdx();
      // Recorded without the EMPTY check applied to unchanged slots.
      pluginReferenceSet.add(ClonerManager.clone(settingsValue));
      ProdigyMPData.PluginType pluginType = ProdigyMPData.PluginType.getFromCode(type);
      // Copies the new instance's parameters from current and, for slots that have a bypass entry,
      // sets that bypass to true in the snapshot.
      copyPluginFromCurrent(aChannel, pluginType, idx);
    }
  }

  /**
   * Plugin instances, by type code and index, that some slot references after plugin handling;
   * lookups rely on PluginReference equality, since prefixUnassignedPlugins tests freshly built
   * references against stored clones.
   */
  private Set<PluginReference> pluginReferenceSet = new HashSet<>();
  /**
   * For each plugin kind a device constant gives the instance count; any index from 0 to count - 1
   * absent from pluginReferenceSet has all its parameters copied from current into the snapshot.
   * With three delays of which only index 1 is placed, delays 0 and 2 are reset. EXTERNAL plugins
   * are not scanned here.
   */
  private void prefixUnassignedPlugins() {
    int FIR_EQUALIZERS_NUMBER = virtualDeviceFX.getConstant(ProdigyMPConstants.FIR_EQUALIZERS_NUMBER.name());
    for (int idx=0; idx<FIR_EQUALIZERS_NUMBER; idx++) {
      PluginReference test = new PluginReference(ProdigyMPData.PluginType.FIR_EQUALIZER.getCode(), idx);
      if (!pluginReferenceSet.contains(test)) {
        copyPluginFromCurrent(ProdigyMPData.PluginType.FIR_EQUALIZER, idx);
      }
    }
    int IIR_EQUALIZERS_NUMBER = virtualDeviceFX.getConstant(ProdigyMPConstants.IIR_EQUALIZERS_NUMBER.name());
    for (int idx=0; idx<IIR_EQUALIZERS_NUMBER; idx++) {
      PluginReference test = new PluginReference(ProdigyMPData.PluginType.IIR_EQUALIZER.getCode(), idx);
      if (!pluginReferenceSet.contains(test)) {
        copyPluginFromCurrent(ProdigyMPData.PluginType.IIR_EQUALIZER, idx);
      }
    }
    int DELAYS_NUMBER = virtualDeviceFX.getConstant(ProdigyMPConstants.DELAYS_NUMBER.name());
    for (int idx=0; idx<DELAYS_NUMBER; idx++) {
      PluginReference test = new PluginReference(ProdigyMPData.PluginType.DELAY.getCode(), idx);
      if (!pluginReferenceSet.contains(test)) {
        copyPluginFromCurrent(ProdigyMPData.PluginType.DELAY, idx);
      }
    }
    // The DYNAMIC instance count is read from the LIMITERS_NUMBER constant.
    int LIMITERS_NUMBER = virtualDeviceFX.getConstant(ProdigyMPConstants.LIMITERS_NUMBER.name());
    for (int idx=0; idx<LIMITERS_NUMBER; idx++) {
      PluginReference test = new PluginReference(ProdigyMPData.PluginType.DYNAMIC.getCode(), idx);
      if (!pluginReferenceSet.contains(test)) {
        copyPluginFromCurrent(ProdigyMPData.PluginType.DYNAMIC, idx);
      }
    }
  }

  /**
   * Copies the plugin parameters first, whatever the bypass; then, if the slot has a bypass value,
   * its snapshot entry is set to true. A null bypass leaves the slot's bypass untouched.
   */
  private void copyPluginFromCurrent(Map<String, ValueFX> aChannel, ProdigyMPData.PluginType pluginType, int idx) {
    ValueFX bypassValue = aChannel.get(BYPASS);
    copyPluginFromCurrent(pluginType, idx);

    if (bypassValue == null) {
      return;
    }
    String snapshotKey = bypassValue.computeSnapshotKey();
    snapshotData.getValues().get(snapshotKey).put("value", true);
  }

  /**
   * Dispatches on plugin kind to the matching parameter copy; EMPTY and any kind without a case
   * copy nothing.
   */
  private void copyPluginFromCurrent(ProdigyMPData.PluginType pluginType, int idx) {
    switch (pluginType) {
      case EXTERNAL -> copyInsertPluginFromCurrent(idx);
      case DYNAMIC -> copyDynamicPluginFromCurrent(idx);
      case DELAY -> copyDelayPluginFromCurrent(idx);
      case FIR_EQUALIZER -> copyEqFirPluginFromCurrent(idx);
      case IIR_EQUALIZER -> copyEqIirPluginFromCurrent(idx);
      default -> {
      }
    }
  }

  /**
   * Each copy...FromCurrent gathers one plugin instance's values with the matching extract method
   * and passes each to the inherited copyValueFromCurrent.
   */
  private void copyDelayPluginFromCurrent(int idx) {
    Collection<ValueFX> values = extractDelayValues(idx);
    copyValueFromCurrent(values);
  }

  private void copyDynamicPluginFromCurrent(int idx) {
    Collection<ValueFX> values = extractDynamicValues(idx);
    copyValueFromCurrent(values);
  }

  private void copyInsertPluginFromCurrent(int idx) {
    Collection<ValueFX> values = extractInsertPluginValues(idx);
    copyValueFromCurrent(values);
  }

  private void copyEqFirPluginFromCurrent(int idx) {
    Collection<ValueFX> values = extractEqFirValues(idx);
    copyValueFromCurrent(values);
  }

  private void copyEqIirPluginFromCurrent(int idx) {
    Collection<ValueFX> values = extractEqIirValues(idx);
    copyValueFromCurrent(values);
  }

  /**
   * Adds three more group-assign lists after the superclass's own group handling, each with a
   * mapping from target ordinal to description text.
   */
  @Override
  protected void prefixGroupMembershipDiffs() {
    super.prefixGroupMembershipDiffs();

    ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

    List<Map<String, ValueFX>> groupAssignDsp =
        (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap()
        .get("group_assign_dsp");
    prefixGroupMembershipValues(groupAssignDsp, (ordinal) -> {
      // Ordinals 0 to 255 are MatMix masters, eight per MatMix ordinal: ordinal 30 gives MatMix
      // ordinal 3, 3 % 4 = 3, MatMix index 0 and master 30 % 8 = 6, reported as MatMix #1 Master
      // #7.
      if (ordinal < 8 * 32) {
        int matmixOrdinal = ordinal / 8;
        int matmix = 0;
        if (matmixOrdinal % 4 == 0) {
          matmix = 8 + matmixOrdinal / 4;
        }
        if (matmixOrdinal % 4 == 3) {
          matmix = matmixOrdinal / 4;
        }
        matmix++;
        int master = ordinal % 8;
        master++;
        return "MatMix #" + matmix + " Master #" + master + " has different groups membership";
      } else if (ordinal < 9 * 32) {
        ordinal -= 8 * 32;
        ProdigyMPFlexChannelFX prodigyMPFlexChannelFX =
            dspFacade.getFlexChannels().get(ordinal);
        String systemLabel = prodigyMPFlexChannelFX.getSystemLabel();
        return "Channel '" + systemLabel + "' has different groups membership";
      } else if (ordinal < 10 * 32) {
        ordinal -= 9 * 32;
        ProdigyMPSummingBusChannelFX prodigyMPSummingBusChannelFX =
            dspFacade.getSummingBusses().get(ordinal);
        String systemLabel = prodigyMPSummingBusChannelFX.getSystemLabel();
        return "Channel '" + systemLabel + "' has different groups membership";
      }
      // Ordinals from 320 up get no description text.
      return null;
    });

    List<Map<String, ValueFX>> groupAssignDelay =
        (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap()
        .get("group_assign_delay");
    // Delay and FIR EQ ordinals map one to one, reported one-based.
    prefixGroupMembershipValues(groupAssignDelay, (ordinal) ->
        "Delay #" + (ordinal + 1) + "' has different groups membership");

    List<Map<String, ValueFX>> groupAssignEq =
        (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap()
        .get("group_assign_eq");
    prefixGroupMembershipValues(groupAssignEq, (ordinal) ->
        "FIR EQ #" + (ordinal + 1) + "' has different groups membership");
  }

  /**
   * All seven link lists share one description function, so each difference in them is reported
   * per channel family rather than per channel; ordinals 0 to 7 are the MatMix master links, 8 the
   * Flex channels, 9 the summing busses.
   */
  private void prefixLinkDiffs() {
    List<Map<String, ValueFX>> linkEnable =
        (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap()
            .get("link_enable");

    // Ordinals 10 and above return null.
    Function<Integer, String> description = (integer) -> {
      if (integer < 8) {
        return "MatMix Masters have different link settings";
      } else if (integer < 9) {
        return "Flex Channels have different link settings";
      } else if (integer < 10) {
        return "Summing Busses have different link settings";
      }
      return null;
    };

    prefixLinkValues(linkEnable, description);

    List<Map<String, ValueFX>> linkLevel =
        (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap()
            .get("link_level");
    prefixLinkValues(linkLevel, description);

    List<Map<String, ValueFX>> linkMute =
        (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap()
            .get("link_mute");
    prefixLinkValues(linkMute, description);

    List<Map<String, ValueFX>> linkPlugin1 =
        (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap()
            .get("link_plugin_1");
    prefixLinkValues(linkPlugin1, description);

    List<Map<String, ValueFX>> linkPlugin2 =
        (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap()
            .get("link_plugin_2");
    prefixLinkValues(linkPlugin2, description);

    List<Map<String, ValueFX>> linkPlugin3 =
        (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap()
            .get("link_plugin_3");
    prefixLinkValues(linkPlugin3, description);

    List<Map<String, ValueFX>> linkPlugin4 =
        (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap()
            .get("link_plugin_4");
    prefixLinkValues(linkPlugin4, description);

    // Runs only after the seven link lists are aligned with the current device, because the link
    // flags it acts on come from ProdigyMPLinkFacade built from virtualDeviceFX.
    prefixLinkData();
  }

  /**
   * Each entry's "value" ValueFX is checked against diffs; a differing one is reported with the
   * text for its target ordinal and copied from current.
   */
  private void prefixLinkValues(List<Map<String, ValueFX>> list, Function<Integer, String> ordinalToDescription) {
    Map<String, MapDifference.ValueDifference<Map<String, Object>>> differenceMap = diffs.entriesDiffering();
    for (Map<String, ValueFX> el: list) {
      ValueFX assignValue = el.get("value");
      String snapshotKey = assignValue.computeSnapshotKey();
      if (!differenceMap.containsKey(snapshotKey)) {
        continue;
      }
      int targetOrdinal = assignValue.getTargetOrdinal();
      addDiffsDescription(DIFFS_LINKS_MEMBERSHIP, ordinalToDescription.apply(targetOrdinal));
      copyValueFromCurrent(assignValue);
    }
  }

  /**
   * Applies the inherited single-value copy to each value in iteration order.
   */
  private void copyValueFromCurrent(Collection<ValueFX> values) {
    for (ValueFX valueFX: values) {
      copyValueFromCurrent(valueFX);
    }
  }

  /**
   * Runs fixLinkDataFor over three channel families, each with its value list, its plugin slot
   * list, its channel count from the device constants and a function turning a flat index into the
   * channel object used for link lookups.
   */
  private void prefixLinkData() {
    int DSP_CHANNELS_NUMBER = virtualDeviceFX.getConstant(ProdigyMPConstants.DSP_CHANNELS_NUMBER.name());
    String dspValueTarget = "dsp_channel";
    String dspPluginValueTarget = "channel_plugin";
    Function<Integer, ProdigyMPDspChannelFX> function = (idx) -> {
      ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
      return dspFacade.getFlexChannels().get(idx);
    };
    fixLinkDataFor(dspValueTarget, dspPluginValueTarget, DSP_CHANNELS_NUMBER, function);

    int MATRICES_NUMBER = virtualDeviceFX.getConstant(ProdigyMPConstants.MATRICES_NUMBER.name());
    int MATRICES_BUS_NUMBER = virtualDeviceFX.getConstant(ProdigyMPConstants.MATRICES_BUS_NUMBER.name());
    String dspValueTarget1 = "matrix_master";
    String dspPluginValueTarget1 = "matrix_master_plugin";
    Function<Integer, ProdigyMPDspChannelFX> function1 = (idx) -> {
      ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
      // Matrix masters are numbered flat across all matrices: with a bus count of 8, index 19 is
      // matrix 2, master 3, taken from getMatricesFlat.
      int matMix = idx / MATRICES_BUS_NUMBER;
      int master = idx % MATRICES_BUS_NUMBER;
      return dspFacade.getMatricesFlat().get(matMix).getMatrixBusses().get(master).getMaster();
    };
    // The count covers every master of every matrix.
    fixLinkDataFor(dspValueTarget1, dspPluginValueTarget1, MATRICES_NUMBER * MATRICES_BUS_NUMBER, function1);

    int SUM_BUS_NUMBER = virtualDeviceFX.getConstant(ProdigyMPConstants.SUM_BUS_NUMBER.name());
    String dspValueTarget2 = "summing_bus";
    String dspPluginValueTarget2 = "summing_bus_plugin";
    Function<Integer, ProdigyMPDspChannelFX> function2 = (idx) -> {
      ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
      return dspFacade.getSummingBusses().get(idx);
    };
    fixLinkDataFor(dspValueTarget2, dspPluginValueTarget2, SUM_BUS_NUMBER, function2);
  }

  // For each linked pair the right channel takes the linked snapshot values of the left one
  private void fixLinkDataFor(String channelValueTarget, String pluginValueTarget,
                              int targetSize, Function<Integer, ProdigyMPDspChannelFX> function) {
    // Channels are paired as idx and idx + 1, with the left channel's link flags deciding what is
    // mirrored; all copies move values between snapshotData entries, and only the link flags come
    // from linkFacade.
    ProdigyMPLinkFacade linkFacade = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
    // Stopping at targetSize - 2 keeps idx + 1 inside the list.
    for (int idx = 0; idx < targetSize - 1; idx++) {
      ProdigyMPDspChannelFX channel = function.apply(idx);
      boolean linkEnabled = linkFacade.isLinkEnabled(channel);
      if (!linkEnabled) {
        continue;
      }
      boolean levelLink = linkFacade.isLevelLink(channel);
      if (levelLink) {
        // Level link: the right channel's snapshot level becomes a clone of the left channel's;
        // the mute link below works the same way.
        ValueFX currentLeftValueFX = virtualDeviceFX.getValuesMap().get(channelValueTarget).get(idx).get("level");
        ValueFX currentRightValueFX = virtualDeviceFX.getValuesMap().get(channelValueTarget).get(idx+1).get("level");
        copyValueFromSnapshot(currentLeftValueFX, currentRightValueFX);
      }
      boolean muteLink = linkFacade.isMuteLink(channel);
      if (muteLink) {
        ValueFX currentLeftValueFX = virtualDeviceFX.getValuesMap().get(channelValueTarget).get(idx).get("mute");
        ValueFX currentRightValueFX = virtualDeviceFX.getValuesMap().get(channelValueTarget).get(idx+1).get("mute");
        copyValueFromSnapshot(currentLeftValueFX, currentRightValueFX);
      }
      // Each channel has four plugin slots, each with its own link flag.
      for (int pluginidx=0; pluginidx<4; pluginidx++) {
        boolean pluginLink = linkFacade.isPluginLink(channel, pluginidx);
        if (!pluginLink) {
          continue;
        }
        // Slot entries sit four per channel: for idx 2 and slot 1 the left slot is entry 9 and the
        // right is entry 13.
        ValueFX currentLeftValueFX = virtualDeviceFX.getValuesMap().get(pluginValueTarget).get(idx * 4 + pluginidx).get("reference");
        ValueFX currentRightValueFX = virtualDeviceFX.getValuesMap().get(pluginValueTarget).get((idx + 1) * 4 + pluginidx).get("reference");
        String leftReferenceKey = currentLeftValueFX.computeSnapshotKey();
        String rightReferenceKey = currentRightValueFX.computeSnapshotKey();
        PluginReference leftReference = (PluginReference) snapshotData.getValues().get(leftReferenceKey).get("value");
        PluginReference rightReference = (PluginReference) snapshotData.getValues().get(rightReferenceKey).get("value");
        // Parameters are mirrored only when both snapshot slots hold references of the same type,
        // since the copy pairs values of two instances of one kind; the indexes may differ, e.g.
        // left delay 0 onto right delay 3.
        if (!Objects.isNull(leftReference)
            && !Objects.isNull(rightReference)
            && Objects.equals(leftReference.getType(), rightReference.getType()) ) {

          int type = leftReference.getType();
          ProdigyMPData.PluginType pluginType = ProdigyMPData.PluginType.getFromCode(type);
          int leftIdx = leftReference.getIdx();
          int rightIdx = rightReference.getIdx();
          switch (pluginType) {
            case EXTERNAL -> copyInsertPluginFromSnapshot(leftIdx, rightIdx);
            case DYNAMIC -> copyDynamicPluginFromSnapshot(leftIdx, rightIdx);
            case DELAY -> copyDelayPluginFromSnapshot(leftIdx, rightIdx);
            case FIR_EQUALIZER -> copyEqFirPluginFromSnapshot(leftIdx, rightIdx);
            case IIR_EQUALIZER -> copyEqIirPluginFromSnapshot(leftIdx, rightIdx);
            default -> {
            }
          }
          // These slot maps must hold a bypass entry; the right slot's bypass follows the left one
          // only when the parameters were mirrored.
          ValueFX currentLeftBypassValueFX = virtualDeviceFX.getValuesMap().get(pluginValueTarget).get(idx * 4 + pluginidx).get(BYPASS);
          ValueFX currentRightBypassValueFX = virtualDeviceFX.getValuesMap().get(pluginValueTarget).get((idx + 1) * 4 + pluginidx).get(BYPASS);
          copyValueFromSnapshot(currentLeftBypassValueFX, currentRightBypassValueFX);
        }
      }
      // Consumes the right channel of a linked pair so it is not read as the left of a new pair;
      // unlinked channels skip this through continue. With channel 0 linked, the pair is 0 and 1
      // and the next idx is 2.
      idx++;
    }
  }

  /**
   * Each copy...FromSnapshot extracts the same kind of values for the source and destination
   * instance, both sorted by snapshot key, and copies snapshot values from the first onto the
   * second by position.
   */
  private void copyInsertPluginFromSnapshot(int idxSrc, int idxDst) {
    Collection<ValueFX> srcValues = extractInsertPluginValues(idxSrc);
    Collection<ValueFX> dstValues = extractInsertPluginValues(idxDst);
    copyValueFromSnapshot(srcValues, dstValues);
  }

  private void copyEqFirPluginFromSnapshot(int idxSrc, int idxDst) {
    Collection<ValueFX> srcValues = extractEqFirValues(idxSrc);
    Collection<ValueFX> dstValues = extractEqFirValues(idxDst);
    copyValueFromSnapshot(srcValues, dstValues);
  }

  private void copyEqIirPluginFromSnapshot(int idxSrc, int idxDst) {
    Collection<ValueFX> srcValues = extractEqIirValues(idxSrc);
    Collection<ValueFX> dstValues = extractEqIirValues(idxDst);
    copyValueFromSnapshot(srcValues, dstValues);
  }

  private void copyDynamicPluginFromSnapshot(int idxSrc, int idxDst) {
    Collection<ValueFX> srcValues = extractDynamicValues(idxSrc);
    Collection<ValueFX> dstValues = extractDynamicValues(idxDst);
    copyValueFromSnapshot(srcValues, dstValues);
  }

  private void copyDelayPluginFromSnapshot(int idxSrc, int idxDst) {
    Collection<ValueFX> srcValues = extractDelayValues(idxSrc);
    Collection<ValueFX> dstValues = extractDelayValues(idxDst);
    copyValueFromSnapshot(srcValues, dstValues);
  }

  private void copyValueFromSnapshot(Collection<ValueFX> valueSources, Collection<ValueFX> valueDestinations) {
    Iterator<ValueFX> srcIt = valueSources.iterator();
    Iterator<ValueFX> dstIt = valueDestinations.iterator();
    // Pairs by position for as many values as the source holds; the destination must have at least
    // that many, or dstIt.next throws NoSuchElementException.
    for (int i=0; i < valueSources.size(); i++) {
      ValueFX srcValue = srcIt.next();
      ValueFX dstValue = dstIt.next();
      copyValueFromSnapshot(srcValue, dstValue);
    }
  }
  /**
   * Both entries must exist in snapshotData; the destination's "value" is replaced with a
   * ClonerManager clone of the source's, and other fields of the destination entry stay as they
   * are.
   */
  private void copyValueFromSnapshot(ValueFX valueSource, ValueFX valueDestination) {
    String sourceSnapshotKey = valueSource.computeSnapshotKey();
    String destinationSnapshotKey = valueDestination.computeSnapshotKey();
    Object source = snapshotData.getValues().get(sourceSnapshotKey).get("value");
    snapshotData.getValues().get(destinationSnapshotKey).put("value", ClonerManager.clone(source));
  }

  /**
   * Returns every value of one delay instance, sorted by snapshot key; the list is a new
   * ArrayList, so sorting leaves the map's own collection alone.
   */
  @NotNull
  private Collection<ValueFX> extractDelayValues(int idx) {
    Map<String, ValueFX> delayValues = virtualDeviceFX.getValuesMap().get("delay").get(idx);
    List<ValueFX> values = new ArrayList<> (delayValues.values());
    values.sort(comparator);
    return values;
  }

  /**
   * Same as extractDelayValues, for one dynamic instance.
   */
  @NotNull
  private Collection<ValueFX> extractDynamicValues(int idx) {
    Map<String, ValueFX> dynamicValues = virtualDeviceFX.getValuesMap().get("dynamic").get(idx);
    List<ValueFX> values = new ArrayList<> (dynamicValues.values());
    values.sort(comparator);
    return values;
  }

  /**
   * Collects one insert's values except send and return, sorted by snapshot key.
   */
  @NotNull
  private Collection<ValueFX> extractInsertPluginValues(int idx) {
    List<ValueFX> values = new ArrayList<>();
    Map<String, ValueFX> insertValues = virtualDeviceFX.getValuesMap().get("insert").get(idx);
    for (Map.Entry<String, ValueFX> entry : insertValues.entrySet()) {
      String key = entry.getKey();
      // Skipping send and return keeps mirroring or resetting an insert plugin's parameters away
      // from its routing, which prefixInsertIODiffs handles.
      if (key.equals("send") || key.equals("return")) {
        continue;
      }
      values.add(entry.getValue());
    }
    values.sort(comparator);
    return values;
  }

  /**
   * Gathers one FIR EQ instance: its own values plus its layer and filter maps, which sit in flat
   * lists at idx * count + i. With 4 layers per EQ, EQ 2 owns layer entries 8 to 11. The combined
   * list is sorted by snapshot key.
   */
  @NotNull
  private Collection<ValueFX> extractEqFirValues(int idx) {
    Map<String, ValueFX> eqValues = virtualDeviceFX.getValuesMap().get("eq").get(idx);
    List<ValueFX> values = new ArrayList<> (eqValues.values());
    int FIR_LAYERS_NUMBER = virtualDeviceFX.getConstant(ProdigyMPConstants.FIR_LAYERS_NUMBER.name());
    for (int i=0; i < FIR_LAYERS_NUMBER; i++) {
      Map<String, ValueFX> layers = virtualDeviceFX.getValuesMap().get("layer").get(idx * FIR_LAYERS_NUMBER + i);
      values.addAll(layers.values());
    }
    int FIR_FILTERS_NUMBER = virtualDeviceFX.getConstant(ProdigyMPConstants.FIR_FILTERS_NUMBER.name());
    for (int i=0; i < FIR_FILTERS_NUMBER; i++) {
      Map<String, ValueFX> filters = virtualDeviceFX.getValuesMap().get("filter").get(idx * FIR_FILTERS_NUMBER + i);
      values.addAll(filters.values());
    }
    values.sort(comparator);
    return values;
  }

  /**
   * The IIR variant, built the same way from the "iirEq", "irrLayer" and "iirFilter" lists with
   * the IIR layer and filter counts.
   */
  @NotNull
  private Collection<ValueFX> extractEqIirValues(int idx) {
    Map<String, ValueFX> iirEqValues = virtualDeviceFX.getValuesMap().get("iirEq").get(idx);
    List<ValueFX> values = new ArrayList<> (iirEqValues.values());
    int IIR_LAYERS_NUMBER = virtualDeviceFX.getConstant(ProdigyMPConstants.IIR_LAYERS_NUMBER.name());
    for (int i=0; i < IIR_LAYERS_NUMBER; i++) {
      Map<String, ValueFX> layers = virtualDeviceFX.getValuesMap().get("irrLayer").get(idx * IIR_LAYERS_NUMBER + i);
      values.addAll(layers.values());
    }
    int IIR_FILTERS_NUMBER = virtualDeviceFX.getConstant(ProdigyMPConstants.IIR_FILTERS_NUMBER.name());
    for (int i=0; i < IIR_FILTERS_NUMBER; i++) {
      Map<String, ValueFX> filters = virtualDeviceFX.getValuesMap().get("iirFilter").get(idx * IIR_FILTERS_NUMBER + i);
      values.addAll(filters.values());
    }
    values.sort(comparator);
    return values;
  }

  /**
   * Adds the snapshot side of the values this class reconciles; extractDeviceSettings registers
   * the device side of the same lists in the same order, so both sides hold the same keys.
   */
  @Override
  protected void extractSnapshotSettings() {
    super.extractSnapshotSettings();
    Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
    extractSnapshotPluginReferences(valuesMap.get("channel_plugin"));
    extractSnapshotPluginReferences(valuesMap.get("matrix_master_plugin"));
    extractSnapshotPluginReferences(valuesMap.get("summing_bus_plugin"));
    extractSnapshotBussingMode();
    extractSnapshotFlexChannelMode();
    extractSnapshotLink();
    extractSnapshotInserts();
  }

  /**
   * Reads each slot's reference straight from snapshotData by its snapshot key and registers it
   * under "value"; an absent entry makes the first get return null and the chained get throw.
   */
  private void extractSnapshotPluginReferences(List<Map<String, ValueFX>> pluginList) {
    for (Map<String, ValueFX> aChannel: pluginList) {
      ValueFX referenceValue = aChannel.get("reference");
      String snapshotKey = referenceValue.computeSnapshotKey();
      Object snapshotValue = snapshotData.getValues().get(snapshotKey).get("value");
      addSnapshotSettings(snapshotKey, "value", snapshotValue);
    }
  }

  /**
   * Same pattern as the plugin references, for the bussingMode value of every matrix map.
   */
  private void extractSnapshotBussingMode() {
    Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
    List<Map<String, ValueFX>> bussingModeList = valuesMap.get("matrix");
    for (Map<String, ValueFX> el: bussingModeList) {
      ValueFX bussingModeValue = el.get("bussingMode");
      String snapshotKey = bussingModeValue.computeSnapshotKey();
      Object snapshotValue = snapshotData.getValues().get(snapshotKey).get("value");
      addSnapshotSettings(snapshotKey, "value", snapshotValue);
    }
  }

  /**
   * Registers the snapshot side of the three extra group-assign lists that
   * prefixGroupMembershipDiffs checks.
   */
  @Override
  protected void extractSnapshotGroupAssign() {
    super.extractSnapshotGroupAssign();
    Map<String, List<Map<String, ValueFX>>>  valuesMap = virtualDeviceFX.getValuesMap();
    extractSnapshotValues(valuesMap.get("group_assign_dsp"));
    extractSnapshotValues(valuesMap.get("group_assign_delay"));
    extractSnapshotValues(valuesMap.get("group_assign_eq"));
  }

  /**
   * Same pattern, for the style value of every Flex channel map.
   */
  private void extractSnapshotFlexChannelMode() {
    Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
    List<Map<String, ValueFX>> dspChannelList = valuesMap.get("dsp_channel");
    for (Map<String, ValueFX> el: dspChannelList) {
      ValueFX style = el.get("style");
      String snapshotKey = style.computeSnapshotKey();
      Object snapshotValue = snapshotData.getValues().get(snapshotKey).get("value");
      addSnapshotSettings(snapshotKey, "value", snapshotValue);
    }
  }

  /**
   * Registers all seven link lists that prefixLinkDiffs compares.
   */
  private void extractSnapshotLink() {
    Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
    extractSnapshotValues(valuesMap.get("link_enable"));
    extractSnapshotValues(valuesMap.get("link_level"));
    extractSnapshotValues(valuesMap.get("link_mute"));
    extractSnapshotValues(valuesMap.get("link_plugin_1"));
    extractSnapshotValues(valuesMap.get("link_plugin_2"));
    extractSnapshotValues(valuesMap.get("link_plugin_3"));
    extractSnapshotValues(valuesMap.get("link_plugin_4"));
  }

  /**
   * Registers send and return separately, each under its own key, matching what
   * prefixInsertIODiffs looks up.
   */
  private void extractSnapshotInserts() {
    Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
    List<Map<String, ValueFX>> insertList = valuesMap.get("insert");
    for (Map<String, ValueFX> el: insertList) {
      ValueFX sendValue = el.get("send");
      String snapshotKey = sendValue.computeSnapshotKey();
      Object snapshotValue = snapshotData.getValues().get(snapshotKey).get("value");
      addSnapshotSettings(snapshotKey, "value", snapshotValue);
      ValueFX returnValue = el.get("return");
      String snapshotKey1 = returnValue.computeSnapshotKey();
      Object snapshotValue1 = snapshotData.getValues().get(snapshotKey1).get("value");
      addSnapshotSettings(snapshotKey1, "value", snapshotValue1);
    }
  }

  /**
   * Device counterpart of extractSnapshotSettings, over the same lists in the same order.
   */
  @Override
  protected void extractDeviceSettings() {
    super.extractDeviceSettings();
    Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
    extractDevicePluginReferences(valuesMap.get("channel_plugin"));
    extractDevicePluginReferences(valuesMap.get("matrix_master_plugin"));
    extractDevicePluginReferences(valuesMap.get("summing_bus_plugin"));
    extractDeviceBussingMode();
    extractDeviceFlexChannelMode();
    extractDeviceLink();
    extractDeviceInserts();
  }

  private void extractDevicePluginReferences(List<Map<String, ValueFX>> pluginList) {
    for (Map<String, ValueFX> aChannel: pluginList) {
      ValueFX referenceValue = aChannel.get("reference");
      String snapshotKey = referenceValue.computeSnapshotKey();
      // Unlike the snapshot side, the ValueFX itself is passed rather than a value read from
      // snapshotData.
      addDeviceSettings(snapshotKey, "value", referenceValue);
    }
  }

  private void extractDeviceBussingMode() {
    Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
    List<Map<String, ValueFX>> bussingModeList = valuesMap.get("matrix");
    for (Map<String, ValueFX> el: bussingModeList) {
      ValueFX bussingModeValue = el.get("bussingMode");
      String snapshotKey = bussingModeValue.computeSnapshotKey();
      // The bussingMode ValueFX itself is registered, as with the plugin references.
      addDeviceSettings(snapshotKey, "value", bussingModeValue);
    }
  }

  /**
   * Device counterpart of extractSnapshotGroupAssign for the same three lists.
   */
  @Override
  protected void extractDeviceGroupAssign() {
    super.extractDeviceGroupAssign();
    Map<String, List<Map<String, ValueFX>>>  valuesMap = virtualDeviceFX.getValuesMap();
    extractDeviceValues(valuesMap.get("group_assign_dsp"));
    extractDeviceValues(valuesMap.get("group_assign_delay"));
    extractDeviceValues(valuesMap.get("group_assign_eq"));
  }

  private void extractDeviceFlexChannelMode() {
    Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
    List<Map<String, ValueFX>> dspChannelList = valuesMap.get("dsp_channel");
    for (Map<String, ValueFX> el: dspChannelList) {
      ValueFX style = el.get("style");
      String snapshotKey = style.computeSnapshotKey();
      // Registers the style ValueFX of each Flex channel under its snapshot key.
      addDeviceSettings(snapshotKey, "value", style);
    }
  }

  /**
   * Device counterpart of extractSnapshotLink, over the same seven lists.
   */
  private void extractDeviceLink() {
    Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
    extractDeviceValues(valuesMap.get("link_enable"));
    extractDeviceValues(valuesMap.get("link_level"));
    extractDeviceValues(valuesMap.get("link_mute"));
    extractDeviceValues(valuesMap.get("link_plugin_1"));
    extractDeviceValues(valuesMap.get("link_plugin_2"));
    extractDeviceValues(valuesMap.get("link_plugin_3"));
    extractDeviceValues(valuesMap.get("link_plugin_4"));
  }

  /**
   * Registers each insert's send and return ValueFX under their own keys, mirroring
   * extractSnapshotInserts.
   */
  private void extractDeviceInserts() {
    Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
    List<Map<String, ValueFX>> insertList = valuesMap.get("insert");
    for (Map<String, ValueFX> el: insertList) {
      ValueFX sendValue = el.get("send");
      String snapshotKey = sendValue.computeSnapshotKey();
      addDeviceSettings(snapshotKey, "value", sendValue);
      ValueFX returnValue = el.get("return");
      String snapshotKey1 = returnValue.computeSnapshotKey();
      addDeviceSettings(snapshotKey1, "value", returnValue);
    }
  }
}
