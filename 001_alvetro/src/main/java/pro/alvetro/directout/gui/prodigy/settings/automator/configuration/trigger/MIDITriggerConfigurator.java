/*
 * Edits an automator trigger that matches incoming MIDI messages and builds a hex preview of the
 * message it will match. `initialize` extends the base MIDI configurator's controls with a channel
 * list and two selectors that switch P1 and P2 between any value and a typed value. It also adds
 * an overlay that covers the P2 rows when `secondParam` is false. `buildMIDIPreview` and
 * `getConfiguration` format the same hex string; the preview shows "?" where `getConfiguration`
 * stops on a blank custom field. `loadTrigger` restores the controls from the keys that
 * `getConfiguration` writes.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.scene.layout.StackPane;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.AutomatorMIDIConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.led.CustomValueSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;

public class MIDITriggerConfigurator extends AutomatorMIDIConfigurator implements TriggerRebuilder {

    /**
     * Key recording whether the second parameter was in use when the configuration was saved.
     */
    public static final String OBJ_HAS_P2 = "midiHasP2";

    private CustomValueSelector p1ValueSelector;
    private CustomValueSelector p2ValueSelector;

    protected MIDITriggerConfigurator() {
        super("MIDITriggerConfigurator.fxml");
    }

    @Override
    protected void initialize() {
        super.initialize();

        // Channel items run from 0 to 16: 0 stands for all channels and 1–16 for one channel. The
        // converter shows the value minus one in hex, so 1 becomes "0 - Channel #1" and 16 becomes
        // "F - Channel #16".
        Integer[] items = new Integer[17];
        for(int i = 0; i < 17; i++) {
            items[i] = i;
        }

        channelCmb.setItems(FXCollections.observableArrayList(items));
        channelCmb.setConverter(new StringConverter<>() {
            @Override
            public String toString(Integer object) {
                if(object == 0) {
                    return "All Channels";
                } else {
                    String hex = Integer.toHexString(object - 1);
                    return hex.toUpperCase(Locale.ROOT) + " - Channel #" + object;
                }
            }

            @Override
            public Integer fromString(String string) {
                return null;
            }
        });
        channelCmb.getSelectionModel().selectFirst();

        p1ValueSelector = new CustomValueSelector();
        GridPaneUtilities.replaceNode(grid, p1ValueSelector, 1, 2);

        // The P1 selector sits at row 2 and its field at row 3. The field can only be edited while
        // the selector is in custom mode.
        fieldP1.disableProperty().bind(p1ValueSelector.customMode().not());
        GridPaneUtilities.replaceNode(grid, fieldP1, 1, 3);

        p2ValueSelector = new CustomValueSelector();
        GridPaneUtilities.replaceNode(grid, p2ValueSelector, 1, 4);

        fieldP2.disableProperty().bind(p2ValueSelector.customMode().not());
        GridPaneUtilities.replaceNode(grid, fieldP2, 1, 5);

        // A transparent pane spans columns 0–1 and rows 4–5, the P2 selector and field rows. It is
        // added after those controls here, and it shows only while `secondParam` is false,
        // covering P2 when it does not apply.
        StackPane p2DisablePane = new StackPane();
        p2DisablePane.setStyle("-fx-background-color: -fx-transparent-background;");
        grid.add(p2DisablePane, 0, 4,2, 2);

        p2DisablePane.visibleProperty().bind(secondParam.not());

        // The preview recomputes whenever the command, the channel, either field's text or either
        // selector's mode changes.
        preview.bind(Bindings.createStringBinding(this::buildMIDIPreview,
                commandCmb.getSelectionModel().selectedItemProperty(),
                channelCmb.getSelectionModel().selectedItemProperty(),
                fieldP1.textProperty(),
                fieldP2.textProperty(),
                p1ValueSelector.customMode(),
                p2ValueSelector.customMode()));
    }

    @Override
    protected String buildMIDIPreview() {
        Command command = commandCmb.getSelectionModel().getSelectedItem();
        int code = command.getCode();
        String commandString = Integer.toHexString(code);

        int channel = channelCmb.getSelectionModel().getSelectedItem();
        String channelString;

        if(channel == 0) {
            channelString = "?";
        } else {
            channelString = Integer.toHexString(channel - 1);
        }

        String p1String = "?";
        if(p1ValueSelector.isCustomMode()) {
            String p1Text = fieldP1.getText();
            if (!p1Text.isBlank()) {
                int p1 = Integer.parseInt(p1Text);
                p1String = String.format("%02X", p1);
            }
        }

        String cmd = commandString + channelString + " " + p1String;

        // This local copies the current value of the `secondParam` property, and P2 is appended
        // only when it is true.
        boolean secondParam = this.secondParam.get();
        if(secondParam) {
            String p2String = "?";
            if(p2ValueSelector.isCustomMode()) {
                String p2Text = fieldP2.getText();
                if (!p2Text.isBlank()) {
                    int p2 = Integer.parseInt(p2Text);
                    // Two-digit uppercase hex, so a P2 of 127 gives "7F" and a P2 of 5 gives "05".
                    p2String = String.format("%02X", p2);
                }
            }
            cmd += " " + p2String;
        }

        return cmd.toUpperCase(Locale.ROOT);
    }

    @Override
    public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = triggerFX.getConfiguration();

        // The command and channel are required and throw when missing. P1 and P2 are optional, and
        // their absence means all-values mode.
        Integer code = (Integer) configuration.get("midiCommand");
        if(code == null) {
            throw new IncompleteConfigurationException();
        }

        Command command = Command.fromCode(code);
        commandCmb.getSelectionModel().select(command);

        Integer midiChannel = (Integer) configuration.get("midiChannel");
        if(midiChannel == null) {
            throw new IncompleteConfigurationException();
        }

        // The stored channel is the list index value 0–16 itself, so 0 restores "All Channels".
        channelCmb.getSelectionModel().select(midiChannel);

        Integer p1IntValue = (Integer) configuration.get("midiP1Value");
        if(p1IntValue != null) {
            p1ValueSelector.setCustomMode();
            // The field gets the decimal number, which the preview and `getConfiguration` convert
            // to hex.
            fieldP1.setText("" + p1IntValue);
        } else {
            p1ValueSelector.setAllValuesMode();
        }

        // `secondParam` is checked after the loaded command is selected. `midiP2Value` is read
        // only when it is true; otherwise the P2 selector keeps its current mode.
        boolean secondParamPresent = secondParam.get();
        if(secondParamPresent) {
            Integer p2IntValue = (Integer) configuration.get("midiP2Value");
            if(p2IntValue != null) {
                p2ValueSelector.setCustomMode();
                fieldP2.setText("" + p2IntValue);
            } else {
                p2ValueSelector.setAllValuesMode();
            }
        }
    }

    @Override
    public Map<String, Object> getConfiguration() {
        // Clearing first removes error highlights left over from an earlier failed call.
        clearHighlights(fieldP1, fieldP2);

        HashMap<String, Object> map = new HashMap<>();

        Command command = commandCmb.getSelectionModel().getSelectedItem();
        map.put("midiCommand", command.getCode());

        int code = command.getCode();
        String commandString = Integer.toHexString(code);

        int channel = channelCmb.getSelectionModel().getSelectedItem();
        map.put("midiChannel", channel);

        String channelString;
        if(channel == 0) {
            channelString = "?";
        } else {
            channelString = Integer.toHexString(channel - 1);
        }

        String p1String;
        if(p1ValueSelector.isCustomMode()) {
            String p1Text = fieldP1.getText();
            if (p1Text.isBlank()) {
                highlightError(fieldP1, true);
                // A null return signals an invalid form, and the blank field stays highlighted for
                // the user.
                return null;
            }
            int p1 = Integer.parseInt(p1Text);
            map.put("midiP1Value", p1);
            p1String = String.format("%02X", p1);
        } else {
            p1String = "?";
        }

        // The "cmd" string is built the same way as the preview, so a saved trigger's cmd matches
        // what the user saw, with "?" marking wildcard parts.
        String cmd = commandString + channelString + " " + p1String;

        boolean hasP2 = secondParam.get();
        // `hasP2` is always saved, while `midiP2Value` is added only when P2 is in use and set to
        // a custom value.
        map.put(OBJ_HAS_P2, hasP2);

        if(hasP2) {
            String p2String;
            if (p2ValueSelector.isCustomMode()) {
                String p2Text = fieldP2.getText();
                if (p2Text.isBlank()) {
                    highlightError(fieldP2, true);
                    return null;
                }
                int p2 = Integer.parseInt(p2Text);
                map.put("midiP2Value", p2);
                p2String = String.format("%02X", p2);
            } else {
                p2String = "?";
            }
            cmd += " " + p2String;
        }

        map.put("cmd", cmd.toUpperCase(Locale.ROOT));
        return map;
    }

}
