/*
 * Equalizer facade that builds its filter facades by reflection from a filter subclass chosen by
 * the caller. It passes the equalizer-level values (enabled, overall gain, group layer, custom
 * layer and each layer's enabled value) to the parent's init. initListeners binds the parent's
 * internal sample rate to the device's "sampleRateExact" GUI property. setEnabled copies enable
 * changes to the linked plugin through the device's link facade, and a reentrancy flag keeps a
 * change that comes back from a linked equalizer from being applied again. Subclasses supply the
 * custom filter facade.
 */
package pro.alvetro.directout.facade.maven.eq;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.facade.SampleRateExact;
import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerMode;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenLinkFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MavenEqualizerFacade extends EqualizerFacade {

    /**
     * Fixed at construction and returned by isGroup; the parent receives !group and group as its
     * last two constructor arguments.
     */
    private final boolean group;

    /**
     * Guard for setEnabled. It stays false until the constructor's last step, so setEnabled calls
     * made during construction do nothing. It is false again while a change is being copied to
     * linked equalizers.
     */
    private boolean enabledFlag;

    /**
     * Construct instance of {@link MavenEqualizerFacade}.
     *
     * @param virtualDeviceFX         {@link VirtualDeviceFX}
     * @param number                  number
     * @param overallGainLimit        overall gain limit
     * @param mode                    initial mode
     * @param filterFacadeType        {@link MavenEqualizerFilterFacade} type
     * @param filtersValuesMap        filters args maps
     * @param layersEnabledValuesList layers enabled values list
     * @param customFilterValuesMap   custom filter args map
     * @param valuesMap               equalizer args map
     * @param group                   whether this is a group equalizer
     */
    public MavenEqualizerFacade(final VirtualDeviceFX virtualDeviceFX, final int number, final double overallGainLimit, final EqualizerMode mode,
                              final Class<? extends MavenEqualizerFilterFacade> filterFacadeType, final List<Map<String, ValueFX>> filtersValuesMap,
                              final List<Map<String, ValueFX>> layersEnabledValuesList, final Map<String, ValueFX> customFilterValuesMap,
                              final Map<String, ValueFX> valuesMap, boolean group) {
        // initialise super
        super(virtualDeviceFX, number, MavenEqualizerLimits.getMapping(), overallGainLimit, mode, !group, group);
        this.group = group;
        // construct filters
        final int FILTERS = filtersValuesMap.size();
        final ArrayList<EqualizerFilterFacade> filters = new ArrayList<>(FILTERS);
        try {
            // The filter subclass must declare a public constructor taking exactly
            // (EqualizerFacade, int, Map); getConstructor finds only public constructors.
            final Constructor<? extends MavenEqualizerFilterFacade> filterFacadeConstructor = filterFacadeType.getConstructor(EqualizerFacade.class, int.class, Map.class);
            for (int i = 0; i < FILTERS; i++) {
                // Filter numbers follow the order of filtersValuesMap, so the third map becomes
                // filter 2. Each filter receives this equalizer before init has run on it.
                filters.add(filterFacadeConstructor.newInstance(this, i, filtersValuesMap.get(i)));
            }
        }
        catch (final Exception e) {
            // A reflective failure is only logged; construction continues with whatever filters
            // were built before it, possibly none, and those go to init.
            LogManager.getLogger().error(e.getMessage(), e);
        }

        // init equalizer values
        final ValueFX enabledValue = valuesMap.get("enabled");
        final ValueFX overallGainValue = valuesMap.get("overallGain");
        final ValueFX groupLayerValue = valuesMap.get("groupLayer");
        final ValueFX customLayerEnabledValue = valuesMap.get("customLayer");
        // Even with parallelStream, toUnmodifiableList keeps encounter order, so layer i's value
        // stays at index i. A layer map without an "enabled" entry yields null, which
        // toUnmodifiableList rejects with NullPointerException.
        final List<ValueFX> layersEnabledValues = layersEnabledValuesList.parallelStream()
                .map(map -> map.get("enabled"))
                .collect(Collectors.toUnmodifiableList());
        // init basic values
        init(filters, layersEnabledValues, enabledValue, overallGainValue, groupLayerValue, customLayerEnabledValue, createCustomFilterFacade(customFilterValuesMap));

        // Enable propagation turns on only now, after init has wired every value.
        enabledFlag = true;
    }

    protected abstract EqualizerCustomFilterFacade createCustomFilterFacade(Map<String, ValueFX> maps);

    @Override
    public void initListeners() {
        super.initListeners();
        // bind the internal sample rate to the device's GUI property
        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        final PropertyFX sampleRateExact = virtualDeviceFX.getGuiProperty("sampleRateExact");
        // The binding is recomputed whenever the GUI value changes, and the value is cast to
        // Integer. Because the internal property is bound, setting it directly afterwards throws.
        getSampleRateInternalProperty().bind(Bindings.createObjectBinding(() -> SampleRateExact.getFromCode((Integer)sampleRateExact.getValue()), sampleRateExact.valueProperty()));
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabledFlag) {
            // Setting the current state does nothing, and this check also stops a change from
            // bouncing between linked equalizers.
            if (isEnabled() != enabled) {
                // Cleared before the parent update and the link call, so any call back into this
                // method during them returns at once.
                enabledFlag = false;
                // go to super
                super.setEnabled(enabled);

                final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                final MavenLinkFacade linkHelper = MavenFacade.getInstance(virtualDeviceFX).getLinkFacade();
                // Each linked equalizer gets the same value. Its own flag and equality check stop
                // it from forwarding the change back here.
                linkHelper.applyToLinkedPlugin(this, (equalizerFacade) -> equalizerFacade.setEnabled(enabled));
                enabledFlag = true;
            }
        }
    }

    @Override
    public boolean isGroup() {
        return group;
    }

}
