/*
 * Shows a fixed 215 by 100 panel that names one matching rule. Its button posts a newly generated
 * trigger from that rule to the trigger executor service on every click.
 */
package pro.alvetro.components.trigger.gui.objects.tester;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import pro.alvetro.components.actions.TriggerExecutorService;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.domain.data.Trigger;

public class EventTriggerTester extends VBox{

    private final MatchingRule rule;
    private final Button triggerButton;

    public EventTriggerTester(MatchingRule rule){
        this.rule = rule;
        triggerButton = new Button("Trigger");
        // The minimum, maximum and preferred sizes are all equal, so the layout cannot resize the
        // panel.
        setMaxSize(215,100);
        setMinSize(215,100);
        setPrefSize(215,100);

        init();
    }

    private void init() {
        triggerButton.setMinSize(100,30);
        triggerButton.setMaxSize(100,30);
        triggerButton.setPrefSize(100,30);

        triggerButton.setOnAction(event -> {
            // A new trigger is built for each click, and its value is left as the rule generates
            // it.
            Trigger trigger = rule.generateTrigger();
            TriggerExecutorService.postTrigger(trigger);
        });

        setAlignment(Pos.CENTER);
        setSpacing(15);
        setPadding(new Insets(5));

        HBox hBox = new HBox(10);
        hBox.setAlignment(Pos.CENTER);
        hBox.getChildren().add(new Label("Testing Trigger:"));
        hBox.getChildren().add(new Label(rule.getAssociatedID()+" - "+rule.getTriggerName()));

        // The explicit indices put the label row first and the button below it.
        getChildren().add(0,hBox);
        getChildren().add(1,triggerButton);

    }
}
