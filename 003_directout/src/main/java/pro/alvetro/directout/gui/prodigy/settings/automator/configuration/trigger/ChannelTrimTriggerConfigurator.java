/*
 * Extends the channel trim editor so that it describes an automator trigger on one channel's trim
 * and can be rebuilt from a saved trigger. initWithDevice adds a value-mode selector and an
 * operator choice, and moves the inherited trim spinner below them. The operator and spinner only
 * take input while the selector is in custom mode. loadTrigger reads a stored configuration map
 * back into these controls, and getConfiguration writes them out with the same keys, so the two
 * methods must stay in step.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.geometry.VPos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorFacade.Operator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.ChannelTrimConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.led.CustomValueSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ChannelTrimTriggerConfigurator extends ChannelTrimConfigurator implements TriggerRebuilder {
    private CustomValueSelector customValueSelector;
    private ComboBox<Operator> operatorCmb;

    public ChannelTrimTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void initWithDevice(VirtualDeviceFX virtualDeviceFX) {
        // The superclass setup runs first because the grid, channel selector and trim spinner used
        // below are inherited.
        super.initWithDevice(virtualDeviceFX);

        // Adds two more rows with a preferred height of 45 that grow and centre their content; -1
        // leaves the minimum and maximum heights computed by the layout.
        grid.getRowConstraints().addAll(
                new RowConstraints(-1, 45, -1, Priority.ALWAYS, VPos.CENTER, true),
                new RowConstraints(-1, 45, -1, Priority.ALWAYS, VPos.CENTER, true));

        customValueSelector = new CustomValueSelector();
        // The value-mode selector takes cell (1, 1), replacing whatever node was there before.
        GridPaneUtilities.replaceNode(grid, this.customValueSelector, 1, 1);

        GridPaneUtilities.replaceNode(grid, new Label("Operator"), 0, 2);
        operatorCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(operatorCmb, 225);
        GridPaneUtilities.replaceNode(grid, operatorCmb, 1, 2);
        operatorCmb.setItems(FXCollections.observableArrayList(Operator.values()));
        // Shows each operator as its description followed by its symbol in parentheses; fromString
        // is not used while the combo box stays non-editable.
        operatorCmb.setConverter(new StringConverter<Operator>() {
            @Override
            public String toString(Operator object) {
                return object.getDescription() + " (" + object.getOperator() + ")";
            }

            @Override
            public Operator fromString(String string) {
                return null;
            }
        });
        // Defaulting to the first operator keeps getConfiguration from reading a null selection
        // when custom mode is turned on.
        operatorCmb.getSelectionModel().selectFirst();
        // Because these are bindings, calling setCustomMode or setAllValuesMode on the selector is
        // enough to enable or disable the operator and trim controls.
        operatorCmb.disableProperty().bind(customValueSelector.customMode().not());

        trimSpinner.disableProperty().bind(customValueSelector.customMode().not());
        // Places the inherited spinner in cell (1, 3), under the operator row.
        GridPaneUtilities.replaceNode(grid, trimSpinner, 1, 3);

    }

    // ===========================  TriggerRebuilder  ===========================

    @Override
    public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException {

        // channelOrdinals is required: if it is absent, or no channel matches it, the trigger
        // cannot be rebuilt and IncompleteConfigurationException is thrown.
        Map<String, Object> configuration = triggerFX.getConfiguration();
        @SuppressWarnings("unchecked")
        List<Integer> channelOrdinals = (List<Integer>) configuration.get("channelOrdinals");

        if (channelOrdinals == null) {
            throw new IncompleteConfigurationException();
        }

        ChannelFX channelFX = selector.findChannel(channelOrdinals);

        if (channelFX == null) {
            throw new IncompleteConfigurationException();
        }

        // Both checks come before any control changes, so a failed load leaves the form as it was.
        selector.setSelectedChannel(channelFX);

        Double trim = (Double) configuration.get("value");

        // A stored value restores custom mode with that trim and the operator stored as
        // operatorCode; no value restores all-values mode.
        if (trim != null) {
            customValueSelector.setCustomMode();
            trimSpinner.setValue(trim);

            Integer opCode = (Integer) configuration.get("operatorCode");
            Operator operator = Operator.fromCode(opCode);
            operatorCmb.getSelectionModel().select(operator);
        }
        else {
            customValueSelector.setAllValuesMode();
        }
    }

    @Override
    public Map<String, Object> getConfiguration() {
        // Error highlights from an earlier attempt are cleared first, so only current problems are
        // marked.
        clearHighlights(selector, trimSpinner);

        ChannelFX selectedChannel = selector.getSelectedChannel();

        // With no channel there is no configuration: the selector is marked and null tells the
        // caller the form is incomplete.
        if (selectedChannel == null) {
            highlightError(selector, true);
            return null;
        }

        HashMap<String, Object> map = new HashMap<>();
        String systemLabel = selectedChannel.getSystemLabel();
        map.put("channelLabel", systemLabel);

        int[] buildingElementOrdinals = selectedChannel.getBuildingElementOrdinals();
        // The ordinals are boxed into a List, the same type loadTrigger casts channelOrdinals back
        // to.
        List<Integer> ordinalsArray = Arrays.stream(buildingElementOrdinals).boxed().collect(Collectors.toList());
        map.put("channelOrdinals", ordinalsArray);

        // The command string comes from the inherited computeCommand and is stored under obj.
        String command = computeCommand(selectedChannel);
        map.put("obj", command);


        // Only custom mode adds value and operatorCode; in all-values mode both keys are absent,
        // which is how loadTrigger tells the two modes apart.
        if (customValueSelector.isCustomMode()) {

            Double trim = (Double) trimSpinner.getValue();
            map.put("value", trim);

            Operator operator = operatorCmb.getSelectionModel().getSelectedItem();
            map.put("operatorCode", operator.getCode());

            // The operator symbol is written for every operator except E, while operatorCode is
            // written for all of them.
            if (!Objects.equals(operator, Operator.E)) {
                map.put("operator", operator.getOperator());
            }
        }

        return map;
    }

}
