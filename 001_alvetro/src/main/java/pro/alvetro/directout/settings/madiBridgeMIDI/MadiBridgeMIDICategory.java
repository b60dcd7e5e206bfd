/*
 * Builds the settings category for the MADI bridge MIDI device: a toggle bound to the facade's
 * MADI bridge enabled property, and a table of string pairs seeded from the facade's MADI bridge
 * interface list. Its steps match the Andiamo and ExBox SG categories, with the same
 * MIDIMembersTabView and MIDIAddElementPane. MadiBridgeMIDIPreferencesCategoryPanel uses build for
 * its content.
 */
package pro.alvetro.directout.settings.madiBridgeMIDI;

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

public class MadiBridgeMIDICategory {

    /**
     * The same id goes to both priority fields, with index 0 for the toggle and index 1 for the
     * interface table.
     */
    private static final String PRIORITY_ID = MadiBridgeMIDICategory.class.getName();
    public static final String ACTIVE_LABEL = "Active";
    public static final String INOUT = "Inputs / Outputs";

    public static Category build(final String name) {
        final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

        final BooleanProperty madiBridgeMIDIEnabled = preferencesFacade.doMidiEnabledMadiBridgeProperty();
        // The field is made from the unmodifiable list, so edits in the table go to the field's
        // itemsProperty, which the second setting is bound to.
        final MultiSelectionField<StringPair> midiTable = Field.ofMultiSelectionType(preferencesFacade.getDoMidiInterfaceMadiBridgeUnmodifiable());
        midiTable.render(new TableViewSimpleControl<>(new MIDIMembersTabView(), new MIDIAddElementPane()));

        // Each customKey ties a setting to its MADI_BRIDGE AlvetroPreferencesValues key.
        return Category.of(name
                , Setting.of(ACTIVE_LABEL, madiBridgeMIDIEnabled, new AlvetroToggleControl(), new AlvetroPriorityField(PRIORITY_ID, 0)).customKey(AlvetroPreferencesValues.DO_MIDI_ENABLED_MADI_BRIDGE.getKey())
                , Setting.of(INOUT, midiTable, midiTable.itemsProperty(), AbstractMap.SimpleEntry.class, new AlvetroPriorityField(PRIORITY_ID, 1)).customKey(AlvetroPreferencesValues.DO_MIDI_INTERFACE_MADI_BRIDGE.getKey()));
    }


}
