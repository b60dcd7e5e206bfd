/*
 * Represents a ProdigyMP group equalizer, reusing the FIR equalizer with three differences: it has
 * no custom filter, it starts not bypassed, and it has no group assignment. It registers its own
 * preset manager under its own class.
 */
package pro.alvetro.directout.device.prodigyMP.facade.eq.fir;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.preset.PresetManager;
import pro.alvetro.directout.device.prodigyMP.preset.ProdigyMPGroupEqPluginPresetManager;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.AlvetroTypes;

public class ProdigyMPGroupEqualizerFacade extends ProdigyMPFirEqualizerFacade {

    static {
        if (AlvetroTypes.getInstance().getType() != AlvetroTypes.AlvetroType.HEADLESS) {
            ProdigyMPGroupEqPluginPresetManager prodigyMPGroupEqPluginPresetManager = new ProdigyMPGroupEqPluginPresetManager();
            PresetManager.getInstance().registerPluginManager(ProdigyMPGroupEqualizerFacade.class, prodigyMPGroupEqPluginPresetManager);
        }
    }

    public ProdigyMPGroupEqualizerFacade(VirtualDeviceFX virtualDeviceFX, int number, List<Map<String, ValueFX>> filtersValuesMap, List<Map<String, ValueFX>> layersEnabledValuesList, Map<String, ValueFX> valuesMap, boolean group) {
        // An empty map is passed for the custom filter values because createCustomFilterFacade
        // ignores them here.
        super(virtualDeviceFX, number, filtersValuesMap, layersEnabledValuesList, new HashMap<>(), valuesMap, group);
        // Runs after the whole parent constructor, so a group equalizer always starts not
        // bypassed.
        setBypassed(false);
    }

    @Override
    protected EqualizerCustomFilterFacade createCustomFilterFacade(Map<String, ValueFX> valuesMap) {
        return null;
    }

    @Override
    public void initListeners() {
        // The parent sets a group assignment facade first. Clearing it afterwards depends on this
        // order.
        super.initListeners();
        // groups dont have group assignment

        setGroupAssignmentFacade(null);
    }
}
