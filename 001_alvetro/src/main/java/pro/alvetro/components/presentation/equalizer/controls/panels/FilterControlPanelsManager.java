/*
 * Chooses and caches the control panel for a filter's type. The constructor maps filter types to
 * panel classes, and the null type and any unmapped type fall back to the standard panel class.
 * getPanel builds each panel class by reflection on first use and returns that same instance
 * afterwards.
 */
package pro.alvetro.components.presentation.equalizer.controls.panels;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.facade.equalizer.EqualizerFilterType;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class FilterControlPanelsManager {
    protected final Map<EqualizerFilterType, Class<? extends FilterControlPanel>> typeToClassMap;
    /**
     * Holds at most one panel per class. Types that map to the same class, such as Butterworth low
     * and high pass, share one panel instance.
     */
    protected final Map<Class<? extends FilterControlPanel>, FilterControlPanel> classToPanelMap;
    protected final VirtualDeviceFX virtualDeviceFX;
    protected final Equalizer equalizer;
    private final Class<? extends StandardFilterControlPanel> stdPanelClass;

    public FilterControlPanelsManager(final VirtualDeviceFX virtualDeviceFX, final Equalizer equalizer) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.equalizer = equalizer;
        stdPanelClass = getStdPanelClass();
        typeToClassMap = new HashMap<>();
        // HashMap accepts a null key, so a filter type of null resolves here to the standard
        // panel.
        typeToClassMap.put(null, stdPanelClass);
        classToPanelMap = new HashMap<>();
        fillTypeMap();
    }

    protected Class<? extends StandardFilterControlPanel> getStdPanelClass() {
        return StandardFilterControlPanel.class;
    }

    /**
     * Called from the constructor after the null entry is in place. An override can add or replace
     * mappings, but it runs before a subclass's own fields are initialized.
     */
    protected void fillTypeMap() {
        typeToClassMap.put(EqualizerFilterType.FIR_BUTTERWORTH_LOW_PASS, ButterworthFilterControlPanel.class);
        typeToClassMap.put(EqualizerFilterType.FIR_BUTTERWORTH_HIGH_PASS, ButterworthFilterControlPanel.class);
        typeToClassMap.put(EqualizerFilterType.FIR_LINKWITZ_RILEY_LOW_PASS, LinkwitzFilterControlPanel.class);
        typeToClassMap.put(EqualizerFilterType.FIR_LINKWITZ_RILEY_HIGH_PASS, LinkwitzFilterControlPanel.class);
        typeToClassMap.put(EqualizerFilterType.IIR_FIRST_ORDER_ALL_PASS, FirstOrderAllPassFilterControlPanel.class);
        typeToClassMap.put(EqualizerFilterType.FIR_TILT, TiltFilterControlPanel.class);
    }

    public FilterControlPanel getPanel(final Filter filter) {
        // Both a null type and a type absent from the map resolve to stdPanelClass. Each mapped
        // class needs a public constructor taking VirtualDeviceFX and Equalizer, because
        // getConstructor finds only public ones.
        return classToPanelMap.computeIfAbsent(typeToClassMap.getOrDefault(ObjectsUtils.getIfNotNull(filter, Filter::getType), stdPanelClass), clazz -> {
            try {
                return clazz.getConstructor(VirtualDeviceFX.class, Equalizer.class).newInstance(virtualDeviceFX, equalizer);
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
                // When the mapping function returns null, computeIfAbsent stores nothing. getPanel
                // then returns null, and the next call for that class tries to construct it again.
                return null;
            }
        });
    }
}
