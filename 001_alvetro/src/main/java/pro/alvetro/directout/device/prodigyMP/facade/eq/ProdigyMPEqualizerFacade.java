/*
 * Builds a Prodigy MP equalizer. It creates one filter facade per entry of filtersValuesMap
 * through reflection and collects the "enabled" value of each layer. It also reads the
 * equalizer-level values, then hands all of these and a custom filter facade built by the subclass
 * to the base init. initListeners binds the internal sample rate to the device's "sampleRateExact"
 * GUI property. setEnabled mirrors enable changes onto the linked plugin behind a re-entry flag.
 */
package pro.alvetro.directout.device.prodigyMP.facade.eq;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.facade.SampleRateExact;
import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerMode;
import pro.alvetro.directout.device.prodigyMP.facade.link.ProdigyMPLinkFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMPEqualizerFacade extends EqualizerFacade {

    private final boolean group;

    // Guards against re-entry while the change is propagated to linked plugins
    private boolean enabledFlag;

    public ProdigyMPEqualizerFacade(VirtualDeviceFX virtualDeviceFX, int number,
                                    double overallGainLimit,
                                    EqualizerMode mode,
                                    Class<? extends ProdigyMPEqualizerFilterFacade> filterFacadeType,
                                    List<Map<String, ValueFX>> filtersValuesMap, List<Map<String, ValueFX>> layersEnabledValuesList,
                                    Map<String, ValueFX> customFilterValuesMap,
                                    Map<String, ValueFX> valuesMap, boolean group) {
        // group reaches the base constructor twice, as !group and as group, so the two base flags
        // are always opposite.
        super(virtualDeviceFX, number, ProdigyMPEqualizerLimits.getMapping(),
                overallGainLimit, mode, !group, group);
        this.group = group;

        // The filter count is the number of maps, and index i becomes filter number i.
        final int FILTERS = filtersValuesMap.size();
        List<EqualizerFilterFacade> filters = new ArrayList<>(FILTERS);
        try {
            // Filter facades are created reflectively via their (EqualizerFacade, int, Map) constructor
            Constructor<? extends ProdigyMPEqualizerFilterFacade> filterFacadeConstructor = filterFacadeType.getConstructor(EqualizerFacade.class,
                    int.class, Map.class);
            for (int i = 0; i < FILTERS; i++) {
                // Each filter facade receives this equalizer, its index and its own value map.
                filters.add(filterFacadeConstructor.newInstance(this, i, filtersValuesMap.get(i)));
            }
        } catch (Exception e) {
            // If reflection fails, the error is logged and construction goes on. Filters created
            // before the failure stay in the list, and init still runs.
            LogManager.getLogger().error(e.getMessage(), e);
        }

        ValueFX enabledValue = valuesMap.get("enabled");
        ValueFX overallGainValue = valuesMap.get("overallGain");
        ValueFX groupLayerValue = valuesMap.get("groupLayer");
        ValueFX customLayerEnabledValue = valuesMap.get("customLayer");

        // toList keeps encounter order even on a parallel stream, so layer i's enabled value stays
        // at index i. A map without an "enabled" key adds a null element.
        List<ValueFX> layersEnabledValues = layersEnabledValuesList.parallelStream().map(map -> map.get("enabled")).toList();

        // createCustomFilterFacade is called from this constructor, before the subclass's field
        // initializers have run, so implementations must not depend on their own instance fields.
        init(filters, layersEnabledValues,
                enabledValue, overallGainValue, groupLayerValue, customLayerEnabledValue,
                createCustomFilterFacade(customFilterValuesMap));

        // enabledFlag stays false until here, so a setEnabled call during init is ignored.
        enabledFlag = true;
    }

    protected abstract EqualizerCustomFilterFacade createCustomFilterFacade(Map<String, ValueFX> customFilterValuesMap);

    @Override
    public void initListeners() {
        super.initListeners();
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        PropertyFX sampleRateExact = virtualDeviceFX.getGuiProperty("sampleRateExact");
        // The binding recomputes whenever the GUI property's value changes, mapping the integer
        // code to a SampleRateExact through getFromCode.
        getSampleRateInternalProperty().bind(Bindings.createObjectBinding(() ->
                SampleRateExact.getFromCode(sampleRateExact.getValue(Integer.class)), sampleRateExact.valueProperty()));
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The current-state check stops an equal value, and the flag stops a nested call coming
        // back from the linked plugin.
        if (enabledFlag && isEnabled() != enabled) {
            enabledFlag = false;
            super.setEnabled(enabled);
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
            linkHelper.applyToLinkedPlugin(this, prodigyMPEqualizerFacade ->
                    ((EqualizerFacade) prodigyMPEqualizerFacade).setEnabled(enabled));
            enabledFlag = true;
        }
    }

    public boolean isGroup() {
        return group;
    }

}
