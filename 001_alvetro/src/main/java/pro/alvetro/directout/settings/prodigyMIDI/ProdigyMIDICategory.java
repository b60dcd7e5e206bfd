/*
 * Builds the Prodigy MIDI category with two settings: an Active toggle over the facade's
 * MIDI-enabled property, and an editable table of StringPair MIDI interfaces. Both settings are
 * registered through AlvetroPriorityField under this class name, which places the toggle at index
 * 0 and the table at index 1. Each setting is stored under its own AlvetroPreferencesValues key.
 */
package pro.alvetro.directout.settings.prodigyMIDI;

import com.dlsc.formsfx.model.structure.Field;
import com.dlsc.formsfx.model.structure.MultiSelectionField;

import java.util.AbstractMap;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.preferences.values.AlvetroPreferencesValues;
import pro.alvetro.components.preferences.values.utils.StringPair;
import pro.alvetro.components.presentation.settings.AlvetroToggleControl;
import pro.alvetro.components.presentation.settings.TableViewSimpleControl;
import pro.alvetro.directout.settings.MIDIAddElementPane;
import pro.alvetro.directout.settings.MIDIMembersTabView;
import pro.alvetro.preferencesfx.model.Category;
import pro.alvetro.preferencesfx.model.Setting;
import pro.alvetro.preferencesfx.util.AlvetroPriorityField;

public class ProdigyMIDICategory {
    /**
     * Both settings below use this id in AlvetroPriorityField, with indices 0 and 1.
     */
    private static final String PRIORITY_ID = ProdigyMIDICategory.class.getName();
    public static final String ACTIVE_LABEL = "Active";
    public static final String INOUT = "Inputs / Outputs";

    public static Category build(String categoryName) {
        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

        BooleanProperty prodigyMIDIEnabledProperty = preferencesFacade.doMidiEnabledProdigyProperty();

        // Wraps the facade's unmodifiable MIDI interface list in a multi-selection field and
        // renders it with TableViewSimpleControl, which combines the member tab view with the
        // add-element pane.
        MultiSelectionField<StringPair> prodigyMIDIValue = Field
                .ofMultiSelectionType(preferencesFacade.getDoMidiInterfaceProdigyUnmodifiable())
                .render(new TableViewSimpleControl(new MIDIMembersTabView(),  new MIDIAddElementPane()));

        return Category.of(categoryName,
                Setting.of(ACTIVE_LABEL,
                        prodigyMIDIEnabledProperty,
                        new AlvetroToggleControl(),
                        new AlvetroPriorityField(PRIORITY_ID, 0))
                        .customKey(AlvetroPreferencesValues.DO_MIDI_ENABLED_PRODIGY.getKey()),
                Setting.of(INOUT,
                        prodigyMIDIValue, prodigyMIDIValue.itemsProperty(),
                        AbstractMap.SimpleEntry.class,
                        new AlvetroPriorityField(PRIORITY_ID, 1))
                        .customKey(AlvetroPreferencesValues.DO_MIDI_INTERFACE_PRODIGY.getKey())
        );
    }

}
