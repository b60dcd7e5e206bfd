/*
 * Builds a group equalizer: a FIR equalizer facade with no custom filter and no group-assignment
 * facade, which registers its own preset manager outside HEADLESS mode.
 */
package pro.alvetro.directout.facade.maven.eq.fir;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.preset.PresetManager;
import pro.alvetro.directout.facade.maven.preset.MavenGroupEqPluginPresetManager;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.AlvetroTypes;

public class MavenGroupEqualizerFacade extends MavenFirEqualizerFacade {

    static {
        // rejestracja preset managera plugina w PresetManager
        if (AlvetroTypes.getInstance().getType() != AlvetroTypes.AlvetroType.HEADLESS) {
            // Registered under this subclass's class, separately from the manager the parent's
            // static block registers for the FIR class.
            MavenGroupEqPluginPresetManager manager = new MavenGroupEqPluginPresetManager();
            PresetManager.getInstance().registerPluginManager(MavenGroupEqualizerFacade.class, manager);
        }
    }

    public MavenGroupEqualizerFacade(VirtualDeviceFX virtualDeviceFX, int number, List<Map<String, ValueFX>> filtersValuesMap,
                                     List<Map<String, ValueFX>> layersEnabledValuesList, Map<String, ValueFX> valuesMap, boolean group) {
        // An empty map is passed as the custom filter values, since createCustomFilterFacade below
        // never reads them.
        super(virtualDeviceFX, number, filtersValuesMap, layersEnabledValuesList, new HashMap<>(), valuesMap, group);
        setBypassed(false); // uruchom zawsze bez bypassu
    }

    @Override
    protected EqualizerCustomFilterFacade createCustomFilterFacade(Map<String, ValueFX> valuesMap) {
        return null; // EQ grupowy nie obsługuje filtra custom
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Clears the group-assignment facade that super.initListeners has just set; the group flag
        // passed in still decides whether raw objects were bound there.
        setGroupAssignmentFacade(null);
    }
}
