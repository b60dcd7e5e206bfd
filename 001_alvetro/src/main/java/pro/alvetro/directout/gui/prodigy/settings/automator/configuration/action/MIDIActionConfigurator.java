/*
 * Sets up a MIDI action form on top of the inherited MIDI configurator. It fills the channel box
 * with channels 0 to 15 and places the two parameter fields in the grid. A transparent pane hides
 * the second-parameter row whenever secondParam is false. The preview text is bound to
 * buildMIDIPreview, so it is rebuilt whenever the command, channel or either parameter text
 * changes. loadAction puts saved values back into these controls. getConfiguration checks them and
 * produces the stored keys plus an uppercase hex "cmd" string in the same layout as the preview.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.scene.layout.StackPane;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.AutomatorMIDIConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;

public class MIDIActionConfigurator extends AutomatorMIDIConfigurator implements ActionRebuilder
{
    public MIDIActionConfigurator()
    {
        super("MIDIActionConfigurator.fxml");
    }

    @Override
    protected void initialize()
    {
        // The inherited setup runs before this method uses the inherited controls below.
        super.initialize();
        // 0x10 is 16, so the list holds channel values 0 through 15.
        Integer[] items = new Integer[16];
        for (int i = 0; i < 0x10; i++) {
            items[i] = i;
        }
        channelCmb.setItems(FXCollections.observableArrayList(items));

        channelCmb.setConverter(new StringConverter<Integer>()
        {
            @Override
            public String toString(Integer object)
            {
                // Shows the hex value next to a channel number counted from 1, so 10 is shown as
                // "A - Channel #11".
                String hex = Integer.toHexString(object);
                return hex.toUpperCase(Locale.ROOT) + " - Channel #" + (object + 1);
            }

            @Override
            public Integer fromString(String string)
            {
                return null;
            }
        });
        channelCmb.getSelectionModel().selectFirst();

        GridPaneUtilities.replaceNode(grid, fieldP1, 1, 2);

        GridPaneUtilities.replaceNode(grid, fieldP2, 1, 3);

        // A transparent pane covers column 0, row 3, spanning two columns and two rows. It is
        // added after the other grid children, so it lies over that area.
        StackPane p2DisablePane = new StackPane();
        p2DisablePane.setStyle("-fx-background-color: -fx-transparent-background;");
        grid.add(p2DisablePane, 0, 3, 2, 2);

        // The pane shows only while secondParam is false, which blocks the second-parameter row.
        p2DisablePane.visibleProperty().bind(secondParam.not());

        preview.bind(Bindings.createStringBinding(this::buildMIDIPreview,
                commandCmb.getSelectionModel().selectedItemProperty(),
                channelCmb.getSelectionModel().selectedItemProperty(),
                fieldP1.textProperty(),
                fieldP2.textProperty()
        ));
    }

    @Override
    protected String buildMIDIPreview()
    {
        Command command = commandCmb.getSelectionModel().getSelectedItem();
        int code = command.getCode();
        String commandString = Integer.toHexString(code);

        int channel = channelCmb.getSelectionModel().getSelectedItem();
        String channelString = Integer.toHexString(channel);

        String p1String = "?";
        String p1Text = fieldP1.getText();
        if (!p1Text.isBlank()) {
            int p1 = Integer.parseInt(p1Text);
            p1String = String.format("%02X", p1);
        }

        String cmd = commandString + channelString + " " + p1String;

        boolean secondParam = this.secondParam.get();
        if (secondParam) {
            String p2String = "?";
            String p2Text = fieldP2.getText();
            if (!p2Text.isBlank()) {
                int p2 = Integer.parseInt(p2Text);
                p2String = String.format("%02X", p2);
            }
            cmd += " " + p2String;
        }

        // Uppercasing affects only the hex letters from toHexString, so channel 11 becomes "B".
        return cmd.toUpperCase(Locale.ROOT);
    }

    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException
    {
        Map<String, Object> configuration = actionFX.getConfiguration();

        // Keys are checked and applied one at a time, so if a later key is missing, the earlier
        // selections have already been applied.
        Integer code = (Integer) configuration.get("midiCommand");
        if (code == null) {
            throw new IncompleteConfigurationException();
        }

        Command command = Command.fromCode(code);
        commandCmb.getSelectionModel().select(command);

        Integer midiChannel = (Integer) configuration.get("midiChannel");
        if (midiChannel == null) {
            throw new IncompleteConfigurationException();
        }

        channelCmb.getSelectionModel().select(midiChannel);

        Integer p1IntValue = (Integer) configuration.get("midiP1Value");
        if (p1IntValue == null) {
            throw new IncompleteConfigurationException();
        }

        fieldP1.setText("" + p1IntValue);

        boolean secondParamPresent = secondParam.get();

        // midiP2Value is needed only while secondParam is true; otherwise any stored P2 is
        // ignored.
        if (secondParamPresent) {
            Integer p2IntValue = (Integer) configuration.get("midiP2Value");
            if (p2IntValue == null) {
                throw new IncompleteConfigurationException();
            }

            fieldP2.setText("" + p2IntValue);
        }
    }

    @Override
    public Map<String, Object> getConfiguration()
    {
        // Clears earlier error marks first, so only the fields that fail this check stay
        // highlighted.
        clearHighlights(fieldP1, fieldP2);

        // A filled map holds midiCommand, midiChannel, midiP1Value, midiP2Value when a second
        // parameter is in use, and "cmd".
        Map<String, Object> map = new HashMap<>();

        Command command = commandCmb.getSelectionModel().getSelectedItem();
        map.put("midiCommand", command.getCode());
        int code = command.getCode();
        String commandString = Integer.toHexString(code);

        int channel = channelCmb.getSelectionModel().getSelectedItem();
        map.put("midiChannel", channel);
        String channelString = Integer.toHexString(channel);

        String p1Text = fieldP1.getText();
        // A blank P1 marks the field and returns null, with no partial map.
        if (p1Text.isBlank()) {
            highlightError(fieldP1, true);
            return null;
        }

        int p1 = Integer.parseInt(p1Text);
        map.put("midiP1Value", p1);
        String p1String = String.format("%02X", p1);

        String cmd = commandString + channelString + " " + p1String;

        boolean secondParam = this.secondParam.get();
        if (secondParam) {
            String p2Text = fieldP2.getText();

            // P2 is checked only when the command takes a second parameter, and a blank value is
            // rejected the same way as P1.
            if (p2Text.isBlank()) {
                highlightError(fieldP2, true);
                return null;
            }

            int p2 = Integer.parseInt(p2Text);
            map.put("midiP2Value", p2);
            String p2String = String.format("%02X", p2);

            cmd += " " + p2String;
        }

        // Same layout as the preview but with no "?", because blank parameters were already
        // rejected, for example "90 40 7F".
        map.put("cmd", cmd.toUpperCase(Locale.ROOT));

        return map;
    }
}
