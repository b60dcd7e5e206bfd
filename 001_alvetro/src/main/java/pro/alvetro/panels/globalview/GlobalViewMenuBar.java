/*
 * Extends the base menu bar with window-opening entries: Triggers, Actions and Feedbacks at the
 * top of the Settings menu, and a Layout menu inserted as the third menu. Actions and Feedbacks
 * each reuse one stage, built on first use and owned by this bar's window, while every open puts a
 * fresh interface in a new scene. The position a stage had when it was closed or hidden is
 * restored the next time it opens. Triggers only posts an OpenTriggersRequest on the event bus,
 * and the layout entries call the main stage or open a new triggers layout window.
 */
package pro.alvetro.panels.globalview;

import javafx.geometry.Point2D;
import javafx.scene.Scene;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.feedback.gui.main.FeedBackInterface;
import pro.alvetro.components.presentation.custompanels.BaseMenuBar;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.trigger.gui.ActionsInterface;
import pro.alvetro.components.trigger.gui.objects.TriggersLayoutPane;
import pro.alvetro.panels.globalview.events.OpenTriggersRequest;

public class GlobalViewMenuBar extends BaseMenuBar {

    public static final String LAYOUT = "Layout";
    /**
     * Last positions of the actions and feedback windows; null until that window is first closed
     * or hidden, so the first show uses the default placement.
     */
    private Point2D actionsPosition;
    private Point2D feedBacksPosition;
    private AlvetroStage triggerLayoutStage;
    private AlvetroStage actionsStage;
    private AlvetroStage feedbackStage;

    public GlobalViewMenuBar() {
        Menu settings = getMenuFromName("Settings");
        // add layout menu
        Menu layout = new Menu(LAYOUT);
        // get added menu items
        MenuItem triggers = new MenuItem("Triggers");
        MenuItem actions = new MenuItem("Actions");
        MenuItem feedbacks = new MenuItem("Feedbacks");
        MenuItem virtualFaders = new MenuItem("Virtual Faders");
        // set on action
        triggers.setOnAction(event -> {
            AlvetroEventBus.getInstance().post(new OpenTriggersRequest());
        });
        // initOwner must come before the stage is first shown, so the owner and handlers are set
        // only when the stage is created. Reopening just swaps in a scene with a new
        // ActionsInterface carrying the stage's current stylesheet.
        actions.setOnAction(event -> {
            ActionsInterface actionsInterface = new ActionsInterface();
            if (actionsStage == null) {
                actionsStage = new AlvetroStage();
                actionsStage.initOwner(getScene().getWindow());
                actionsStage.setScene(new Scene(actionsInterface));
                actionsStage.setTitle("Actions");
                actionsStage.setOnCloseRequest(e -> {
                    // Both close and hide record the position, so closing by the window control or
                    // by code is remembered.
                    actionsPosition = new Point2D(actionsStage.getX(),actionsStage.getY());
                });
                actionsStage.setOnHidden(e -> {
                    actionsPosition = new Point2D(actionsStage.getX(),actionsStage.getY());
                });
            } else {
                Scene scene = new Scene(actionsInterface);
                scene.getStylesheets().add(actionsStage.getCurrentStylesheet());
                actionsStage.setScene(scene);
            }

            if (actionsPosition != null) {
                actionsStage.setX(actionsPosition.getX());
                actionsStage.setY(actionsPosition.getY());
            }

            actionsStage.show();
            actionsStage.toFront();
        });
        feedbacks.setOnAction(event -> {
            FeedBackInterface feedBackInterface = new FeedBackInterface();

            if (feedbackStage == null) {
                feedbackStage = new AlvetroStage();
                feedbackStage.initOwner(getScene().getWindow());
                feedbackStage.setScene(new Scene(feedBackInterface));
                feedbackStage.setTitle("FeedBacks");
                // Unlike the actions window, this one cannot be resized.
                feedbackStage.setResizable(false);
                feedbackStage.setOnCloseRequest(e -> {
                    feedBacksPosition = new Point2D(feedbackStage.getX(),feedbackStage.getY());
                });
                feedbackStage.setOnHidden(e -> {
                    feedBacksPosition = new Point2D(feedbackStage.getX(),feedbackStage.getY());
                });
            } else {
                Scene scene = new Scene(feedBackInterface);
                scene.getStylesheets().add(feedbackStage.getCurrentStylesheet());
                feedbackStage.setScene(scene);
            }

            if (feedBacksPosition != null) {
                feedbackStage.setX(feedBacksPosition.getX());
                feedbackStage.setY(feedBacksPosition.getY());
            }
            feedbackStage.show();
            feedbackStage.toFront();
        });
        // add items to settings
        settings.getItems().add( 0, new SeparatorMenuItem());
        settings.getItems().add( 0, feedbacks);
        settings.getItems().add( 0, actions);
        settings.getItems().add( 0, triggers);
        // create menu items
        MenuItem saveLayout = new MenuItem("Save Layout");
        MenuItem recallLayout = new MenuItem("Recall Layout");
        MenuItem layoutTriggers = new MenuItem("Layout Triggers");
        // set on action
        saveLayout.setOnAction(event -> {
            MainStageRepository.getInstance().getMainStage().saveLayout();
        });
        recallLayout.setOnAction(event -> {
            MainStageRepository.getInstance().getMainStage().recallLayout();
        });
        layoutTriggers.setOnAction(event -> {
            // Any previous layout triggers window is hidden and replaced by a new one with a fresh
            // pane.
            if (triggerLayoutStage != null) triggerLayoutStage.hide();
            triggerLayoutStage = new AlvetroStage();
            triggerLayoutStage.setTitle("Layouts Triggers");
            triggerLayoutStage.setScene(new Scene(new TriggersLayoutPane()));
            triggerLayoutStage.setResizable(false);
            triggerLayoutStage.show();
            triggerLayoutStage.toFront();
        });
        // add items to layout menu
        layout.getItems().setAll(saveLayout, recallLayout, new SeparatorMenuItem(), layoutTriggers);
        // insert layout menu in position 2
        getMenus().add(2, layout);
    }
}
