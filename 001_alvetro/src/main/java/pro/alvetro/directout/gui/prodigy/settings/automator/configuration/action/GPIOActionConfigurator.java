/*
 * Edits a GPIO action for the automator: the user picks a slot and a mode (polarity or enable),
 * and the status LED holds the on/off value to send. The slot converter and the cell factory both
 * read the selected mode. Under ENABLE, GPI1 and GPI2 are greyed out in the list and shown as "-",
 * and the converter sets inError, which highlights the slot box and makes getConfiguration return
 * null. Changing the mode reselects the slot so that conversion runs again. loadAction restores
 * slot, mode and LED from a stored map, and getConfiguration builds that map plus a
 * newline-terminated "set" JSON message.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.ListCell;
import javafx.scene.control.SingleSelectionModel;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGPIOPolarity;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGpoOutput;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.GPIOConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;

public class GPIOActionConfigurator extends GPIOConfigurator implements ActionRebuilder {
    /**
     * LED placed by initialize in the grid at column 1, row 2; its selected state is the boolean
     * stored as "value" and sent as the payload.
     */
    private OnOffLed statusLed;
    /**
     * True while the selected slot cannot be used in the selected mode; only the slot converter
     * writes it, and getConfiguration reads it.
     */
    private BooleanProperty inError;

    protected GPIOActionConfigurator() {
        super("GPIOActionConfigurator.fxml");
    }

    @Override
    protected void initialize() {
        super.initialize();

        // POLARITY is preselected because the converter never flags a slot in that mode, GPI1 and
        // GPI2 included.
        modeCmb.getSelectionModel().select(GPIOConfigurator.Mode.POLARITY);

        // Reselect the slot so its text is converted again for the new mode
        modeCmb.setOnAction(event -> {
            SingleSelectionModel<GPIO> slotSelectionModel = slotCmb.getSelectionModel();
            GPIO old = slotSelectionModel.getSelectedItem();
            // Switching to ENABLE with GPI1 selected therefore turns its text into "-" and sets
            // inError at once, and switching back to POLARITY clears it again.
            slotSelectionModel.clearSelection();
            slotSelectionModel.select(old);
        });

        // Overriding invalidated ties the slot highlight to the flag; a SimpleBooleanProperty only
        // invalidates when set to a different value, so the highlight changes on transitions only.
        inError = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                super.invalidated();
                Boolean inError = this.getValue();
                highlightError(slotCmb, inError);
            }
        };

        slotCmb.setCellFactory(param -> new ListCell<>() {
            @Override
            protected void updateItem(GPIO item, boolean empty) {
                super.updateItem(item, empty);

                if (item == null) {
                    setText(null);
                    setGraphic(null);
                    return;
                }

                // Cells are reused for different slots, so each update drops the old bindings and
                // binds again; the lambda below captures the current item.
                disableProperty().unbind();
                // Re-evaluated whenever the selected mode changes: in POLARITY nothing is
                // disabled, in any other mode GPI1 and GPI2 are.
                disableProperty().bind(Bindings.createBooleanBinding(() -> {
                    Mode mode = modeCmb.getSelectionModel().getSelectedItem();
                    if (Objects.equals(mode, Mode.POLARITY)) return false;

                    return Objects.equals(item, GPIO.GPI1) || Objects.equals(item, GPIO.GPI2);
                }, modeCmb.getSelectionModel().selectedItemProperty()));
                opacityProperty().unbind();
                // disabledProperty, unlike disableProperty, is also true when an ancestor is
                // disabled; disabled cells fade to 0.1 opacity.
                opacityProperty().bind(Bindings.when(disabledProperty()).then(0.1).otherwise(1.0));

                String description = item.getDescription();
                setText(description);
            }
        });

        statusLed = new OnOffLed(225.0, 25.0);
        statusLed.setShowText(true);
        GridPaneUtilities.replaceNode(grid, statusLed, 1, 2);
    }

    @Override
    protected StringConverter<GPIO> getSlotCmbConverter() {
        return new StringConverter<>() {
            @Override
            public String toString(GPIO item) {
                // A null slot renders as empty text and returns before inError is touched, so the
                // flag keeps its last value.
                if (item == null) return "";

                Mode mode = modeCmb.getSelectionModel().getSelectedItem();
                if (Objects.equals(mode, Mode.ENABLE)
                        && (
                        Objects.equals(item, GPIO.GPI1) || Objects.equals(item, GPIO.GPI2)
                )) {
                    // Rendering has a side effect here: the text conversion is what keeps inError
                    // current, which is why the mode handler forces a reconversion.
                    inError.set(true);
                    return "-";
                }
                inError.set(false);

                return item.getDescription();
            }

            @Override
            public GPIO fromString(String string) {
                return null;
            }
        };
    }

    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException {
        // Reads back the keys written by getConfiguration; a missing "gpSlot" throws before
        // anything is selected, a missing "gpMode" throws after the slot is already selected.
        Map<String, Object> configuration = actionFX.getConfiguration();

        Integer code = (Integer) configuration.get("gpSlot");
        if (code == null) throw new IncompleteConfigurationException();
        GPIO gpio = GPIO.fromCode(code);
        slotCmb.getSelectionModel().select(gpio);

        Integer mode = (Integer) configuration.get("gpMode");
        if (mode == null) throw new IncompleteConfigurationException();
        GPIOConfigurator.Mode gpMode = GPIOConfigurator.Mode.fromCode(mode);
        modeCmb.getSelectionModel().select(gpMode);
        // Runs the mode handler directly, with a null event it never reads, so the slot text and
        // inError are recomputed for the loaded mode.
        modeCmb.getOnAction().handle(null);

        boolean status = (Boolean) configuration.get("value");
        statusLed.setSelected(status);
    }

    @Override
    public Map<String, Object> getConfiguration() {
        Map<String, Object> map = new HashMap<>();

        boolean inError = this.inError.get();
        // A slot and mode combination flagged by the converter yields no configuration at all.
        if (inError) return null;

        GPIO slot = slotCmb.getSelectionModel().getSelectedItem();
        int code = slot.getCode();
        map.put("gpSlot", code);

        Mode mode = modeCmb.getSelectionModel().getSelectedItem();
        int gpMode = mode.getCode();
        map.put("gpMode", gpMode);

        try {
            ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();
            JSONMessage jsonMessage = new JSONMessage();
            jsonMessage.setType("set");

            // ENABLE addresses the output by the slot's gp ordinal, POLARITY by the slot code also
            // stored as "gpSlot"; each builder returns a JSON string that is parsed into the
            // message's obj node.
            switch (mode) {
                case ENABLE -> {
                    int gpOrdinal = slot.getGpOrdinal();
                    String command = SetGpoOutput.buildObj(gpOrdinal);
                    JsonNode obj = mapper.readTree(command);
                    jsonMessage.setObj(obj);
                }
                case POLARITY -> {
                    String command = SetGPIOPolarity.buildObj(code);
                    JsonNode obj = mapper.readTree(command);
                    jsonMessage.setObj(obj);
                }
            }

            boolean status = statusLed.isSelected();
            map.put("value", status);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(status);
            jsonMessage.setPayload(payload);

            // The trailing newline ends the message as one line; the whole string is stored under
            // "json" next to the fields loadAction reads back.
            String json = mapper.writeValueAsString(jsonMessage) + "\n";
            map.put("json", json);

            return map;
        } catch (Exception e) {
            // Any failure while building or serialising the message is logged and the method
            // returns null, the same result as the error case.
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }
    }
}
