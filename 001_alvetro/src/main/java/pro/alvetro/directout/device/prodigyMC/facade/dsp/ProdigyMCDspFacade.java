/*
 * Builds and caches one DSP model per device from the device's values map. It creates input
 * manager channels, input managers, group channels and summing bus channels, and it holds one MADI
 * and one netbase duo module facade. Device constants set how many input managers and summing
 * busses are built and how input manager rows are split. The number of groups comes from the
 * length of the "group" list. Other facades reach these objects through getInstance, which builds
 * the model on first use for each device and reuses it after that.
 */
package pro.alvetro.directout.device.prodigyMC.facade.dsp;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.inputmanager.ProdigyMCInputManagerFacade;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.sumbus.ProdigyMCSumBusChannelFX;
import pro.alvetro.directout.device.prodigyMC.facade.groups.ProdigyMCGroupChannelFX;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerChannelFX;
import pro.alvetro.directout.facade.prodigy.ProdigyMadi2ModuleFacade;
import pro.alvetro.directout.facade.prodigy.ProdigyNetbaseDuoModuleFacade;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCDspFacade {


    private final List<ProdigyMCInputManagerFacade> inputManagers;
    private final List<ProdigyInputManagerChannelFX> inputManagerChannels;
    private final List<ProdigyMCSumBusChannelFX> summingBusses;
    private final List<ProdigyMCGroupChannelFX> groupChannels;

    /**
     * Device constant name for the input manager count; the constructor reads it.
     */
    public static final String INPUT_MANAGER_SIZE = "INPUT_MANAGER_SIZE";
    /**
     * Device constant name for the summing bus count, read the same way.
     */
    public static final String SUMMING_BUSSES = "SUM_BUS_NUMBER";

    private final BasicMadi2ModuleFacade madi2ModuleFacade;
    private final BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade;

    private ProdigyMCDspFacade(VirtualDeviceFX virtualDeviceFX) {

        Map<String, List<Map<String,ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

        List<Map<String, ValueFX>> inputManagerList = valuesMap.get("in_mng_facade");
        int IN_MNG_ENTRIES = virtualDeviceFX.getConstant("INPUT_MANAGER_ENTRIES");
        // Lists.partition cuts the flat list into consecutive chunks of IN_MNG_ENTRIES rows. With
        // 4 entries and 12 rows this gives 3 chunks, and input manager i gets chunk i. The list
        // must therefore hold at least INPUT_MANAGERS full chunks.
        List<List<Map<String, ValueFX>>> inputManagerEntriesList =
                Lists.partition(valuesMap.get("in_mng_entries"), IN_MNG_ENTRIES);
        List<List<Map<String, ValueFX>>> inputManagerSignalsList =
                Lists.partition(valuesMap.get("in_mng_signal"), IN_MNG_ENTRIES);

        int INPUT_MANAGERS = virtualDeviceFX.getConstant(INPUT_MANAGER_SIZE);
        inputManagerChannels = new ArrayList<>(INPUT_MANAGERS);
        // Channels are built before managers because manager i is handed channel i.
        for (int i = 0; i < INPUT_MANAGERS; i++) {
            inputManagerChannels.add(new ProdigyInputManagerChannelFX(virtualDeviceFX, i, inputManagerList.get(i)));
        }

        inputManagers = new ArrayList<>(INPUT_MANAGERS);
        for (int i = 0; i < INPUT_MANAGERS; i++) {
            inputManagers.add(new ProdigyMCInputManagerFacade(virtualDeviceFX, i,
                    inputManagerEntriesList.get(i),
                    inputManagerSignalsList.get(i), inputManagerList.get(i),
                    inputManagerChannels.get(i)));
        }

        List<Map<String, ValueFX>> groupValues = valuesMap.get("group");
        groupChannels = new ArrayList<>();
        // The group count follows the "group" list itself, not a device constant.
        for (int i = 0 ; i < groupValues.size(); i++) {
            Map<String,ValueFX> values = groupValues.get(i);
            groupChannels.add(new ProdigyMCGroupChannelFX(virtualDeviceFX, i, values));
        }
        List<Map<String, ValueFX>> summingBusValuesList = valuesMap.get("summing_bus");
        int sumBusNumber = virtualDeviceFX.getConstant(SUMMING_BUSSES);
        summingBusses = new ArrayList<>(sumBusNumber);
        // The "summing_bus" list needs at least SUM_BUS_NUMBER rows, or get(i) throws.
        for (int i = 0; i < sumBusNumber; i++) {
            summingBusses.add(new ProdigyMCSumBusChannelFX(virtualDeviceFX, i, summingBusValuesList.get(i)));
        }

        // Both module facades use index 0, one of each per device.
        madi2ModuleFacade = new ProdigyMadi2ModuleFacade(virtualDeviceFX,0);
        netbaseDuoModuleFacade = new ProdigyNetbaseDuoModuleFacade(virtualDeviceFX,0);
    }

    /**
     * @return the inputManagers
     */
    public List<ProdigyMCInputManagerFacade> getInputManagers() {
        // Returns the internal list itself. Index i is input manager number i, which
        // ProdigyMCInputManagerFacade relies on to find a complementary pair.
        return inputManagers;
    }

    /**
     * @return the inputManagerChannels
     */
    public List<ProdigyInputManagerChannelFX> getInputManagerChannels() {
        return inputManagerChannels;
    }


    /**
     * @return the groups
     */
    public List<ProdigyMCGroupChannelFX> getGroupChannels() {
        return groupChannels;
    }

    /**
     * @return the summingBusses
     */
    public List<ProdigyMCSumBusChannelFX> getSummingBusses() {
        return summingBusses;
    }

    /* *************************************
     *
     *       Insere Facades
     *
     * ***************************************/


    /**
     * @return the madi2ModuleFacade
     */
    public BasicMadi2ModuleFacade getMadi2ModuleFacade() {
        return madi2ModuleFacade;
    }

    public BasicNetbaseDuoModuleFacade getNetbaseDuoModuleFacade() {
        return netbaseDuoModuleFacade;
    }

    /*************************************
     *
     *         Singleton Control
     *
     **************************************/

    private static final Map<VirtualDeviceFX,ProdigyMCDspFacade> facadeMap = new ConcurrentHashMap<>();

    /**
     * Keyed by the VirtualDeviceFX instance, so a device keeps the same model until deleteInstance
     * is called. The first call per device runs the whole constructor.
     */
    public static ProdigyMCDspFacade getInstance(final VirtualDeviceFX virtualDeviceFX) {
        if (!facadeMap.containsKey(virtualDeviceFX)) {
            facadeMap.put(virtualDeviceFX, new ProdigyMCDspFacade(virtualDeviceFX));
        }
        return facadeMap.get(virtualDeviceFX);
    }

    /**
     * After removal, the next getInstance for that device builds a fresh model from its current
     * values map.
     */
    public static void deleteInstance(final VirtualDeviceFX virtualDeviceFX) {
        facadeMap.remove(virtualDeviceFX);
    }

}
