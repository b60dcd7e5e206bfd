/*
 * Builds, up front, one column of table controls for each input manager column type, with one
 * control for each input manager entry. The constructor maps each column type to a control class
 * and instantiates it reflectively through its public constructor that takes the device. It wraps
 * each instance in an object property, and getControls hands back the list for a column. The entry
 * count comes from the device constant INPUT_MANAGER_ENTRIES.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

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
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerTableComponentsCollection {

    /**
     * For each column type, a list indexed by entry position, where each element is a property
     * holding that row's control.
     */
    private final Map<InputManagerColumnType, List<ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>>>> map = new HashMap<>();

    public InputManagerTableComponentsCollection(VirtualDeviceFX virtualDeviceFX) {
        int ENTRIES_NUM = virtualDeviceFX.getConstant("INPUT_MANAGER_ENTRIES");
        for (InputManagerColumnType value : InputManagerColumnType.values()) {
            Class<? extends RebindableControl<ProdigyInputManagerEntryFacade>> controlType;
            switch (value) {
                case SOURCE:
                    controlType = InputManagerSourceSelectionPane.class;
                    break;
                case TRIM:
                    controlType = InputManagerTrimPane.class;
                    break;
                case ENABLE:
                    controlType = InputManagerResetPenaltyLed.class;
                    break;
                case AUTO_ENABLE:
                    controlType = InputManagerAutoEnableLed.class;
                    break;
                case STATUS_LOCK:
                    controlType = InputManagerLockLed.class;
                    break;
                case STATUS_AUDIO:
                    controlType = InputManagerAudioPresenceLed.class;
                    break;
                case MANUAL:
                    controlType = InputManagerManualLed.class;
                    break;
                case ACTIVE:
                    controlType = InputManagerActiveLed.class;
                    break;
                case SOUND:
                    controlType = InputManagerSoundLed.class;
                    break;
                // Any column type not named above gets a priority button.
                default:
                    controlType = InputManagerPriorityButton.class;
                    break;
            }
            try {
                // Each class used here needs a public constructor taking only VirtualDeviceFX, or
                // getConstructor throws. With, say, 16 entries, every column gets 16 separate
                // instances.
                Constructor<? extends RebindableControl<ProdigyInputManagerEntryFacade>> constructor = controlType.getConstructor(VirtualDeviceFX.class);
                ArrayList<ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>>> controls = new ArrayList<>(ENTRIES_NUM);
                for (int i = 0; i < ENTRIES_NUM; i++) {
                    controls.add(new SimpleObjectProperty<>(constructor.newInstance(virtualDeviceFX)));
                }
                map.put(value, controls);
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }
    }


    /**
     * Returns the stored list itself, or null for a column that could not be built.
     */
    public List<ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>>> getControls(InputManagerColumnType tableEnum) {
        return map.get(tableEnum);
    }
}
