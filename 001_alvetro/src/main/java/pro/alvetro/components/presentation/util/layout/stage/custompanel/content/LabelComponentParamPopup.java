/*
 * Shows a small popover that edits a label's size and text, with a size spinner, a text field and
 * an OK button laid out in a grid under SIZE and TEXT headings. Pressing OK, or pressing Enter in
 * the field or anywhere else in the popover, runs the registered action handler and hides the
 * popover immediately. Escape hides it without running the handler. Callers read the chosen values
 * back through getSize and getText. Once the popover has a scene, a one-shot mouse filter hides it
 * when a press in that scene lands outside its root.
 */
package pro.alvetro.components.presentation.util.layout.stage.custompanel.content;

import java.util.Objects;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.util.Duration;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.nodes.spinner.numeric.floating.DoubleSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.textfield.type.StringTextField;

public class LabelComponentParamPopup extends PopOver {

    private DoubleSpinner sizeSpinner;
    private StringTextField textField;

    private EventHandler<ActionEvent> handler;

    public LabelComponentParamPopup(double initSize, String initText) {
        init(initSize, initText);
    }

    public LabelComponentParamPopup() {
        // The no-argument form passes -1, which init raises to 12, together with empty text.
        this(-1, "");
    }

    private void init(double initSize, String initText) {
        // Raises any size under 12 to 12, so the default -1 becomes 12 before it reaches the
        // spinner; no upper limit is applied here.
        initSize = Math.max(12, initSize);
        sizeSpinner = new DoubleSpinner(12, 48, initSize, 1);
        GUIHelper.setPrefSize(sizeSpinner, 80, 30);
        textField = new StringTextField();
        GUIHelper.setPrefSize(textField, 150, 30);
        textField.setText(initText);
        textField.setOnKeyPressed(event -> {
            if (event.getCode().equals(KeyCode.ENTER)) {
                // Consumed so the key press does not bubble up to the root's handler, which would
                // run the action a second time.
                event.consume();
                action();
                // A zero fade duration closes the popover at once.
                hide(Duration.ZERO);
            }
        });

        Button okBtn = new Button("OK");
        GUIHelper.addStyleClass(okBtn, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
        GUIHelper.setPrefSize(okBtn, 30, 30);
        okBtn.setOnAction(event -> {
            action();
            hide(Duration.ZERO);
        });

        // Not detachable, and autoFix is off, so the window is not shifted to keep it on screen.
        setDetachable(false);
        setAutoFix(false);
        setArrowSize(5);
        setArrowIndent(5);
        setCornerRadius(5);
        getRoot().setPadding(new Insets(2.5));
        getRoot().getStylesheets().add(GUIHelper.UtilsStylesheet.POPUP_FIELD.getPath());
        getRoot().setOnKeyPressed(event -> {
            if (event.getCode().equals(KeyCode.ESCAPE))
                hide();
            else if (event.getCode().equals(KeyCode.ENTER)) {
                event.consume();
                action();
                hide(Duration.ZERO);
            }
        });
        // Turns off the fade animation each time the popover is about to show.
        setOnShowing(event -> {
            setAnimated(false);
        });

        GridPane gridPane = new GridPane();
        gridPane.setStyle("-fx-background-color: -back-like-color;");
        // Three columns hold the spinner, the field and the button, and two rows hold the headings
        // and the inputs. Negative infinity for min and max tells the constraints to use the
        // preferred size.
        gridPane.getColumnConstraints().setAll(
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 85, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 155, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 35, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true));
        gridPane.getRowConstraints().setAll(
                new RowConstraints(Double.NEGATIVE_INFINITY, 15, Double.NEGATIVE_INFINITY, Priority.ALWAYS, VPos.CENTER, true),
                new RowConstraints(Double.NEGATIVE_INFINITY, 35, Double.NEGATIVE_INFINITY, Priority.ALWAYS, VPos.CENTER, true));
        GridPaneUtilities.replaceNode(gridPane, new Label("SIZE"), 0, 0);
        GridPaneUtilities.replaceNode(gridPane, new Label("TEXT"), 1, 0);
        GridPaneUtilities.replaceNode(gridPane, sizeSpinner, 0, 1);
        GridPaneUtilities.replaceNode(gridPane, textField, 1, 1);
        GridPaneUtilities.replaceNode(gridPane, okBtn, 2, 1);
        setContentNode(gridPane);

        // Deferred to a later pulse, after construction has returned. The whole initial text is
        // selected, so typing replaces it.
        Platform.runLater(() -> {
            textField.requestFocus();
            textField.selectAll();
        });

        // Waits for the first non-null scene, installs the outside-press filter there, and then
        // removes itself, so the filter is installed only once.
        sceneProperty().addListener(new ChangeListener<Scene>() {
            @Override
            public void changed(ObservableValue<? extends Scene> observable, Scene oldValue, Scene newValue) {
                if (Objects.isNull(newValue))
                    return;


                // Walks from the pressed node up through its parents; reaching this popover's root
                // means the press was inside, so the popover stays open. In both cases the filter
                // removes itself after the first press that arrives while the popover is showing.
                EventHandler<MouseEvent> filter = new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent e) {
                        if (!isShowing())
                            return;

                        Node target = e.getPickResult().getIntersectedNode();

                        while (target != null) {
                            if (target == getRoot()) {
                                // Don't hide - just return
                                newValue.removeEventFilter(MouseEvent.MOUSE_PRESSED, this);
                                return;
                            }
                            target = target.getParent();
                        }
                        hide();
                        newValue.removeEventFilter(MouseEvent.MOUSE_PRESSED, this);
                    }
                };

                newValue.addEventFilter(MouseEvent.MOUSE_PRESSED, filter);
                sceneProperty().removeListener(this);
            }
        });
    }


    /**
     * Does nothing when no handler is set; otherwise passes the handler a new ActionEvent made
     * with the no-argument constructor.
     */
    public void action() {
        if (Objects.isNull(handler))
            return;
        handler.handle(new ActionEvent());
    }


    /**
     * Replaces any earlier handler, because only one is kept.
     */
    public void setOnAction(EventHandler<ActionEvent> handler) {
        this.handler = handler;
    }


    /**
     * Reads the spinner's current value at call time rather than a value saved when OK was
     * pressed.
     */
    public double getSize() {
        return sizeSpinner.getValue();
    }

    public String getText() {
        return textField.getText();
    }

}
