/*
 * Builds the editor for a trigger on the status of one input-manager entry. The inherited selector
 * picks the entry, and the Mode combo box chooses lock, coherence, silence or active. A status
 * LED, gated by a custom-value selector, gives the expected state. initWithDevice creates these
 * controls and an action handler that rebinds the LED's text and enablement to the chosen mode.
 * loadTrigger runs that handler after selecting a stored mode and then sets the LED.
 * getConfiguration writes "entryOrdinal", "inMngOrdinal", "mngMode", "obj" and, where it applies,
 * "value"; loadTrigger reads those same keys back.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.StringBinding;
import javafx.collections.FXCollections;
import javafx.geometry.VPos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.InputManagerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.led.CustomValueSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class InputManagerTriggerConfigurator extends InputManagerConfigurator implements TriggerRebuilder {
    //region static

    public static final String OBJ_MNG_MODE = "mngMode";
    //endregion


    public enum Mode {

        /**
         * The numeric codes are what is stored under "mngMode", so changing them would misread
         * saved triggers.
         */
        LOCK(0, "Lock"),
        COHERENCE(1, "Coherence"),
        SILENCE(2, "Silence"),
        ACTIVE(3, "Active");

        //region static
        private static final Map<Integer, Mode> codes = new HashMap<>();

        static {
            // Fills the code lookup once, at class load, from every constant.
            for (Mode value : values()) {
                codes.put(value.getCode(), value);
            }
        }
        //endregion

        private final int code;
        private final String description;

        Mode(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Returns null for a code that no constant has.
         */
        public static Mode fromCode(int code) {
            return codes.get(code);
        }
    }

    private OnOffLed statusLed;

    private ComboBox<Mode> modeCmb;

    private CustomValueSelector customValueSelector;

    protected InputManagerTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void initialize() {
        // Renames the inherited label so the entry selector reads as the trigger source.
        label.setText("Source");
    }

    @Override
    protected void initWithDevice(VirtualDeviceFX virtualDeviceFX) {
        super.initWithDevice(virtualDeviceFX);
        // The parent setup runs first. Three rows of 45 px preferred height are then added for the
        // mode, value-selector and LED rows.
        grid.getRowConstraints().addAll(
                new RowConstraints(-1, 45, -1, Priority.ALWAYS, VPos.CENTER, true),
                new RowConstraints(-1, 45, -1, Priority.ALWAYS, VPos.CENTER, true),
                new RowConstraints(-1, 45, -1, Priority.ALWAYS, VPos.CENTER, true)
        );

        Label label = new Label("Mode");
        GridPaneUtilities.replaceNode(grid, label, 0, 1);


        modeCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(modeCmb, 225.0);
        GridPaneUtilities.replaceNode(grid, modeCmb, 1, 1);
        modeCmb.setItems(FXCollections.observableArrayList(Mode.values()));
        modeCmb.setConverter(new StringConverter<Mode>() {
            @Override
            public String toString(Mode object) {
                return object.getDescription();
            }

            @Override
            public Mode fromString(String string) {
                return null;
            }
        });

        customValueSelector = new CustomValueSelector();
        // In ACTIVE mode the selector is hidden, because that mode always stores the entry number
        // as its value.
        BooleanBinding currentActiveMode = modeCmb.getSelectionModel().selectedItemProperty().isEqualTo(Mode.ACTIVE);
        customValueSelector.visibleProperty().bind(currentActiveMode.not());
        GridPaneUtilities.replaceNode(grid, customValueSelector, 1, 2);

        statusLed = new OnOffLed(225.0, 25.0);
        statusLed.removeStandardTextListener();
        statusLed.setShowText(true);

        // The four text bindings are built once and swapped by the action handler. For example, a
        // lit LED reads "LOCKED" in lock mode but "NOT SILENT" in silence mode.
        StringBinding lockTextBinding = Bindings.when(statusLed.selectedProperty())
                .then("LOCKED")
                .otherwise("NOT LOCKED");
        StringBinding coherenceTextBinding = Bindings.when(statusLed.selectedProperty())
                .then("COHERENT")
                .otherwise("NOT COHERENT");
        StringBinding silenceTextBinding = Bindings.when(statusLed.selectedProperty())
                .then("NOT SILENT")
                .otherwise("SILENT");
        StringBinding activeTextBinding = Bindings.when(statusLed.selectedProperty())
                .then("CURRENT ACTIVE")
                .otherwise("NOT ACTIVE");

        // The handler drops the old text binding, then sets enablement. ACTIVE forces the LED on
        // and disabled; other modes leave it editable only in custom mode. It then binds the label
        // text for the new mode.
        modeCmb.setOnAction(event -> {
            statusLed.getText().textProperty().unbind();
            Mode selectedItem = modeCmb.getSelectionModel().getSelectedItem();
            if (Objects.equals(selectedItem, Mode.ACTIVE)) {
                statusLed.disableProperty().unbind();
                statusLed.setDisable(true);
                statusLed.setSelected(true);
            } else {
                statusLed.disableProperty().bind(customValueSelector.customMode().not());
            }
            switch (selectedItem) {
                case LOCK -> statusLed.getText().textProperty().bind(lockTextBinding);
                case COHERENCE -> statusLed.getText().textProperty().bind(coherenceTextBinding);
                case SILENCE -> statusLed.getText().textProperty().bind(silenceTextBinding);
                case ACTIVE -> {
                    customValueSelector.setCustomMode();
                    statusLed.getText().textProperty().bind(activeTextBinding);
                }
            }
        });

        // Selects LOCK and calls the handler directly, with a null event it never reads, so the
        // LED has its bindings before it is placed in the grid.
        modeCmb.getSelectionModel().selectFirst();
        modeCmb.getOnAction().handle(null);
        GridPaneUtilities.replaceNode(grid, statusLed, 1, 3);
    }

    @Override
    public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = triggerFX.getConfiguration();
        // Both ordinals are used as zero-based list indices below. An out-of-range value makes
        // List.get throw IndexOutOfBoundsException instead of an IncompleteConfigurationException.
        Integer inMngNumber = (Integer) configuration.get("inMngOrdinal");
        Integer entryNumber = (Integer) configuration.get("entryOrdinal");

        if ((inMngNumber == null) || (entryNumber == null)) {
            throw new IncompleteConfigurationException();
        }

        List<? extends ProdigyInputManagerFacade> inputManagers = selector.getInputManagers();
        ProdigyInputManagerFacade inputManagerFacade = inputManagers.get(inMngNumber);
        ProdigyInputManagerEntryFacade selectedEntry = inputManagerFacade.getEntriesUnmodifiable().get(entryNumber);
        selector.setSelectedEntry(selectedEntry);

        // The mode is checked only after the entry is applied, so a map without a mode still
        // changes the selected entry before the exception.
        Integer modeCode = (Integer) configuration.get(OBJ_MNG_MODE);

        if (modeCode == null) {
            throw new IncompleteConfigurationException();
        }

        Mode mode = Mode.fromCode(modeCode);

        modeCmb.getSelectionModel().select(mode);
        // The handler is run by hand after the selection is set in code, so the LED's bindings
        // match the mode before its state is set below.
        modeCmb.getOnAction().handle(null);

        // ACTIVE has no case here: the handler has already lit the LED, and its stored value is
        // the entry number, not a boolean.
        switch (mode) {
            case LOCK, COHERENCE -> {
                Boolean status = (Boolean) configuration.get("value");
                if (status != null) {
                    customValueSelector.setCustomMode();
                    statusLed.setSelected(status);
                } else {
                    customValueSelector.setAllValuesMode();
                }
            }
            case SILENCE -> {
                Boolean status = (Boolean) configuration.get("value");
                if (status != null) {
                    customValueSelector.setCustomMode();
                    // the LED is lit for "NOT SILENT", so the stored value is inverted
                    statusLed.setSelected(!status);
                } else {
                    customValueSelector.setAllValuesMode();
                }
            }
        }
    }

    @Override
    public Map<String, Object> getConfiguration() {
        ProdigyInputManagerEntryFacade entry = selector.getSelectedEntry();
        if (entry == null) {
            highlightError(selector, true);
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();

        int entryNumber = entry.getNumber();
        map.put("entryOrdinal", entryNumber);

        ProdigyInputManagerFacade inputManagerFacade = entry.getInputManagerFacade();
        int inMngNumber = inputManagerFacade.getNumber();
        map.put("inMngOrdinal", inMngNumber);

        // Every path starts with the manager number and gets a mode-specific tail. For manager 1,
        // entry 3 in LOCK mode, the result is ["status","input_manager",1,"signals",3,"trigger"].
        StringBuilder obj = new StringBuilder();
        obj.append("[")
                .append("\"")
                .append("status")
                .append("\"")
                .append(",")
                .append("\"")
                .append("input_manager")
                .append("\"")
                .append(",")
                .append(inMngNumber);

        Mode selectedItem = modeCmb.getSelectionModel().getSelectedItem();
        // The mode code is stored so loadTrigger can restore the combo box and pick how to read
        // "value".
        map.put(OBJ_MNG_MODE, selectedItem.getCode());

        boolean customMode = customValueSelector.isCustomMode();

        switch (selectedItem) {
            case LOCK -> {
                obj.append(",")
                        .append("\"")
                        .append("signals")
                        .append("\"")
                        .append(",")
                        .append(entryNumber)
                        .append(",")
                        .append("\"")
                        .append("trigger")
                        .append("\"")
                        .append("]");
                if (customMode) {
                    boolean locked = statusLed.isSelected();
                    map.put("value", locked);
                }
            }
            case COHERENCE -> {
                obj.append(",")
                        .append("\"")
                        .append("signals")
                        .append("\"")
                        .append(",")
                        .append(entryNumber)
                        .append(",")
                        .append("\"")
                        .append("coherency")
                        .append("\"")
                        .append("]");
                if (customMode) {
                    boolean coherent = statusLed.isSelected();
                    map.put("value", coherent);
                }
            }
            case SILENCE -> {
                obj.append(",")
                        .append("\"")
                        .append("signals")
                        .append("\"")
                        .append(",")
                        .append(entryNumber)
                        .append(",")
                        .append("\"")
                        .append("silence")
                        .append("\"")
                        .append("]");
                // For SILENCE, a stored true means silent.
                if (customMode) {
                    // the LED is lit for "NOT SILENT", so the value is inverted
                    boolean silent = !statusLed.isSelected();
                    map.put("value", silent);
                }
            }
            // ACTIVE checks which entry is current. The value is always the entry number, whatever
            // the selector mode; for example, entry 3 gives value 3 with path
            // ["status","input_manager",N,"current"].
            case ACTIVE -> {
                obj.append(",")
                        .append("\"")
                        .append("current")
                        .append("\"")
                        .append("]");
                map.put("value", entryNumber);
            }
        }
        // The path is stored only after the switch has appended the mode's tail and closing
        // bracket.
        map.put("obj", obj.toString());
        return map;
    }


}
