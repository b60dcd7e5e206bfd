/*
 * Group variant of the FIR equalizer facade, with no custom filter and no group assignment. It
 * passes an empty custom-filter map, returns null from createCustomFilterFacade, forces bypass off
 * after construction, and clears the group assignment that the base initListeners sets. Its static
 * block registers a group preset manager under this class. Loading this class first initializes
 * AceFirEqualizerFacade, which registers its own manager.
 */
package pro.alvetro.directout.facade.ace.eq.fir;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.preset.PresetManager;
import pro.alvetro.directout.facade.ace.preset.AceGroupEqPluginPresetManager;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.AlvetroTypes;

public class AceGroupEqualizerFacade extends AceFirEqualizerFacade {

    static {
        // register preset manager
        if (AlvetroTypes.getInstance().getType() != AlvetroTypes.AlvetroType.HEADLESS) {
            AceGroupEqPluginPresetManager manager = new AceGroupEqPluginPresetManager();
            PresetManager.getInstance().registerPluginManager(AceGroupEqualizerFacade.class, manager);
        }
    }

    public AceGroupEqualizerFacade(final VirtualDeviceFX virtualDeviceFX, final int number,
                                   final List<Map<String, ValueFX>> filtersValuesMap,
                                   final List<Map<String, ValueFX>> layersEnabledValuesList,
                                   final Map<String, ValueFX> valuesMap, final boolean group) {
        super(virtualDeviceFX, number, filtersValuesMap, layersEnabledValuesList, new HashMap<>(), valuesMap, group);

        // Runs once the base is fully built, so a new group equalizer always starts not bypassed.
        setBypassed(Boolean.FALSE);
    }

    @Override
    protected EqualizerCustomFilterFacade createCustomFilterFacade(final Map<String, ValueFX> valuesMap) {
        return null;
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // Must come after super.initListeners(), which sets the assignment that this null
        // replaces.
        setGroupAssignmentFacade(null);
    }
}
