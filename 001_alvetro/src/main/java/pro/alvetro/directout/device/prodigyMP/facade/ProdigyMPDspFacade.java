/*
 * Builds and caches, once per virtual device, a facade that cuts the device's flat value map into
 * per-unit objects. These include flex channels, flat matrices grouped into 8x8 and 16x4 views,
 * FIR and IIR equalizers, delays, dynamics, inserts, summing busses, input managers, groups,
 * license flags and two pairs of network module facades. getInstance creates the facade on first
 * use and reuses it until deleteInstance drops it. Plugin placement works in two steps:
 * findFirstEmptyPosition finds the first plugin of a type that pluginToChannelMap does not assign
 * to a channel, then isPluginIndexValid checks that position against the plugin license flags and
 * warns the user. The latency methods add up per-plugin sample latencies along a channel's insert
 * points.
 */
package pro.alvetro.directout.device.prodigyMP.facade;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.Alert;
import javafx.stage.Window;

import pro.alvetro.components.facade.DomainFacade;
import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPGroupChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.delay.ProdigyMPDelayFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.fir.ProdigyMPFirEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.iir.ProdigyMPIirEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.inputmanager.ProdigyMPInputManagerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.insert.ProdigyMPInsertFacade;
import pro.alvetro.directout.device.prodigyMP.facade.limiter.ProdigyMPDynamicFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPFlatMatrixFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrix16x4Facade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrix8x8Facade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrixFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPFlatMatrixBusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrixBusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.plugin.ProdigyMPInsertPointFacade;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerChannelFX;
import pro.alvetro.directout.facade.prodigy.ProdigyMadi2ModuleFacade;
import pro.alvetro.directout.facade.prodigy.ProdigyNetbaseDuoModuleFacade;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Every list below is built once in the constructor and returned as is by its getter. List
 * position equals the unit number passed to that unit's constructor.
 */
public class ProdigyMPDspFacade {
   private final VirtualDeviceFX virtualDeviceFX;
   /**
    * Records which DSP channel each plugin facade is inserted on. A missing key or a null value
    * means the plugin is free, which is what findFirstFreePlugin tests. Callers fill it through
    * the map returned by getPluginToChannelMap.
    */
   private final Map<PluginFacade<?>, ProdigyMPDspChannelFX> pluginToChannelMap;
   private final List<ProdigyMPFlexChannelFX> flexChannels;
   private final List<ProdigyMPFlatMatrixFacade> matricesFlat;
   private final List<ProdigyMPMatrix8x8Facade> matrices8x8;
   private final List<ProdigyMPMatrix16x4Facade> matrices16x4;
   private final List<ProdigyMPFirEqualizerFacade> firEqualizers;
   private final List<ProdigyMPIirEqualizerFacade> iirEqualizers;
   private final List<ProdigyMPDelayFacade> delays;
   private final List<ProdigyMPDynamicFacade> dynamics;
   private final List<ProdigyMPInsertFacade> inserts;
   private final List<ProdigyMPSummingBusChannelFX> summingBusses;
   /**
    * DSP channels in a fixed order: flex channels, then 16x4 matrix masters, then 8x8 matrix
    * masters, then summing busses. Index-based lookups into it depend on that order.
    */
   private final List<ProdigyMPDspChannelFX> flattenDspChannels;
   private final List<ProdigyMPInputManagerFacade> inputManagers;
   private final List<ProdigyMPGroupChannelFX> groupChannels;
   /**
    * Starts empty. Callers fill it through getValidInserts, and validInsertsSorted follows it as a
    * live view sorted by unit number.
    */
   private final ObservableList<ProdigyMPInsertFacade> validInserts;
   private final SortedList<ProdigyMPInsertFacade> validInsertsSorted;

   /**
    * Raw "_valid" values of the plugin licenses, one per license entry. The setters write here.
    */
   private final List<ValueFX> pluginLicencesValues;
   /**
    * Read-only properties bound to pluginLicencesValues, in the same order, so reads always
    * reflect the current value.
    */
   private final List<ReadOnlyBooleanProperty> pluginLicencesUnmodifiable;
   private final List<ValueFX> mixsumLicencesValues;
   private final List<ReadOnlyBooleanProperty> mixsumLicencesUnmodifiable;

   /**
    * One Madi2 and one NetbaseDuo facade per network slot, indexed 0 and 1.
    */
   private final List<BasicMadi2ModuleFacade> madi2ModuleFacades;
   private final List<BasicNetbaseDuoModuleFacade> netbaseDuoModuleFacades;

   /**
    * Private so that facades are only created through getInstance.
    */
   private ProdigyMPDspFacade(VirtualDeviceFX virtualDeviceFX) {
      this.virtualDeviceFX = virtualDeviceFX;
      this.pluginToChannelMap = new HashMap<>();

      // Sizes read from device constants. They drive how the flat value lists are partitioned, so
      // each value list must hold at least count times chunk size entries, or the get(i) calls
      // below throw.
      int PLUGINS = virtualDeviceFX.getConstant(ProdigyMPConstants.PLUGINS_NUMBER.name());

      int CHANNELS = virtualDeviceFX.getConstant(ProdigyMPConstants.DSP_CHANNELS_NUMBER.name());
      int SOURCES = getVirtualDeviceFX().getConstant(ProdigyMPConstants.MATRICES_SOURCE_NUMBER.name());
      int BUSSES = getVirtualDeviceFX().getConstant(ProdigyMPConstants.MATRICES_BUS_NUMBER.name());
      int MATRICES = virtualDeviceFX.getConstant(ProdigyMPConstants.MATRICES_NUMBER.name());
      int FIR_EQUALIZERS = virtualDeviceFX.getConstant(ProdigyMPConstants.FIR_EQUALIZERS_NUMBER.name());
      int FIR_LAYERS = virtualDeviceFX.getConstant(ProdigyMPConstants.FIR_LAYERS_NUMBER.name());
      int FIR_FILTERS = virtualDeviceFX.getConstant(ProdigyMPConstants.FIR_FILTERS_NUMBER.name());
      int IIR_EQUALIZERS = virtualDeviceFX.getConstant(ProdigyMPConstants.IIR_EQUALIZERS_NUMBER.name());
      int IIR_LAYERS = virtualDeviceFX.getConstant(ProdigyMPConstants.IIR_LAYERS_NUMBER.name());
      int IIR_FILTERS = virtualDeviceFX.getConstant(ProdigyMPConstants.IIR_FILTERS_NUMBER.name());
      int DELAYS = virtualDeviceFX.getConstant(ProdigyMPConstants.DELAYS_NUMBER.name());
      int LIMITERS = virtualDeviceFX.getConstant(ProdigyMPConstants.LIMITERS_NUMBER.name());
      int INSERTS = virtualDeviceFX.getConstant(ProdigyMPConstants.INSERTS_NUMBER.name());
      int SUMMING_BUSSES = virtualDeviceFX.getConstant(ProdigyMPConstants.SUM_BUS_NUMBER.name());
      int INPUT_MANAGERS = virtualDeviceFX.getConstant(ProdigyMPConstants.INPUT_MANAGER_SIZE.name());
      int IN_MNG_ENTRIES = virtualDeviceFX.getConstant(ProdigyMPConstants.INPUT_MANAGER_ENTRIES.name());
      int GROUPS = virtualDeviceFX.getConstant(ProdigyMPConstants.GROUPS_NUMBER.name());

      Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

      List<Map<String, ValueFX>> dspChannelList = valuesMap.get("dsp_channel");
      // Lists.partition cuts the flat list into consecutive chunks of PLUGINS entries, so channel
      // i gets entries i*PLUGINS to (i+1)*PLUGINS-1. For example, with PLUGINS 3, channel 2 gets
      // entries 6, 7 and 8.
      List<List<Map<String, ValueFX>>> channelPluginsList = Lists.partition(
              valuesMap.get("channel_plugin"),
              PLUGINS);

      flexChannels = new ArrayList<>(CHANNELS);
      for (int i = 0; i < CHANNELS; i++) {
         // Flex channel i takes the i-th "dsp_channel" entry and its own plugin chunk.
         flexChannels.add(new ProdigyMPFlexChannelFX(virtualDeviceFX, i, dspChannelList.get(i), channelPluginsList.get(i)));
      }

      List<Map<String, ValueFX>> matrixList = valuesMap.get("matrix");
      // Partitions twice: first into one chunk of SOURCES entries per bus, then into one group of
      // BUSSES such chunks per matrix. With SOURCES 2 and BUSSES 3, matrix 1, bus 2, source 1 sits
      // at flat index (1*3+2)*2+1 = 11.
      List<List<List<Map<String, ValueFX>>>> matrixSourcesList = Lists.partition(
              Lists.partition(valuesMap.get("matrix_source"), SOURCES),
              BUSSES);
      List<List<Map<String, ValueFX>>> matrixSharedValuesList = Lists.partition(
              valuesMap.get("matrix_shared_values"),
              SOURCES);
      // Each matrix gets BUSSES master entries, and each master gets PLUGINS plugin entries,
      // partitioned in the same nested way as the sources.
      List<List<Map<String, ValueFX>>> matrixMasterList = Lists.partition(valuesMap.get("matrix_master"), BUSSES);
      List<List<List<Map<String, ValueFX>>>> matrixMasterPluginsList = Lists.partition(
              Lists.partition(valuesMap.get("matrix_master_plugin"), PLUGINS),
              BUSSES);
      
      // Just create the facade for plain matrixes

      matricesFlat = new ArrayList<>(MATRICES);
      for (int i = 0; i < MATRICES; i++) {
         // Each flat matrix receives its own slice of every matrix-related list, all taken at
         // index i.
         matricesFlat.add(
                 new ProdigyMPFlatMatrixFacade(
                         virtualDeviceFX,
                         i,
                         matrixList.get(i),
                         matrixMasterList.get(i),
                         matrixMasterPluginsList.get(i),
                         matrixSharedValuesList.get(i),
                         matrixSourcesList.get(i)
                 )
         );
      }

      // Flat matrices are grouped in fours. Within each group, the first forms an 8x8 view and the
      // next three form a 16x4 view, which requires at least 4 flat matrices per view count.
      matrices16x4 = new ArrayList<>(ProdigyMPData.MATRICES_16x4_NUMBER);

      for (int i = 0; i < ProdigyMPData.MATRICES_16x4_NUMBER; i++) {
         // Group i starts at flat index 4*i, so the 16x4 view takes flat matrices 4i+1, 4i+2 and
         // 4i+3. For example, view 1 uses flat matrices 5, 6 and 7.
         int index = i * 4 + 1;
         matrices16x4.add(
                 new ProdigyMPMatrix16x4Facade(
                         virtualDeviceFX,
                         i,
                         matricesFlat.get(index),
                         matricesFlat.get(index + 1),
                         matricesFlat.get(index + 2))
         );
      }

      matrices8x8 = new ArrayList<>(ProdigyMPData.MATRICES_8x8_NUMBER);

      for (int i = 0; i < ProdigyMPData.MATRICES_8x8_NUMBER; i++) {
         matrices8x8.add(
                 new ProdigyMPMatrix8x8Facade(
                         virtualDeviceFX,
                         i,
                         matricesFlat.get(i * 4))
         );

      }

      List<Map<String, ValueFX>> equalizersList = valuesMap.get("eq");
      // FIR layers and filters are partitioned per equalizer, while custom filters and the
      // equalizer entries themselves are one per equalizer.
      List<List<Map<String, ValueFX>>> layersList = Lists.partition(valuesMap.get("layer"), FIR_LAYERS);
      List<List<Map<String, ValueFX>>> filtersList = Lists.partition(valuesMap.get("filter"), FIR_FILTERS);
      List<Map<String, ValueFX>> customFiltersList = valuesMap.get("customFilter");

      firEqualizers = new ArrayList<>(FIR_EQUALIZERS);
      for (int i = 0; i < FIR_EQUALIZERS; i++) {
         firEqualizers.add(new ProdigyMPFirEqualizerFacade(
                 virtualDeviceFX,
                 i,
                 filtersList.get(i),
                 layersList.get(i),
                 customFiltersList.get(i),
                 equalizersList.get(i),
                 false
         ));
      }

      List<Map<String, ValueFX>> equalizersList1 = valuesMap.get("iirEq");
      // Same layout as the FIR block, using the IIR counts and the "iirEq", "irrLayer" and
      // "iirFilter" keys.
      List<List<Map<String, ValueFX>>> layersList1 = Lists.partition(valuesMap.get("irrLayer"), IIR_LAYERS);
      List<List<Map<String, ValueFX>>> filtersList1 = Lists.partition(valuesMap.get("iirFilter"), IIR_FILTERS);

      iirEqualizers = new ArrayList<>(IIR_EQUALIZERS);
      for (int i = 0; i < IIR_EQUALIZERS; i++) {
         iirEqualizers.add(new ProdigyMPIirEqualizerFacade(
                 virtualDeviceFX,
                 i,
                 filtersList1.get(i),
                 layersList1.get(i),
                 equalizersList1.get(i)
         ));
      }

      List<Map<String, ValueFX>> delaysList = valuesMap.get("delay");

      delays = new ArrayList<>(DELAYS);
      for (int i = 0; i < DELAYS; i++) {
         delays.add(new ProdigyMPDelayFacade(
                 virtualDeviceFX,
                 i,
                 delaysList.get(i),
                 false));
      }

      List<Map<String, ValueFX>> dynamicsList = valuesMap.get("dynamic");


      dynamics = new ArrayList<>(LIMITERS);
      for (int i = 0; i < LIMITERS; i++) {
         dynamics.add(new ProdigyMPDynamicFacade(
                 virtualDeviceFX,
                 i,
                 dynamicsList.get(i)));
      }

      List<Map<String, ValueFX>> insertsList = valuesMap.get("insert");

      inserts = new ArrayList<>(INSERTS);
      for (int i = 0; i < INSERTS; i++) {
         // Each insert takes the i-th "insert" entry and has no plugin chunk.
         inserts.add(new ProdigyMPInsertFacade(virtualDeviceFX, i, insertsList.get(i)));
      }

// list to hold valid inserts
      validInserts = FXCollections.observableArrayList();
// as above with proper order
      validInsertsSorted = validInserts.sorted(Comparator.comparingInt(DomainFacade::getNumber));

      List<Map<String, ValueFX>> summingBussesList = valuesMap.get("summing_bus");

      // Summing bus i gets the i-th bus entry and its own chunk of PLUGINS plugin entries, laid
      // out as for flex channels.
      List<List<Map<String, ValueFX>>> summingBussesPluginsList = Lists.partition(
              valuesMap.get("summing_bus_plugin"),
              PLUGINS);

      summingBusses = new ArrayList<>(SUMMING_BUSSES);
      for (int i = 0; i < SUMMING_BUSSES; i++) {
         summingBusses.add(new ProdigyMPSummingBusChannelFX(virtualDeviceFX, i, summingBussesList.get(i), summingBussesPluginsList.get(i)));
      }

      List<Map<String, ValueFX>> inputManagerList = valuesMap.get("in_mng_facade");
      // Entries and signals are both partitioned by IN_MNG_ENTRIES, so input manager i gets chunk
      // i of each.
      List<List<Map<String, ValueFX>>> inputManagerEntriesList = Lists.partition(
              valuesMap.get("in_mng_entries"),
              IN_MNG_ENTRIES);
      List<List<Map<String, ValueFX>>> inputManagerSignalsList = Lists.partition(
              valuesMap.get("in_mng_signal"),
              IN_MNG_ENTRIES);

      inputManagers = new ArrayList<>(INPUT_MANAGERS);
      for (int i = 0; i < INPUT_MANAGERS; i++) {
         // Input manager i is tied to raw selectable output i of ProdigyMPRawFacade for the same
         // device, which is created there if absent. That output list needs at least
         // INPUT_MANAGERS items, and each item must be a ProdigyInputManagerChannelFX, or the cast
         // throws ClassCastException.
         ProdigyInputManagerChannelFX outputChannel = (ProdigyInputManagerChannelFX) ProdigyMPRawFacade.getInstance(getVirtualDeviceFX()).getRawSelOutputs().get(i);
         inputManagers.add(new ProdigyMPInputManagerFacade(virtualDeviceFX, i, inputManagerEntriesList.get(i), inputManagerSignalsList.get(i), inputManagerList.get(i), outputChannel));
      }

      List<Map<String, ValueFX>> groupList = valuesMap.get("group");

      List<Map<String, ValueFX>> groupEqList = valuesMap.get("group_eq");

      // Group layers and filters are partitioned with the FIR layer and filter counts, not with a
      // group-specific constant.
      List<List<Map<String, ValueFX>>> groupLayerList = Lists.partition(valuesMap.get("group_layer"), FIR_LAYERS);

      List<List<Map<String, ValueFX>>> groupFilterList = Lists.partition(valuesMap.get("group_filter"), FIR_FILTERS);

      List<Map<String, ValueFX>> groupDelayList = valuesMap.get("group_delay");

      groupChannels = new ArrayList<>(GROUPS);
      for (int i = 0; i < GROUPS; i++) {
         // Each group gets the i-th group, delay and eq entries, plus its own layer and filter
         // chunks.
         groupChannels.add(new ProdigyMPGroupChannelFX(virtualDeviceFX, i, groupList.get(i), groupDelayList.get(i), groupFilterList.get(i), groupLayerList.get(i), groupEqList.get(i)));
      }
      
      // Keeps only the "_valid" value of each license entry, in list order.
      pluginLicencesValues = valuesMap.get("license_plugin_flex")
            .stream()
            .map( map -> map.get("_valid"))
            .collect(Collectors.toList());

      ArrayList<ReadOnlyBooleanProperty> tmp = new ArrayList<>();

      // use bindings so that accessing the unmodifiable list directly
      // reflect the actual state
      for (ValueFX valueFX : pluginLicencesValues) {
         ReadOnlyBooleanWrapper booleanWrapper = new ReadOnlyBooleanWrapper();
         // The binding recomputes whenever the ValueFX value property changes, and the cast
         // requires that value to be a Boolean.
         booleanWrapper.bind(Bindings.createBooleanBinding(() -> (Boolean) valueFX.getValue(), valueFX.valueProperty()));
         tmp.add(booleanWrapper.getReadOnlyProperty());
      }

      pluginLicencesUnmodifiable = Collections.unmodifiableList(tmp);

      // Mixer-sum licenses follow the same value-plus-bound-property pattern as the plugin
      // licenses.
      mixsumLicencesValues = valuesMap.get("license_mix_sum")
            .stream()
            .map( map -> map.get("_valid"))
            .collect(Collectors.toList());

      ArrayList<ReadOnlyBooleanProperty> tmp1 = new ArrayList<>();

      // use bindings so that accessing the unmodifiable list directly
      // reflect the actual state
      for (ValueFX valueFX : mixsumLicencesValues) {
         ReadOnlyBooleanWrapper booleanWrapper = new ReadOnlyBooleanWrapper();
         booleanWrapper.bind(Bindings.createBooleanBinding(() -> (Boolean) valueFX.getValue(), valueFX.valueProperty()));
         tmp1.add(booleanWrapper.getReadOnlyProperty());
      }

      mixsumLicencesUnmodifiable = Collections.unmodifiableList(tmp1);

      flattenDspChannels = new ArrayList<>();

      // Must run after the matrix views are built, because the master lists are read from them.
      flattenDspChannels.addAll(flexChannels);
      flattenDspChannels.addAll(getMatrix16x4Masters());
      flattenDspChannels.addAll(getMatrix8x8Masters());
      flattenDspChannels.addAll(summingBusses);

      // Two network module slots, each with a Madi2 facade and a NetbaseDuo facade.
      int NUM_NET = 2;

      this.madi2ModuleFacades = new ArrayList<>();
      for (int idx = 0; idx < NUM_NET; idx++) {
         this.madi2ModuleFacades.add(new ProdigyMadi2ModuleFacade(virtualDeviceFX, idx));
      }

      this.netbaseDuoModuleFacades = new ArrayList<>();
      for (int idx = 0; idx < NUM_NET; idx++) {
         this.netbaseDuoModuleFacades.add(new ProdigyNetbaseDuoModuleFacade(virtualDeviceFX, idx));
      }
   }

   /**
    * Maps a flat matrix number to its view: remainder 0 selects 8x8 view number/4, any other
    * remainder selects 16x4 view number/4. For example, 4 gives 8x8 view 1, and 6 gives 16x4 view
    * 1.
    */
   public ProdigyMPMatrixFacade getEasyMatrixFacadeFromFlatNumber(int mtxNumber) {
      int index = mtxNumber / 4;
      int res = mtxNumber % 4;
      if (res == 0) {
         return getMatrices8x8().get(index);
      }
      return getMatrices16x4().get(index);
   }

   /**
    * Returns the live mutable map. Writing to it changes what findFirstFreePlugin treats as free.
    */
   public Map<PluginFacade<?>, ProdigyMPDspChannelFX> getPluginToChannelMap() {
      return pluginToChannelMap;
   }

   public List<ProdigyMPDspChannelFX> getFlattenDspChannels() {
      return flattenDspChannels;
   }

   public List<ProdigyMPFlexChannelFX> getFlexChannels() {
      return flexChannels;
   }

   public List<ProdigyMPFlatMatrixFacade> getMatricesFlat() {
      return matricesFlat;
   }

   public List<ProdigyMPMatrix16x4Facade> getMatrices16x4() {
      return matrices16x4;
   }

   public List<ProdigyMPMatrix8x8Facade> getMatrices8x8() {
      return matrices8x8;
   }

   public List<ProdigyMPFirEqualizerFacade> getFirEqualizers() {
      return firEqualizers;
   }

   public List<ProdigyMPIirEqualizerFacade> getIirEqualizers() {
      return iirEqualizers;
   }

   public List<ProdigyMPDelayFacade> getDelays() {
      return delays;
   }

   public List<ProdigyMPDynamicFacade> getDynamics() {
      return dynamics;
   }

   public List<ProdigyMPInsertFacade> getInserts() {
      return inserts;
   }

   /**
    * The live observable list. Changes here also show up in getValidInsertsSorted.
    */
   public ObservableList<ProdigyMPInsertFacade> getValidInserts() {
      return validInserts;
   }

   public ObservableList<ProdigyMPInsertFacade> getValidInsertsSorted() {
      return validInsertsSorted;
   }

   public List<ProdigyMPSummingBusChannelFX> getSummingBusses() {
      return summingBusses;
   }

   public List<ProdigyMPInputManagerFacade> getInputManagers() {
      return inputManagers;
   }

   public List<ProdigyMPGroupChannelFX> getGroupChannels() {
      return groupChannels;
   }

   public List<BasicMadi2ModuleFacade> getMadi2ModuleFacades() {
      return madi2ModuleFacades;
   }

   /**
    * Throws IndexOutOfBoundsException for indexes other than 0 and 1.
    */
   public BasicMadi2ModuleFacade getMadi2ModuleFacade(int moduleIdx) {
      return getMadi2ModuleFacades().get(moduleIdx);
   }

   public List<BasicNetbaseDuoModuleFacade> getNetbaseDuoModuleFacades() {
      return netbaseDuoModuleFacades;
   }

   public BasicNetbaseDuoModuleFacade getNetbaseDuoModuleFacade(int moduleIdx) {
      return netbaseDuoModuleFacades.get(moduleIdx);
   }

   /**
    * Returns one master channel per bus of the given flat matrix, in bus order.
    */
   public List<ProdigyMPMatrixMasterChannelFX> getRawMatrixMasters(int matrixNumber) {
      return getMatricesFlat()
              .get(matrixNumber)
              .getMatrixBusses()
              .stream()
              .map(ProdigyMPMatrixBusFacade::getMaster)
              .collect(Collectors.toList()
              );
   }

   public List<ProdigyMPMatrixSourceChannelFX> getRawMatrixSource(int matrixNumber) {
      // Reads the sources through bus 0 only, so the matrix must have at least one bus, and that
      // bus must be a ProdigyMPFlatMatrixBusFacade.
      return ((ProdigyMPFlatMatrixBusFacade) getMatricesFlat().get(matrixNumber).getMatrixBusses().get(0)).getSources();
   }

   /**
    * Concatenates the bus masters of every 8x8 view in view order, then bus order. The index
    * formula in getLatencySmpMtxMaster8 depends on this order.
    */
   public List<ProdigyMPMatrixMasterChannelFX> getMatrix8x8Masters() {
      return getMatrices8x8().stream()
              .flatMap(prodigyMPMatrix8x8Facade -> prodigyMPMatrix8x8Facade.getMatrixBusses().stream())
              .map(ProdigyMPMatrixBusFacade::getMaster)
              .collect(Collectors.toList());
   }

   /**
    * Concatenates the bus masters of every 16x4 view in view order, then bus order.
    * getLatencySmpMtxMaster16 indexes into this list.
    */
   public List<ProdigyMPMatrixMasterChannelFX> getMatrix16x4Masters() {
      return getMatrices16x4().stream()
              .flatMap(prodigyMPMatrix8x8Facade -> prodigyMPMatrix8x8Facade.getMatrixBusses().stream())
              .map(ProdigyMPMatrixBusFacade::getMaster)
              .collect(Collectors.toList());
   }

   public ReadOnlyBooleanProperty pluginLicenseValidProperty(int index) {
      return pluginLicencesUnmodifiable.get(index);
   }

   /**
    * Writes the raw value, and the bound read-only property at the same index follows it.
    */
   public void setPluginLicenceValid(int index, boolean valid) {
      pluginLicencesValues.get(index).setValue(valid);
   }

   public boolean isPluginLicenseValid(int index) {
      return pluginLicencesUnmodifiable.get(index).get();
   }

   /**
    * Counts all true flags plus one, wraps that count to 0 past the list size, and rewrites the
    * flags so exactly the first count are true. With 4 flags of which 2 are true, count is 3, so
    * flags 0 to 2 become true. With all 4 true, count is 5 % 5 = 0, so all become false.
    */
   public void incrementPluginLicense() {
      int count = 1;
      for (ReadOnlyBooleanProperty readOnlyBooleanProperty : pluginLicencesUnmodifiable) {
         if (readOnlyBooleanProperty.get()) {
            count++;
         }
      }
      count = count % (pluginLicencesValues.size() + 1);
      for (int i = 0; i < pluginLicencesValues.size(); i++) {
         setPluginLicenceValid(i, i < count);
      }
   }

   public ReadOnlyBooleanProperty mixsumLicenseValidProperty(int index) {
      return mixsumLicencesUnmodifiable.get(index);
   }

   public void setMixsumLicenseValid(int index, boolean valid) {
      mixsumLicencesValues.get(index).setValue(valid);
   }

   public boolean isMixsumLicenseValid(int index) {
      return mixsumLicencesUnmodifiable.get(index).get();
   }

   /**
    * Same stepping as incrementPluginLicense, applied to the mixer-sum license flags.
    */
   public void incrementMixsumLicense() {
      int count = 1;
      for (ReadOnlyBooleanProperty readOnlyBooleanProperty : mixsumLicencesUnmodifiable) {
         if (readOnlyBooleanProperty.get()) {
            count++;
         }
      }
      count = count % (mixsumLicencesValues.size() + 1);
      for (int i = 0; i < mixsumLicencesValues.size(); i++) {
         setMixsumLicenseValid(i, i < count);
      }
   }

   public VirtualDeviceFX getVirtualDeviceFX() {
      return virtualDeviceFX;
   }

   /**
    * Keyed by the VirtualDeviceFX as judged by its equals and hashCode.
    */
   private static final Map<VirtualDeviceFX, ProdigyMPDspFacade> facadeMap = new ConcurrentHashMap<>();

   /**
    * Builds the facade on the first request for a device and returns the cached one afterwards.
    * Building reads the device's whole value map.
    */
   public static ProdigyMPDspFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
      if (!facadeMap.containsKey(virtualDeviceFX)) {
         facadeMap.put(virtualDeviceFX, new ProdigyMPDspFacade(virtualDeviceFX));
      }
      return facadeMap.get(virtualDeviceFX);
   }

   /**
    * The next getInstance for this device builds a new facade, so any pluginToChannelMap entries
    * and validInserts contents are lost.
    */
   public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
      facadeMap.remove(virtualDeviceFX);
   }

   /**
    * Returns the list index of the first facade with no channel in pluginToChannelMap. Returns -1
    * when all are assigned or the list is empty.
    */
   private int findFirstFreePlugin(List<? extends PluginFacade<?>> facades) {
      for (int i = 0; i < facades.size(); i++) {
         PluginFacade<?> key = facades.get(i);
         Map<PluginFacade<?>, ProdigyMPDspChannelFX> pluginToChannelMap = getPluginToChannelMap();
         if (pluginToChannelMap.get(key) == null) {
            return i;
         }
      }

      return -1;
   }

   private int findFirstFreeFirEqualizer() {
      return findFirstFreePlugin(getFirEqualizers());
   }

   private int findFirstFreeIirEqualizer() {
      return findFirstFreePlugin(getIirEqualizers());
   }

   private int findFirstFreeDelay() {
      return findFirstFreePlugin(getDelays());
   }

   private int findFirstFreeDynamic() {
      return findFirstFreePlugin(getDynamics());
   }

   private int findFirstFreeInsert() {
      return findFirstFreePlugin(getInserts());
   }

   /**
    * Returns a list index within the pool for the given type, or -1 if every unit of that type is
    * assigned. EMPTY always gives 0, and any other constant throws IncompatibleClassChangeError.
    */
   public int findFirstEmptyPosition(ProdigyMPData.PluginType pluginType) {
      int findFirstFreeInsert;
      switch (pluginType) {
         case EXTERNAL:
            findFirstFreeInsert = findFirstFreeInsert();
            break;
         case DYNAMIC:
            findFirstFreeInsert = findFirstFreeDynamic();
            break;
         case DELAY:
            findFirstFreeInsert = findFirstFreeDelay();
            break;
         case FIR_EQUALIZER:
            findFirstFreeInsert = findFirstFreeFirEqualizer();
            break;
         case IIR_EQUALIZER:
            findFirstFreeInsert = findFirstFreeIirEqualizer();
            break;
         case EMPTY:
            findFirstFreeInsert = 0;
            break;
         default:
            throw new IncompatibleClassChangeError();
      }
      return findFirstFreeInsert;
   }

   /**
    * Returns false and shows a warning when position is -1, when no license is valid, or when
    * position falls outside the licensed range. Otherwise it returns true. Only the plugin
    * licenses are checked, whatever the plugin type.
    */
   public boolean isPluginIndexValid(int position, ProdigyMPData.PluginType pluginType, Window popupOwner) {
      String pluginName;
      // The name only fills in the alert text. EMPTY and any other type use an empty string.
      switch (pluginType) {
         case EXTERNAL: {
            pluginName = "external inserts";
            break;
         }
         case DYNAMIC: {
            pluginName = "dynamics";
            break;
         }
         case DELAY: {
            pluginName = "delays";
            break;
         }
         case FIR_EQUALIZER: {
            pluginName = "FIR equalizers";
            break;
         }
         case IIR_EQUALIZER: {
            pluginName = "IIR equalizers";
            break;
         }
         default: {
            pluginName = "";
         }
      }

      if (position == -1) {

         GUICommandInvoker.showAlert(popupOwner, "audiodesk", "Warning", "All the available " + pluginName + " are currently inserted. You might want to remove one or more from other channels and try again.", () -> {
         }, Alert.AlertType.WARNING);
         return false;
      }

      int blocks = 0;

      // Counts the leading run of valid licenses and stops at the first invalid one. Flags true,
      // true, false, true give 2 blocks.
      for (ReadOnlyBooleanProperty valid : pluginLicencesUnmodifiable) {
         if (!valid.get()) {
            break;
         } else {
            blocks++;
         }
      }

      // Each block grants 8 positions, so 2 blocks allow positions 0 to 15, and position 16 is
      // rejected below.
      int validPlugins = blocks * 8;

      if (validPlugins == 0) {
         GUICommandInvoker.showAlert(popupOwner, "audiodesk", "Warning", "You cannot insert " + pluginName + " with your current license.", () -> {
         }, Alert.AlertType.WARNING);
         return false;
      }

      if (position >= validPlugins) {

         GUICommandInvoker.showAlert(popupOwner, "audiodesk", "Warning", "All the " +
                 "available " + pluginName + " offered by you license are currently inserted.", () -> {
         }, Alert.AlertType.WARNING);
         return false;
      }

      return true;
   }

   /**
    * Resolves a reference to the facade at its index in the pool for its type. Returns null for
    * types that have no pool, such as EMPTY.
    */
   public PluginFacade<?> getPluginFacadeFromReference(PluginReference pluginReference) {
      ProdigyMPData.PluginType pluginType = ProdigyMPData.PluginType.getFromCode(pluginReference.getType());

      switch (pluginType) {
         case EXTERNAL: {
            return getInserts().get(pluginReference.getIdx());
         }
         case DYNAMIC: {
            return getDynamics().get(pluginReference.getIdx());
         }
         case DELAY: {
            return getDelays().get(pluginReference.getIdx());
         }
         case FIR_EQUALIZER: {
            return getFirEqualizers().get(pluginReference.getIdx());
         }
         case IIR_EQUALIZER: {
            return getIirEqualizers().get(pluginReference.getIdx());
         }
      }
      return null;
   }

   public int getLatencySmpFlex(int number) {
      ProdigyMPFlexChannelFX prodigyMPFlexChannelFX = getFlexChannels().get(number);
      return latencyFromPlugins(prodigyMPFlexChannelFX.getPluginsUnmodifiable());
   }

   /**
    * Treats matrix as a flat matrix number and its 16x4 view as matrix/4, reading master
    * c*4+number. For example, matrix 6 and number 2 give c 1 and entry 6, so each 16x4 view is
    * expected to contribute 4 masters.
    */
   public int getLatencySmpMtxMaster16(int matrix, int number) {
      List<ProdigyMPMatrixMasterChannelFX> matrix16x4Masters = getMatrix16x4Masters();
      int c = matrix / 4;
      ProdigyMPMatrixMasterChannelFX matrixMasterChannelFX = matrix16x4Masters.get(c * 4 + number);
      return latencyFromPlugins(matrixMasterChannelFX.getPluginsUnmodifiable());
   }

   public int getLatencySmpMtxMaster8(int matrix, int number) {
      // Reads entry matrix*2+number of the 8x8 master list, so each 8x8 view is expected to
      // contribute 2 masters. For example, matrix 3 and number 1 give entry 7.
      ProdigyMPMatrixMasterChannelFX matrixMasterChannelFX = getMatrix8x8Masters().get(matrix * 2 + number);
      return latencyFromPlugins(matrixMasterChannelFX.getPluginsUnmodifiable());
   }

   public int getLatencySmpSummingBusses(int number) {
      ProdigyMPSummingBusChannelFX summingBusChannelFX = getSummingBusses().get(number);
      return latencyFromPlugins(summingBusChannelFX.getPluginsUnmodifiable());
   }

   /**
    * Sums the latency of each insert point in order. An empty list gives 0.
    */
   private int latencyFromPlugins(List<ProdigyMPInsertPointFacade> plugins) {
      int smp = 0;
      for (ProdigyMPInsertPointFacade plugin : plugins) {
         smp += latencyFromPlugin(plugin);
      }
      return smp;
   }

   /**
    * Bypassed plugins add nothing. Otherwise the type code selects a fixed per-type sample
    * latency, and any code outside 2 to 5, such as an external insert, adds 0.
    */
   public int latencyFromPlugin(ProdigyMPInsertPointFacade plugin) {
      if (plugin.isBypass()) {
         return 0;
      }
      int type = plugin.getReference().getType();
      int latency = 0;
      // plugin type codes: 2 dynamic, 3 delay, 4 FIR eq, 5 IIR eq
      switch (type) {
         case 2: {
            latency += ProdigyMPData.DYNAMIC_SMP_LATENCY;
            break;
         }
         case 3: {
            // A delay adds its fixed latency plus its sample setting, but only while it is
            // enabled. For example, an enabled delay of 48 samples gives DELAY_SMP_LATENCY + 48.
            int delayIdx = plugin.getReference().getIdx();
            ProdigyMPDelayFacade delayFacade = getDelays().get(delayIdx);
            latency += ProdigyMPData.DELAY_SMP_LATENCY;
            if (delayFacade.isEnabled()) {
               latency += delayFacade.getSamples();
            }
            break;
         }
         case 4: {
            latency += ProdigyMPData.FIR_SMP_LATENCY;
            break;
         }
         case 5: {
            latency += ProdigyMPData.IIR_SMP_LATENCY;
         }
      }

      return latency;
   }
}
