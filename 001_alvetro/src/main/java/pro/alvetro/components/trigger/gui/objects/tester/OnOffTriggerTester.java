/*
 * Shows a fixed-size panel for one matching rule with an on/off LED toggle. Each change of the
 * toggle's selected state generates a trigger from the rule, sets its value to 1.0 for on or 0.0
 * for off, and posts it to the trigger executor service.
 */
package pro.alvetro.components.trigger.gui.objects.tester;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.actions.TriggerExecutorService;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.domain.data.Trigger;

public class OnOffTriggerTester extends VBox {

    private final MatchingRule matchingRule;

    public OnOffTriggerTester(MatchingRule matchingRule){
        this.matchingRule = matchingRule;
        init();
        setMaxSize(215,100);
        setMinSize(215,100);
        setPrefSize(215,100);
    }

    private void init() {
        OnOffLed onOffLed = new OnOffLed(40, 40);
        // The initial state is set before the listener is attached, so building the panel posts no
        // trigger.
        onOffLed.setSelected(false);
        onOffLed.setText("OFF");
        onOffLed.setShowText(true);

        onOffLed.selectedProperty().addListener((observable, oldValue, newValue) -> {
            Trigger trigger;
            // The LED text follows the state, and a fresh trigger is made for each change rather
            // than reused.
            if(newValue){
                onOffLed.setText("ON");
                trigger = matchingRule.generateTrigger();
                trigger.setValue(1.0f);
            } else {
                onOffLed.setText("OFF");
                trigger = matchingRule.generateTrigger();
                trigger.setValue(0.0f);
            }
            TriggerExecutorService.postTrigger(trigger);
        });

        setAlignment(Pos.CENTER);
        setSpacing(15);
        setPadding(new Insets(5));

        HBox hBox = new HBox(10);
        hBox.setAlignment(Pos.CENTER);
        hBox.getChildren().add(new Label("Testing Trigger:"));
        hBox.getChildren().add(new Label(matchingRule.getAssociatedID()+" - "+matchingRule.getTriggerName()));

        getChildren().add(0,hBox);
        // Wrapping the LED in a StackPane centres it below the label row.
        getChildren().add(1,new StackPane(onOffLed));
    }
}
