/*
 * Builds a fixed three-layer remote controller preset for project devices whose type matches one
 * of two names and whose mode property reads "pa". The public lookup methods scan the current
 * ProjectFX for such devices, sorted by project id, and label them for display. loadAcePaPreset
 * chooses a layout from the device's count of valid DSP licenses and resolves every channel
 * through the device plug-in's ChannelsUtility. Only when every lookup succeeds does it set the
 * preference to 16 channels, clear layers 0 to 2, name them, and assign the channels slot by slot.
 * Any RuntimeException after the plug-in lookup starts is logged and reported as false.
 */
package pro.alvetro.components.remote;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.ChannelsUtility;
import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;

public final class RemoteControllerPresetHelper {

  private static final String ACE_DEVICE_TYPE = "Ace";
  private static final String ACE_MODE_PROPERTY = "mode";
  private static final String ACE_MODE_STATUS_PROPERTY = "_mode";
  private static final String ACE_PA_MODE_PAYLOAD = "pa";
  private static final String ACE_PA_TUNING_VALUES = "pa_tuning_mode";
  private static final String ACE_DSP_LICENSE_VALUES = "license_dsp";
  private static final String ACE_LICENSE_VALID_VALUE = "_valid";
  private static final String ACE_SMAART_REFERENCE_OUTPUT = "smaartRefOut";
  private static final String ACE_SMAART_MEASUREMENT_OUTPUT = "smaartMeasurementOut";
  /**
   * Layer indices used with the facade's layer list; clearLayer assumes each of these layers holds
   * at least 16 items.
   */
  private static final int INPUT_LAYER = 0;
  private static final int PA_TUNING_LAYER = 1;
  private static final int SMAART_LAYER = 2;
  /**
   * With both values at 4, the aux block is list indices 4 to 7 and it is swapped with indices 8
   * to 11.
   */
  private static final int AUX_FLEX_CHANNELS_START = 4;
  private static final int FLEX_CHANNELS_BLOCK_SIZE = 4;
  /**
   * Summing buses 0, 1 and 2 always open the third layer; up to two output channels follow them.
   */
  private static final int SMAART_SUMMING_BUSSES = 3;

  /**
   * PA4 gives 8 input slots and 1 + 4 = 5 tuning slots, while PA8 gives 12 input slots and 4 + 8 =
   * 12 tuning slots; every count fits within the 16 slots that clearLayer resets.
   */
  private enum AcePaPresetLayout {
    PA4(8, new int[] {6}, 4, false),
    PA8(12, new int[] {6, 7, 8, 9}, 8, true);

    private final int flexChannelsCount;
    private final int[] groups;
    private final int matMixMastersCount;
    private final boolean moveAuxFlexChannelsToEnd;

    AcePaPresetLayout(
        int flexChannelsCount, int[] groups, int matMixMastersCount,
        boolean moveAuxFlexChannelsToEnd) {
      this.flexChannelsCount = flexChannelsCount;
      this.groups = groups;
      this.matMixMastersCount = matMixMastersCount;
      this.moveAuxFlexChannelsToEnd = moveAuxFlexChannelsToEnd;
    }
  }

  private RemoteControllerPresetHelper() {
  }

  /**
   * Rescans the project on each call; true as soon as one device passes isAcePaDevice.
   */
  public static boolean isAcePaPresetAvailable() {
    return !getAcePaDeviceProjectIds().isEmpty();
  }

  public static List<Long> getAcePaDeviceProjectIds() {
    return getAcePaDevices().stream()
        .map(VirtualDeviceFX::getProjectIdentifier)
        .toList();
  }

  /**
   * Keys keep ascending project-id order. The first device with a name keeps the plain name, and
   * later ones get " #id": two devices named "Main" with ids 3 and 7 become "Main" and "Main #7".
   * A null name counts as "".
   */
  public static Map<Long, String> getAcePaDeviceLabels() {
    Map<Long, String> labels = new LinkedHashMap<>();
    List<String> usedNames = new ArrayList<>();
    for (VirtualDeviceFX device : getAcePaDevices()) {
      String name = Objects.toString(device.getName(), "");
      String label = usedNames.contains(name) ? name + " #" + device.getProjectIdentifier() : name;
      labels.put(device.getProjectIdentifier(), label);
      usedNames.add(name);
    }
    return labels;
  }

  /**
   * Returns an empty list when no project instance exists, so callers need no null check.
   */
  private static List<VirtualDeviceFX> getAcePaDevices() {
    ProjectFX projectFX = ProjectFX.getInstance();
    if (projectFX == null) {
      return List.of();
    }
    return projectFX.getVirtualDevices().stream()
        .filter(RemoteControllerPresetHelper::isAcePaDevice)
        .sorted(Comparator.comparingLong(VirtualDeviceFX::getProjectIdentifier))
        .toList();
  }

  /**
   * Returns false with nothing changed when the facade is null, the device is missing or not in pa
   * mode, no layout applies, the plug-in chain yields null, or any required channel is missing.
   */
  public static boolean loadAcePaPreset(RemoteControllerFacade remoteControllerFacade, long deviceProjectId) {
    VirtualDeviceFX virtualDeviceFX = getPresetDevice(deviceProjectId);
    if (remoteControllerFacade == null || !isAcePaDevice(virtualDeviceFX)) {
      return false;
    }
    AcePaPresetLayout presetLayout = getAcePaPresetLayout(virtualDeviceFX);
    if (presetLayout == null) {
      return false;
    }
    try {
      IPlugInManagerComponents pluginManager = PlugInManagerComponents.getInstance().getIPlugInManager();
      if (pluginManager == null) {
        return false;
      }
      DeviceGUIExtension deviceGUIExtension = pluginManager.getDeviceGUIExtension(virtualDeviceFX);
      if (deviceGUIExtension == null) {
        return false;
      }
      ChannelsUtility channelsUtility = deviceGUIExtension.getChannelsUtility();
      if (channelsUtility == null) {
        return false;
      }

      // DSP channels 0 to count-1 in order; a missing channel shows up as a null entry that is
      // checked below.
      List<ChannelFX> inputAssignments = getChannels(channelsUtility, virtualDeviceFX, ChannelCategory.DSP, 0, presetLayout.flexChannelsCount);
      if (presetLayout.moveAuxFlexChannelsToEnd) {
        moveAuxFlexChannelsToEnd(inputAssignments);
      }

      // Group channels fill the first tuning slots, and matrix masters 0 to count-1 follow them.
      List<ChannelFX> paTuningAssignments = new ArrayList<>();
      for (int group : presetLayout.groups) {
        paTuningAssignments.add(getChannel(channelsUtility, virtualDeviceFX, ChannelCategory.GROUP, group));
      }
      paTuningAssignments.addAll(getChannels(channelsUtility, virtualDeviceFX, ChannelCategory.MATRIX_MASTER, 0, presetLayout.matMixMastersCount));

      List<ChannelFX> smaartAssignments = getChannels(channelsUtility, virtualDeviceFX, ChannelCategory.SUMMING_BUS, 0, SMAART_SUMMING_BUSSES);
      // The output channels are optional: a missing or negative setting shortens the list instead
      // of aborting the preset.
      ChannelFX smaartReferenceOutput = getPaTuningOutputChannel(channelsUtility, virtualDeviceFX, ACE_SMAART_REFERENCE_OUTPUT);
      if (smaartReferenceOutput != null) {
        smaartAssignments.add(smaartReferenceOutput);
      }
      ChannelFX smaartMeasurementOutput = getPaTuningOutputChannel(channelsUtility, virtualDeviceFX, ACE_SMAART_MEASUREMENT_OUTPUT);
      if (smaartMeasurementOutput != null) {
        smaartAssignments.add(smaartMeasurementOutput);
      }

      // All lookups finish before this check, so a missing channel aborts before any preference or
      // layer is written.
      if (inputAssignments.contains(null) || paTuningAssignments.contains(null) || smaartAssignments.contains(null)) {
        return false;
      }

      // The preference is set to 16 channels before the layers are cleared, matching the 16 slots
      // that clearLayer resets.
      AlvetroPreferencesFacade.getInstance().setRemoteControllerChannels(AlvetroPreferencesData.RemoteControllerChannelsNumber.CHANNELS_16);

      // All three layers are cleared first, so slots past the end of a shorter list stay empty;
      // with PA4, tuning slots 5 to 15 end up blank.
      clearLayer(remoteControllerFacade, INPUT_LAYER);
      clearLayer(remoteControllerFacade, PA_TUNING_LAYER);
      clearLayer(remoteControllerFacade, SMAART_LAYER);
      remoteControllerFacade.setLayerName(INPUT_LAYER, "INPUT");
      remoteControllerFacade.setLayerName(PA_TUNING_LAYER, "PA TUNING");
      remoteControllerFacade.setLayerName(SMAART_LAYER, "SMAART");
      assignLayer(remoteControllerFacade, virtualDeviceFX, INPUT_LAYER, inputAssignments);
      assignLayer(remoteControllerFacade, virtualDeviceFX, PA_TUNING_LAYER, paTuningAssignments);
      assignLayer(remoteControllerFacade, virtualDeviceFX, SMAART_LAYER, smaartAssignments);
    } catch (RuntimeException e) {
      LogManager.getLogger().warn("Unable to load the ACE PA remote controller preset", e);
      return false;
    }
    return true;
  }

  private static VirtualDeviceFX getPresetDevice(long deviceProjectId) {
    ProjectFX projectFX = ProjectFX.getInstance();
    return projectFX == null ? null : projectFX.getVirtualDeviceFXFromProjectId(deviceProjectId);
  }

  /**
   * Online devices read the status property "_mode"; other devices read the configured property
   * "mode". The comparison ignores case, and a missing property or value becomes "", which gives
   * false.
   */
  private static boolean isAcePaDevice(VirtualDeviceFX virtualDeviceFX) {
    if (virtualDeviceFX == null
        || !(Objects.equals(ACE_DEVICE_TYPE, virtualDeviceFX.getDeviceType())
          || Objects.equals("Nexcore One", virtualDeviceFX.getDeviceType()))) {
      return false;
    }
    String propertyName = virtualDeviceFX.getState() == VirtualDevice.State.ONLINE
        ? ACE_MODE_STATUS_PROPERTY
        : ACE_MODE_PROPERTY;
    PropertyFX modeProperty = virtualDeviceFX.getState() == VirtualDevice.State.ONLINE
        ? virtualDeviceFX.getStatusProperty(propertyName)
        : virtualDeviceFX.getProperty(propertyName);
    Object mode = modeProperty == null ? null : modeProperty.getValue();
    return ACE_PA_MODE_PAYLOAD.equalsIgnoreCase(Objects.toString(mode, ""));
  }

  /**
   * Counts license_dsp entries whose "_valid" value is exactly Boolean.TRUE, so a string "true"
   * does not count. One valid license gives PA4, two or more give PA8, and zero or a missing list
   * gives null.
   */
  private static AcePaPresetLayout getAcePaPresetLayout(VirtualDeviceFX virtualDeviceFX) {
    List<Map<String, ValueFX>> dspLicenseValues = virtualDeviceFX.getValuesMap().get(ACE_DSP_LICENSE_VALUES);
    if (dspLicenseValues == null) {
      return null;
    }
    long validDspLicenses = dspLicenseValues.stream()
        .map(values -> values.get(ACE_LICENSE_VALID_VALUE))
        .filter(Objects::nonNull)
        .filter(value -> Boolean.TRUE.equals(value.getValue()))
        .count();
    if (validDspLicenses == 1) {
      return AcePaPresetLayout.PA4;
    }
    return validDspLicenses > 1 ? AcePaPresetLayout.PA8 : null;
  }

  /**
   * Covers indices first to first+count-1; a count of 0 gives an empty list.
   */
  private static List<ChannelFX> getChannels(ChannelsUtility channelsUtility, VirtualDeviceFX virtualDeviceFX,
      ChannelCategory category, int first, int count) {
    List<ChannelFX> channels = new ArrayList<>(count);
    for (int index = first; index < first + count; index++) {
      channels.add(getChannel(channelsUtility, virtualDeviceFX, category, index));
    }
    return channels;
  }

  // Swaps the aux flex channel block with the block that follows it.
  private static void moveAuxFlexChannelsToEnd(List<ChannelFX> channels) {
    // On a 12-entry list, the loop turns the order 0-3, 4-7, 8-11 into 0-3, 8-11, 4-7. A list
    // shorter than 12 throws IndexOutOfBoundsException, which loadAcePaPreset catches.
    for (int offset = 0; offset < FLEX_CHANNELS_BLOCK_SIZE; offset++) {
      int auxChannelIndex = AUX_FLEX_CHANNELS_START + offset;
      int followingChannelIndex = auxChannelIndex + FLEX_CHANNELS_BLOCK_SIZE;
      ChannelFX auxChannel = channels.get(auxChannelIndex);
      channels.set(auxChannelIndex, channels.get(followingChannelIndex));
      channels.set(followingChannelIndex, auxChannel);
    }
  }

  private static ChannelFX getChannel(ChannelsUtility channelsUtility, VirtualDeviceFX virtualDeviceFX,
      ChannelCategory category, int index) {
    // The category goes in as its description string, and the index is wrapped in a one-element
    // Integer array.
    return channelsUtility.getChannelFX(virtualDeviceFX, category.getDescription(), new Integer[] {index});
  }

  /**
   * Reads only the first entry of the pa_tuning_mode values. The value must be a Number of 0 or
   * more, and intValue truncates it, so 3.7 selects OUT channel 3. Every missing piece returns
   * null.
   */
  private static ChannelFX getPaTuningOutputChannel(ChannelsUtility channelsUtility, VirtualDeviceFX virtualDeviceFX,
      String valueName) {
    Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
    List<Map<String, ValueFX>> paTuningValues = valuesMap.get(ACE_PA_TUNING_VALUES);
    if (paTuningValues == null || paTuningValues.isEmpty()) {
      return null;
    }
    ValueFX outputValue = paTuningValues.get(0).get(valueName);
    Object value = outputValue == null ? null : outputValue.getValue();
    if (!(value instanceof Number output) || output.intValue() < 0) {
      return null;
    }
    return getChannel(channelsUtility, virtualDeviceFX, ChannelCategory.OUT, output.intValue());
  }

  /**
   * Each of the 16 slots is unassigned with mode NONE, and its item is reset to building elements
   * {-1, -1, -1} and an empty device type.
   */
  private static void clearLayer(RemoteControllerFacade remoteControllerFacade, int layer) {
    RemoteControllerLayer remoteControllerLayer = remoteControllerFacade.getLayersList().get(layer);
    for (int channel = 0; channel < 16; channel++) {
      remoteControllerFacade.assign(null, layer, channel, RemoteControllerFacade.EncoderAssignmentMode.NONE);
      RemoteControllerItem item = remoteControllerLayer.getItems().get(channel);
      item.setBuildingElements(new int[] {-1, -1, -1});
      item.setDeviceType("");
    }
  }

  /**
   * Slot i receives channels[i], and its item stores {project id, category ordinal, index}. For IN
   * and OUT channels with more than two ordinals the index is ordinals[2], otherwise ordinals[1]:
   * OUT ordinals {c, x, 5} store index 5. Math.toIntExact throws ArithmeticException for ids
   * beyond int range, and loadAcePaPreset's catch handles it.
   */
  private static void assignLayer(RemoteControllerFacade remoteControllerFacade, VirtualDeviceFX virtualDeviceFX,
      int layer, List<ChannelFX> channels) {
    for (int channel = 0; channel < channels.size(); channel++) {
      ChannelFX channelFX = channels.get(channel);
      remoteControllerFacade.assign(channelFX, layer, channel, RemoteControllerFacade.EncoderAssignmentMode.NONE);
      int[] ordinals = channelFX.getBuildingElementOrdinals();
      int channelCategory = ordinals[0];
      int channelIndex = (channelCategory == ChannelCategory.IN.getValue()
          || channelCategory == ChannelCategory.OUT.getValue())
          && ordinals.length > 2
          ? ordinals[2]
          : ordinals[1];
      RemoteControllerItem item = remoteControllerFacade.getLayersList().get(layer).getItems().get(channel);
      item.setBuildingElements(new int[] {
          Math.toIntExact(virtualDeviceFX.getProjectIdentifier()),
          channelCategory,
          channelIndex});
    }
  }
}
