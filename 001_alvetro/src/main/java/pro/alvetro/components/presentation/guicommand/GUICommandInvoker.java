/*
 * Puts a GUICommand behind a JavaFX alert and runs it only when the user closes the alert with a
 * button whose data is OK_DONE. The two show methods skip the dialog and run the command at once
 * when the shared preferences facade reports show mode off. showAlert blocks with showAndWait.
 * returnAlert, showAndReturnAlert and showCustomWidthAlert attach a result listener and do not
 * block. Every alert is built by buildEmptyAlert, which sets stylesheet, owner, modality, header,
 * buttons, icon and a showing handler that centers the dialog. buildAlert then fills the content
 * with either a wrapped text label or a node the caller supplies.
 */
package pro.alvetro.components.presentation.guicommand;

import java.util.Objects;
import java.util.Optional;

import javafx.geometry.Insets;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogEvent;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.Window;

import pro.alvetro.components.css.CSSFacade;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.util.VisualBoundsHolder;

/**
 * GUI class that transport issue arising when operation in alert window needed.
 */
public class GUICommandInvoker {

    /**
     * Singleton fetched once in the static initializer and read by both show overloads to choose
     * between asking for confirmation and running the command directly.
     */
    public static final AlvetroPreferencesFacade preferencesFacade;

    static {
        preferencesFacade = AlvetroPreferencesFacade.getInstance();
    }

    /**
     * With show mode on, a CONFIRMATION alert with an empty header is shown and the command runs
     * only on OK_DONE. With it off, the command runs with no dialog.
     */
    public static void show(String title, String body, GUICommand guiCommand) {
        if (preferencesFacade.isShowMode()) {
            showWarning(title, body, guiCommand);
        } else {
            guiCommand.execute();
        }
    }

    public static void show(Window owner, String title, String body, GUICommand guiCommand) {
        if (preferencesFacade.isShowMode()) {
            showWarning(owner, title, body, guiCommand);
        } else {
            guiCommand.execute();
        }
    }

    public static void showWarning(String title, String body, GUICommand guiCommand) {
        // The empty header string leaves the alert type's default header in place, because
        // buildEmptyAlert sets only non-empty headers.
        showAlert(title, "", body, guiCommand, AlertType.CONFIRMATION);
    }

    public static void showWarning(Window owner, String title, String body, GUICommand guiCommand) {
        showAlert(owner, title, "", body, guiCommand, AlertType.CONFIRMATION);
    }

    /**
     * Blocks until the dialog closes. A cancel button, closing the window, or any button whose
     * data is not OK_DONE skips the command. If no buttons are passed, the alert type's default
     * buttons are kept. Afterwards focus is requested on the owner window, if there is one.
     */
    public static void showAlert(Window owner, String title, String header, String body,
                                 GUICommand guiCommand, AlertType type, ButtonType... buttons) {
        Alert alert = buildAlert(owner, title, header, body, type, buttons);
        Optional<ButtonType> result = alert.showAndWait();
        if (result.isPresent() && result.get().getButtonData() == ButtonData.OK_DONE) {
            guiCommand.execute();
        }
        if (alert.getOwner() != null) {
            alert.getOwner().requestFocus();
        }
    }

    public static void showAlert(String title, String header, String body,
                                 GUICommand guiCommand, AlertType type, ButtonType... buttons) {
        // A null owner builds an alert with no owner window.
        showAlert(null, title, header, body, guiCommand, type, buttons);
    }


    public static Alert showAndReturnAlert(String title, String header, String body,
                                           GUICommand guiCommand, AlertType type, ButtonType... buttons) {
        // Returns right after show(), so the command runs later from the result listener rather
        // than before this method returns.
        Alert alert = returnAlert(title, header, body, guiCommand, type, buttons);
        alert.show();
        return alert;
    }

    public static Alert returnAlert(String title, String header, String body,
                                    GUICommand guiCommand, AlertType type, ButtonType... buttons) {
        Alert alert = buildAlert(title, header, body, type, buttons);
        // Fires when the result property changes. Only an OK_DONE result reaches execute(), so
        // confirmation still runs the command without showAndWait.
        alert.resultProperty().addListener(observable -> {
            if (alert.getResult().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
                return;
            }
            guiCommand.execute();
        });
        return alert;
    }

    public static void showCustomWidthAlert(String title, String header, String body,
                                            GUICommand guiCommand, AlertType type,
                                            double dialogWidth, ButtonType... buttons) {
        Alert alert = returnAlert(title, header, body, guiCommand, type, buttons);
        // The preferred width is applied before show(). The width listener added while the dialog
        // is showing then recenters the dialog horizontally as the pane reaches that width.
        GUIHelper.setPrefWidth(alert.getDialogPane(), dialogWidth);
        alert.show();
    }

    public static Alert buildAlert(Window owner, String title, String header, String body,
                                   AlertType type, ButtonType... buttons) {
        Alert alert = buildEmptyAlert(owner, title, header, type, buttons);
        // Justified, wrapped text in a VBox that prefers a width of 400 with 12.5 padding, so a
        // long body wraps into lines instead of widening the dialog.
        Label label = new Label(body);
        label.setTextAlignment(TextAlignment.JUSTIFY);
        label.setWrapText(true);
        VBox graphic = new VBox(label);
        GUIHelper.setPrefWidth(graphic, 400.0);
        graphic.setPadding(new Insets(12.5));
        alert.getDialogPane().setContent(graphic);
        return alert;
    }

    public static Alert buildAlert(Window owner, String title, String header, Node graphic,
                                   AlertType type, ButtonType... buttons) {
        Alert alert = buildEmptyAlert(owner, title, header, type, buttons);
        // The caller's node becomes the content as given, with none of the width or padding the
        // text overload applies.
        alert.getDialogPane().setContent(graphic);
        return alert;
    }


    public static Alert buildAlert(String title, String header, String body,
                                   AlertType type, ButtonType... buttons) {
        return buildAlert(null, title, header, body, type, buttons);
    }

    public static Alert buildAlert(String title, String header, Node graphic,
                                   AlertType type, ButtonType... buttons) {
        Alert alert = buildEmptyAlert(title, header, type, buttons);
        alert.getDialogPane().setContent(graphic);
        return alert;
    }

    private static Alert buildEmptyAlert(Window owner, String title, String header, AlertType type, ButtonType... buttons) {
        Alert alert = new Alert(type);
        // Applies the current global stylesheet so the dialog is styled like the rest of the
        // interface.
        alert.getDialogPane().getStylesheets().addAll(CSSFacade.getInstance().getCurrentGlobalStylesheetUrl());
        alert.setTitle(title);
        // JavaFX allows initOwner and initModality only before the dialog is first shown, which is
        // why they run here during construction.
        alert.initOwner(owner);
        // CONFIRMATION alerts block input to every application window. All other types are
        // non-modal.
        alert.initModality(computeModality(type));
        // Keep the dialog centered on the current global view screen while its size changes
        alert.setOnShowing((DialogEvent event) -> {
            Screen gvScreen = VisualBoundsHolder.getInstance().getGlobalViewCurrentScreen();
            final Rectangle2D visualBounds = gvScreen.getVisualBounds();
            // Centers horizontally on the global view screen. Example: visual bounds minX 0 and
            // width 1920 with a pane width of 400 give x = 0 + 960 - 200 = 760.
            final double baseX = visualBounds.getMinX() + (visualBounds.getWidth() / 2.0) - (alert.getDialogPane().getWidth() / 2.0);
            alert.setX(baseX);
            // Recenters whenever the pane width changes, using the bounds captured when the dialog
            // started showing.
            alert.getDialogPane().widthProperty().addListener((observable, oldValue, newValue) -> {
                final double tmpX = visualBounds.getMinX() + (visualBounds.getWidth() / 2.0);
                alert.setX(tmpX - (((Number) newValue).doubleValue() / 2.0));
            });
            // Y is set only from this height listener. Example: minY 0, screen height 1080 and
            // pane height 300 give y = 540 - 150 = 390.
            alert.getDialogPane().heightProperty().addListener((observable, oldValue, newValue) -> {
                final double baseY = visualBounds.getMinY() + (visualBounds.getHeight() / 2.0);
                alert.setY(baseY - (((Number) newValue).doubleValue() / 2.0));
            });

        });
        // With empty varargs the type's default buttons stay, for example OK and Cancel for
        // CONFIRMATION.
        if (buttons.length > 0) {
            alert.getButtonTypes().setAll(buttons);
        }
        if (header != null && !header.isEmpty()) {
            alert.setHeaderText(header);
        }
        // The cast relies on the dialog pane's scene window being a Stage, because the icon list
        // exists only on Stage.
        Stage stage = (Stage) alert.getDialogPane().getScene().getWindow();
        // requireNonNull makes a missing images/icon.png fail here with a NullPointerException
        // instead of passing a null stream to Image.
        stage.getIcons().add(new Image(Objects.requireNonNull(GUICommandInvoker.class.getClassLoader().getResourceAsStream("images/icon.png"))));

        return alert;
    }

    private static Alert buildEmptyAlert(String title, String header, AlertType type, ButtonType... buttons) {
        return buildEmptyAlert(null, title, header, type, buttons);
    }

    private static Modality computeModality(AlertType type) {
        switch (type) {
            case CONFIRMATION:
                return Modality.APPLICATION_MODAL;
            default:
                return Modality.NONE;
        }
    }


}
