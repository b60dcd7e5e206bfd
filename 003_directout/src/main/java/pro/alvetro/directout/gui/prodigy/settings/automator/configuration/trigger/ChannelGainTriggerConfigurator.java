/*
 * Extends the channel gain configurator with the controls for a trigger on a channel's gain: a
 * value selector switches between all-values mode and a custom mode that compares the gain
 * spinner's value using an operator. getConfiguration writes the channel, the command object and,
 * in custom mode only, the value and operator code; loadTrigger reads the same keys back to
 * restore the form. The operator combo box and the gain spinner are enabled only while the value
 * selector is in custom mode.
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

import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.ChannelGainConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.led.CustomValueSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

import pro.alvetro.components.presentation.util.manager.GUIHelper;

import static pro.alvetro.components.presentation.util.manager.GUIHelper.setPrefWidth;
import static pro.alvetro.components.presentation.util.manager.GridPaneUtilities.replaceNode;

public abstract class ChannelGainTriggerConfigurator extends ChannelGainConfigurator implements TriggerRebuilder {

    private CustomValueSelector customValueSelector;
    private ComboBox<AutomatorFacade.Operator> operatorCmb;

    public ChannelGainTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super( virtualDeviceFX );
    }

    @Override
    protected void initWithDevice(VirtualDeviceFX deviceFX) {

        super.initWithDevice( deviceFX );

        // Two extra rows with a preferred height of 45 are added to hold the operator and the gain
        // spinner, which is moved to row 3 below.
        grid.getRowConstraints().addAll(
                new RowConstraints(-1, 45, -1, Priority.ALWAYS, VPos.CENTER, true)
                , new RowConstraints(-1, 45, -1, Priority.ALWAYS, VPos.CENTER, true)
        );

        customValueSelector = new CustomValueSelector();
        replaceNode(grid, customValueSelector, 1, 1);

        Label operatorLbl = new Label("Operator");
        replaceNode(grid, operatorLbl, 0, 2);

        operatorCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(operatorCmb, 225);
        replaceNode(grid, operatorCmb, 1, 2);
        operatorCmb.setItems(FXCollections.observableArrayList(AutomatorFacade.Operator.values()));
        operatorCmb.setConverter(new StringConverter<>() {
            @Override
            public String toString(AutomatorFacade.Operator object) {
                // Each item shows its description followed by its symbol in parentheses.
                return object.getDescription() + " (" + object.getOperator() + ")";
            }

            @Override
            public AutomatorFacade.Operator fromString(String string) {
                return null;
            }
        });
        operatorCmb.getSelectionModel().selectFirst();

        // Bindings

        operatorCmb.disableProperty().bind(customValueSelector.customMode().not());
        gainSpinner.disableProperty().bind(customValueSelector.customMode().not());

        // Moving the spinner last places it in row 3, below the operator.
        replaceNode(grid, gainSpinner, 1, 3);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException {
        var configuration = triggerFX.getConfiguration();

        // Read as a list of integers, matching the boxed list that getConfiguration stores.
        var channelOrdinals = (List<Integer>) configuration.get("channelOrdinals");

        if(channelOrdinals == null) {
            throw new IncompleteConfigurationException();
        }

        // A missing list or a list matching no channel, for example after the channel has gone
        // from the device, throws IncompleteConfigurationException, which BuildTriggerPanel turns
        // into a disabled form.
        var foundChannel = selector.findChannel(channelOrdinals);
        if(foundChannel == null) {
            throw new IncompleteConfigurationException();
        }

        selector.setSelectedChannel(foundChannel);

        Double value = (Double) configuration.get("value");

        // A stored value marks custom mode and its absence marks all-values mode, mirroring
        // getConfiguration, which writes the value only in custom mode.
        if (value != null) {
            customValueSelector.setCustomMode();

            gainSpinner.setValue(value);

            var operatorCode = (Integer) configuration.get("operatorCode");
            var theOperator = AutomatorFacade.Operator.fromCode(operatorCode);
            operatorCmb.getSelectionModel().select(theOperator);
        } else {
            customValueSelector.setAllValuesMode();
        }
    }

    @Override
    public Map<String, Object> getConfiguration() {

        clearHighlights(selector, gainSpinner);

        var channelFX = selector.getSelectedChannel();
        if (channelFX == null) {
            highlightError(selector, true);
            return null;
        }

        var conf = new HashMap<String, Object>();

        var channelLabel = channelFX.getSystemLabel();
        conf.put("channelLabel", channelLabel);
        var elementOrdinals = channelFX.getBuildingElementOrdinals();
        // The int array is boxed into a List<Integer> so that loadTrigger can cast it back.
        var list = Arrays.stream(elementOrdinals).boxed().collect(Collectors.toList());
        conf.put("channelOrdinals", list);

        var commandObj = computeCommand(channelFX);
        conf.put("obj", commandObj);

        if (customValueSelector.isCustomMode()) {

            var value = gainSpinner.getValue();
            conf.put("value", value);

            var operator = operatorCmb.getSelectionModel().getSelectedItem();
            // In custom mode the numeric code is always stored, and it is what loadTrigger reads;
            // the symbol is added for every operator except E.
            conf.put("operatorCode", operator.getCode());
            if(!Objects.equals(operator, AutomatorFacade.Operator.E)) {
                conf.put("operator", operator.getOperator());
            }
        }

        return conf;
    }
}
