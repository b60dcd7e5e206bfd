/*
 * Builds the editor for an automator action that sets a GPIO slot, either its polarity or, in
 * ENABLE mode, its output, to the on/off state chosen on an LED. In ENABLE mode the slots GPI1 and
 * GPI2 are dimmed and disabled in the drop-down list. If one of them is already selected, the slot
 * converter shows "-" and sets inError, which highlights the slot combo and makes getConfiguration
 * return null. Changing the mode reselects the current slot so the converter runs again under the
 * new mode. loadAction and getConfiguration move values between the controls and a map under
 * gpSlot, gpMode, value and json.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.ListCell;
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
     * Its selected state is stored under "value" and sent as the boolean payload.
     */
    private OnOffLed statusLed;
    /**
     * Written only by the slot converter and read by getConfiguration to refuse an invalid slot
     * and mode pair.
     */
    private BooleanProperty inError;

    protected GPIOActionConfigurator() { super("GPIOActionConfigurator.fxml"); }

    @Override protected void initialize() {

        super.initialize();

        // POLARITY is the starting mode because every slot is allowed in it.
        modeCmb.getSelectionModel().select(Mode.POLARITY);
        // Clearing and then reselecting forces a real value change, so the converter re-renders
        // the selected slot and updates inError for the new mode. Selecting the same slot alone
        // would change nothing.
        modeCmb.setOnAction(event -> {
            var slotSelectionModel = slotCmb.getSelectionModel();
            var old = slotSelectionModel.getSelectedItem();
            slotSelectionModel.clearSelection();
            slotSelectionModel.select(old);
        });

        // invalidated runs whenever the value changes, so the slot combo's highlight follows every
        // switch between true and false.
        inError = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                super.invalidated();
                Boolean inError = getValue();
                GPIOActionConfigurator.this.highlightError(slotCmb, inError);
            }
        };

        slotCmb.setCellFactory(param -> {
            return new ListCell<GPIO>() {

                @Override
                protected void updateItem(GPIO item, boolean empty) {
                    super.updateItem(item, empty);
                    if (item == null) {
                        setText(null);
                        setGraphic(null);
                        return;
                    }

                    // Cells are reused for other items, so the previous item's disable binding is
                    // dropped before a new one is made.
                    disableProperty().unbind();
                    // The binding re-evaluates on each mode change. For example, with mode ENABLE
                    // and item GPI1 the cell is disabled, while POLARITY leaves every cell
                    // enabled.
                    disableProperty().bind(Bindings.createBooleanBinding(() -> {
                        var mode = modeCmb.getSelectionModel().getSelectedItem();
                        if (Objects.equals(mode, Mode.POLARITY))
                            return false;
                        else
                            return (Objects.equals(item, GPIO.GPI1) || Objects.equals(item, GPIO.GPI2));
                    }, modeCmb.getSelectionModel().selectedItemProperty()));

                    opacityProperty().unbind();
                    // Disabled cells fade to 0.1 opacity so blocked slots remain visible but stand
                    // out.
                    opacityProperty().bind(Bindings.when(disabledProperty()).then(0.1).otherwise(1.0));

                    String description = item.getDescription();
                    var text = description;
                    setText(text);
                }
            };
        });

        statusLed = new OnOffLed(225, 25);
        statusLed.setShowText(true);
        GridPaneUtilities.replaceNode(grid, statusLed, 1, 2);
    }

    /**
     * toString also sets inError as it renders, so the flag reflects the last slot drawn under the
     * current mode.
     */
    @Override
    protected StringConverter<GPIO> getSlotCmbConverter() {

        return new StringConverter<>() {
            @Override
            public String toString(GPIO item) {
                // A null item returns an empty string and leaves inError unchanged.
                if (item == null)
                    return "";

                var mode = modeCmb.getSelectionModel().getSelectedItem();
                if (Objects.equals(mode, Mode.ENABLE) && (Objects.equals(item, GPIO.GPI1) || Objects.equals(item, GPIO.GPI2))) {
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

    /**
     * Throws IncompleteConfigurationException if gpSlot or gpMode is missing. The slot is selected
     * before the mode so that the handler call below re-renders it under the restored mode.
     */
    @Override
    public void loadAction(final ActionFX actionFX) throws IncompleteConfigurationException {

        var configuration = actionFX.getConfiguration();

        Integer code = (Integer) configuration.get("gpSlot");
        if (code == null)
            throw new IncompleteConfigurationException();

        var gpio = GPIO.fromCode(code);
        slotCmb.getSelectionModel().select(gpio);

        Integer mode = (Integer) configuration.get("gpMode");
        if (mode == null)
            throw new IncompleteConfigurationException();

        var gpMode = Mode.fromCode(mode);
        modeCmb.getSelectionModel().select(gpMode);
        // Called by hand because selecting the current mode again fires no action event, and the
        // slot would not be rechecked.
        modeCmb.getOnAction().handle(null); // doing it here in order to properly initialize Object GPIO

        // The value is unboxed, so a missing "value" entry throws NullPointerException.
        boolean status = (boolean) configuration.get("value");
        statusLed.setSelected(status);
    }

    /**
     * Returns null when inError is set or when building the message throws. A slot and a mode must
     * be selected.
     */
    @Override
    public Map<String, Object> getConfiguration() {

        var map = new HashMap<String, Object>();

        boolean inError = this.inError.get();
        if (inError)
            return null;

        GPIO slot = slotCmb.getSelectionModel().getSelectedItem();
        int code = slot.getCode();

        map.put("gpSlot", code);

        Mode mode = modeCmb.getSelectionModel().getSelectedItem();
        int gpMode = mode.getCode();
        map.put("gpMode", gpMode);
        // Any exception here is logged and causes a null return, discarding the partly filled map.
        try {

            var mapper = AutomatorIOHelper.getJsonMapper();

            var jsonMessage = new JSONMessage();
            jsonMessage.setType("set");

            String command;
            JsonNode obj;

            switch (mode) {
                case ENABLE -> {
                    // ENABLE addresses the output command by the slot's gp ordinal, while POLARITY
                    // addresses its command by the slot code.
                    int gpOrdinal = slot.getGpOrdinal();
                    command = SetGpoOutput.buildObj(gpOrdinal);
                    obj = mapper.readTree(command);
                    jsonMessage.setObj(obj);
                }

                case POLARITY -> {
                    command = SetGPIOPolarity.buildObj(code);
                    obj = mapper.readTree(command);
                    jsonMessage.setObj(obj);
                }
            }

            boolean status = statusLed.isSelected();
            map.put("value", status);

            var payload = JsonNodeFactory.instance.booleanNode(status);
            jsonMessage.setPayload(payload);

            var json = mapper.writeValueAsString(jsonMessage) + "\n";

            map.put("json", json);

        } catch (Exception e) { LogManager.getLogger().error(e.getMessage(), e); return null; }

        return map;
    }
}
