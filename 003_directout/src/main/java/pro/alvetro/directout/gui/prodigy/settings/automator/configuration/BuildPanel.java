/*
 * An abstract dialog panel that loads its FXML layout with itself as root and controller. In the
 * FXML initialize callback it adds a name field, a custom-mode switch and a custom text area. The
 * switch swaps the basic form for the free-text area, but the switch starts hidden. Add calls the
 * subclass's buildElement and closes the window only on success, while Cancel closes it at once.
 * Subclasses supply the default name, the build step and a SelfJsonConfigurator.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class BuildPanel extends RefsStackPane {

    public static final String OBJ_VALUE = "value";
    protected final VirtualDeviceFX virtualDeviceFX;
    @FXML protected HBox topBox;
    @FXML protected GridPane grid;
    @FXML protected StackPane secondaryPane;
    @FXML protected StackPane areaPane;
    @FXML protected VBox basicBox;
    @FXML protected Button addBtn;
    @FXML protected Button cancelBtn;

    protected Configurator configurator;
    protected TextField nameField;
    protected OnOffLed customModeLed;
    protected TextArea customArea;

    protected BuildPanel(VirtualDeviceFX virtualDeviceFX, String fileName) {
        this.virtualDeviceFX = virtualDeviceFX;

        // The path is resolved from the class path root, not from this class's package.
        var resource = this.getClass().getClassLoader().getResource("layouts/prodigy/automator/" + fileName);
        FXMLLoader fxmlLoader = new FXMLLoader(resource);
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            // Loading injects the @FXML fields and then calls initialize, so those fields are null
            // until this returns. An IOException is only logged, which leaves the panel without
            // its layout.
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    protected void initialize() {
        // Name Field
        nameField = new TextField();
        nameField.setText(this.getDefaultName());
        nameField.setTextFormatter(new TextFormatter<String>(change -> {
            if (!change.isContentChange()) return change;
            String text = change.getControlNewText();
            // Matches one or more non-ASCII characters.
            final String REGEX = "[^\\x00-\\x7F]+";
            Pattern compile = Pattern.compile(REGEX);
            Matcher matcher = compile.matcher(text);

            boolean matches = matcher.matches();
            boolean find = matcher.find();

            // Together, matches and find reject any edit that would leave a non-ASCII character
            // anywhere: "abc" goes through and "abç" is refused.
            if (matches || find) return null;

            return change;
        }));
        GUIHelper.setPrefWidth(nameField, 225);
        GridPaneUtilities.replaceNode(grid, nameField, 1, 0);

        // Custom Area
        customArea = new TextArea();
        GUIHelper.setPrefHeight(customArea, 300);

        // Custom Mode Switch
        customModeLed = new OnOffLed(85, 28);
        topBox.getChildren().add(customModeLed);
        customModeLed.removeStandardTextListener();
        customModeLed.setShowText(true);
        customModeLed.setText("CUSTOM MODE");
        customModeLed.setFont(FontManager.getFont("Arial Bold", 10.0));
        // The switch state is read before it is flipped. Turning custom mode on makes customArea
        // the only child of areaPane, and turning it off empties areaPane. The window is then
        // resized to fit the new content.
        customModeLed.setOnMouseClicked(e -> {
            ThreadHelper.moveToFXThread(() -> {
                ObservableList<Node> children = areaPane.getChildren();
                boolean wasSelected = customModeLed.isSelected();
                if (!wasSelected) {
                    // This check keeps the area from being set again when it is already shown.
                    if (!children.contains(customArea)) {
                        children.setAll(customArea);
                    }
                } else {
                    children.clear();
                }

                customModeLed.setSelected(!wasSelected);
                UndecoratedStage.resizeWindowFromNode(this, false);
            });
        });

        // While custom mode is on, the basic form is both hidden and removed from layout, so only
        // one of the two inputs takes space.
        basicBox.visibleProperty().bind(customModeLed.selectedProperty().not());
        basicBox.managedProperty().bind(customModeLed.selectedProperty().not());

        // The switch starts invisible and topBox takes no layout space, so custom mode is
        // reachable only if both are shown again.
        customModeLed.setVisible(false);

        topBox.setManaged(false);

        addBtn.setOnAction(e -> {
            // On a false result the dialog stays open so the input can be corrected.
            boolean built = buildElement();
            if (built) {
                LogManager.getLogger().debug("Successfully built.");
                this.getStage().hide();
            } else {
                LogManager.getLogger().debug("User cancelled or something went wrong...");
            }
        });

        cancelBtn.setOnAction(e -> this.getStage().hide());
    }

    protected abstract String getDefaultName();

    protected abstract boolean buildElement();

    protected abstract SelfJsonConfigurator getSelfJsonConfigurator(VirtualDeviceFX virtualDeviceFX);

    /**
     * The node's whole inline style is replaced, so clearing the error also drops any other inline
     * style on the node.
     */
    protected void highlightError(Node n, boolean errorPresent) {
        if (errorPresent) {
            n.setStyle("-fx-border-width: 1; -fx-border-color: -alvetro-accent-red;");
        } else {
            n.setStyle("");
        }
    }

    protected Stage getStage() {
        // Only works while the panel sits in a scene whose window is a AlvetroStage. Otherwise the
        // cast throws.
        return (AlvetroStage) this.getScene().getWindow();
    }

}
