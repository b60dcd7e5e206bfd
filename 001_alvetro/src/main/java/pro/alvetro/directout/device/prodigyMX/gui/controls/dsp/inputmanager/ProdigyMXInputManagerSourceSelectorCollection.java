/*
 * Pre-builds one control per input-manager entry for the SOURCE and TRIM columns and wraps each in
 * an object property. The constructor instantiates the control classes by reflection through their
 * one-argument VirtualDeviceFX constructor. getControls then hands out the finished list for a
 * column.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.inputmanager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerColumnType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXInputManagerSourceSelectorCollection {

    /**
     * Only SOURCE and TRIM receive entries. For any other column type, getControls returns null.
     */
    private final Map<InputManagerColumnType, List<ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>>>> map;

    public ProdigyMXInputManagerSourceSelectorCollection(VirtualDeviceFX virtualDeviceFX) {
        map = new HashMap<>();
        // The device constant sets how many controls each column gets.
        final int ENTRIES_NUM = virtualDeviceFX.getConstant("INPUT_MANAGER_ENTRIES");
        for (InputManagerColumnType tableEnum : InputManagerColumnType.values()) {
            Class<? extends RebindableControl<ProdigyInputManagerEntryFacade>> controlType;
            switch (tableEnum) {
                case SOURCE:
                    controlType = ProdigyMXInputManagerSourceSelectionPane.class;
                    break;
                case TRIM:
                    controlType = ProdigyMXInputManagerTrimPane.class;
                    break;
                // Column types without a control class are skipped entirely.
                default:
                    controlType = null;
            }
            try {
                if (controlType != null) {
                    // Needs a public constructor that takes a VirtualDeviceFX. Both mapped classes
                    // declare one.
                    Constructor<? extends RebindableControl<ProdigyInputManagerEntryFacade>> constructor = controlType.getConstructor(VirtualDeviceFX.class);
                    ArrayList<ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>>> controls = new ArrayList<>(ENTRIES_NUM);
                    for (int i = 0; i < ENTRIES_NUM; i++) {
                        // Each control sits in its own property.
                        controls.add(new SimpleObjectProperty<>(constructor.newInstance(virtualDeviceFX)));
                    }
                    map.put(tableEnum, controls);
                }
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>>> getControls(InputManagerColumnType tableEnum) {
        return map.get(tableEnum);
    }
}
