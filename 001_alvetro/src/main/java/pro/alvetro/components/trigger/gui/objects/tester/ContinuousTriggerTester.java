/*
 * Loads an FXML layout with a slider and two labels and uses it to send continuous values from 0
 * to 1 for one matching rule. Each slider movement generates a fresh trigger from the rule, rounds
 * the value to five decimals and posts it to the trigger executor service. The value label is
 * bound to the slider.
 */
package pro.alvetro.components.trigger.gui.objects.tester;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.actions.TriggerExecutorService;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.domain.data.Trigger;

public class ContinuousTriggerTester extends VBox{

    private final MatchingRule matchingRule;

    @FXML
    private Slider contSlider;
    @FXML
    private Label currentValueLabel;
    @FXML
    private Label triggerNameLabel;

    public ContinuousTriggerTester(MatchingRule matchingRule){

        this.matchingRule = matchingRule;

        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/triggers/test_continuous.fxml"));
        Parent pane = null;

        try {
            // This object is the controller, so loading fills the @FXML fields; init must run
            // after load because it reads those labels and that slider.
            fxmlLoader.setController(this);
            pane = fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().warn(e.getMessage(),e);
        }

        init();
        this.getChildren().add(pane);
    }

    private void init(){
        triggerNameLabel.setText(matchingRule.getAssociatedID()+" - "+matchingRule.getTriggerName());
        contSlider.setMax(1.0);
        contSlider.setMin(0.0);

        // The label shows five decimals, which matches the precision of the values that are
        // posted.
        StringBinding binding = Bindings.createStringBinding(
                () -> String.format("%1.5f", contSlider.valueProperty().getValue()), contSlider.valueProperty());
        currentValueLabel.textProperty().bind(binding);

        contSlider.valueProperty().addListener((observable, oldValue, newValue) -> {
            Trigger trigger = matchingRule.generateTrigger();
            // For example, a slider value of 0.123456789 is rounded half-even to 0.12346 before it
            // is set on the trigger.
            BigDecimal bigDecimal = new BigDecimal(newValue.floatValue());
            bigDecimal = bigDecimal.setScale(5, RoundingMode.HALF_EVEN);
            float roundedFloat = bigDecimal.floatValue();
            trigger.setValue(roundedFloat);
            TriggerExecutorService.postTrigger(trigger);
        });
    }

}
