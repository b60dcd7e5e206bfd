package pro.alvetro.directout.gui.ace;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.gui.ace.home.pane.inmng.AceInputManagerSourceSelectionPane;
import pro.alvetro.directout.gui.ace.home.pane.inmng.AceInputManagerTrimPane;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerColumnType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Collection of unique property table components.
 * <p>
 * Holds the Rebindable controls used to build inside-table GUI in every of
 * 6 sub-tables, so the same controls get reused for all tables.
 */
public class AceInputManagerTableComponentsCollection {

    /**
     * Keyed by column; each value holds six controls, one per sub-table. Only the SOURCE and TRIM
     * columns ever get an entry.
     */
    private final Map<InputManagerColumnType, List<ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>>>>
            map;

    /**
     * Instantiate this collection initialising the unique component for each
     * table column.
     *
     * @param virtualDeviceFX The ACE virtual device data.
     */
    public AceInputManagerTableComponentsCollection(VirtualDeviceFX virtualDeviceFX) {

        map = new HashMap<>();

        for (InputManagerColumnType value : InputManagerColumnType.values()) {
            // Columns without a control type get no map entry, so getControls returns null for
            // them.
            Class<? extends RebindableControl<ProdigyInputManagerEntryFacade>> controlType = null;

            switch (value) {
                case SOURCE:
                    controlType = AceInputManagerSourceSelectionPane.class;
                    break;
                case TRIM:
                    controlType = AceInputManagerTrimPane.class;
                    break;
                default:
                    break;
            }

            try {
                if (controlType != null) {
                    // The control class must have a public constructor taking a VirtualDeviceFX.
                    // If it doesn't, getConstructor throws and this column is left without an
                    // entry.
                    Constructor<? extends RebindableControl<ProdigyInputManagerEntryFacade>> constructor = controlType.
                            getConstructor(new Class[]{VirtualDeviceFX.class});

                    ArrayList<ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>>> controls
                            = new ArrayList<>();
                    // Six separate instances, one for each of the six sub-tables, all built from
                    // the same device.
                    for (int i = 0; i < 6; i++) {
                        RebindableControl<ProdigyInputManagerEntryFacade> instance
                                = constructor.newInstance(virtualDeviceFX);

                        controls.add(new SimpleObjectProperty<>(instance));
                    }
                    map.put(value, controls);
                }

            } catch (Exception e) {
                // The failure is only logged. The loop goes on with the next column, and the
                // failed one has no entry.
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * Get all controls for all sub-tables
     *
     * @param tableEnum The column identifier.
     * @return The controls for all sub-tables (there are total 6 sub-tables)
     * of the input table.
     */
    public List<ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>>>
    getControls(InputManagerColumnType tableEnum) {
        // Returns null for columns with no control type or whose construction failed.
        return map.get(tableEnum);
    }
}
