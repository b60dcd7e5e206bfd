/*
 * Base panel for an automator dialog: it loads its FXML layout with itself as root and controller,
 * then adds a name field, a custom-mode toggle with a text area, and Add and Cancel handlers.
 * Subclasses supply the default name, the building step and the JSON configurator; Add hides the
 * window only when buildElement returns true. getStage expects the panel to sit in an
 * AlvetroStage.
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

  @FXML
  protected HBox topBox;
  @FXML
  protected GridPane grid;
  @FXML
  protected StackPane secondaryPane;
  @FXML
  protected StackPane areaPane;
  @FXML
  protected VBox basicBox;
  @FXML
  protected Button addBtn;
  @FXML
  protected Button cancelBtn;

  protected Configurator configurator;
  protected TextField nameField;
  protected OnOffLed customModeLed;
  protected TextArea customArea;

  protected BuildPanel(VirtualDeviceFX virtualDeviceFX, String fileName) {
    // Set before loading because FXMLLoader.load calls initialize, and with it getDefaultName,
    // inside this constructor.
    this.virtualDeviceFX = virtualDeviceFX;
    final FXMLLoader fxmlLoader = new FXMLLoader(getClass()
      .getClassLoader()
      .getResource("layouts/prodigy/automator/" + fileName));
    fxmlLoader.setRoot(this);
    fxmlLoader.setController(this);
    try {
      fxmlLoader.load();
    } catch (IOException e) {
      // A load failure is only logged, and construction still completes.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @FXML
  protected void initialize() {
    nameField = new TextField();
    nameField.setText(getDefaultName());
    // Refuses an edit when the new name is wholly non-ASCII (matches) or find locates a non-ASCII
    // run, so names are kept to ASCII.
    nameField.setTextFormatter(new TextFormatter<>(change -> {
      if (!change.isContentChange()) {
        return change;
      }
      String text = change.getControlNewText();
      String REGEX = "[^\\x00-\\x7F]+";
      Pattern pattern = Pattern.compile(REGEX);
      Matcher matcher = pattern.matcher(text);
      boolean matches = matcher.matches();
      boolean find = matcher.find();
      boolean cancel = matches || find;
      return cancel ? null : change;
    }));
    GUIHelper.setPrefWidth((nameField),225D);
    GridPaneUtilities.replaceNode(grid,nameField,1,0);

    customArea = new TextArea();
    GUIHelper.setPrefHeight(customArea,300D);

    // Acts as the custom-mode toggle: when selected, the free-text area stands in for the basic
    // fields.
    customModeLed = new OnOffLed(85D,28D);
    topBox.getChildren().add(customModeLed);
    customModeLed.removeStandardTextListener();
    customModeLed.setShowText(true);
    customModeLed.setText("CUSTOM MODE");
    customModeLed.setFont(FontManager.getFont("Arial Bold",10D));
    // Reads the old state before flipping it: unselected shows customArea as the only child of
    // areaPane, selected empties the pane, and the window is then resized to fit.
    customModeLed.setOnMouseClicked(event -> ThreadHelper.moveToFXThread(() -> {
      ObservableList<Node> children = areaPane.getChildren();
      boolean wasSelected = customModeLed.isSelected();
      if (!wasSelected) {
        if (!children.contains(customArea)) {
          children.setAll(customArea);
        }
      } else {
        children.clear();
      }
      customModeLed.setSelected(!wasSelected);
      UndecoratedStage.resizeWindowFromNode(this,false);
    }));

    // basicBox hides and stops taking layout space while custom mode is on.
    basicBox.visibleProperty().bind(customModeLed.selectedProperty().not());
    basicBox.managedProperty().bind(customModeLed.selectedProperty().not());
    // The toggle starts hidden and topBox takes no layout space, so custom mode starts off.
    customModeLed.setVisible(false);
    topBox.setManaged(false);

    addBtn.setOnAction(event -> {
      boolean built = buildElement();
      if (built) {
        LogManager.getLogger().debug("Successfully built.");
        getStage().hide();
      } else {
        LogManager.getLogger().debug("User cancelled or something went wrong...");
      }
    });
    cancelBtn.setOnAction(event -> {
      getStage().hide();
    });

  }

  protected abstract String getDefaultName();

  protected abstract boolean buildElement();

  protected abstract SelfJsonConfigurator getSelfJsonConfigurator(VirtualDeviceFX virtualDeviceFX);

  protected void highlightError(Node node, boolean inError) {
    if (inError) {
      // The colour is a looked-up CSS colour, resolved only where a stylesheet defines it;
      // clearing sets the inline style to empty, which drops any other inline style too.
      node.setStyle("-fx-border-width: 1; -fx-border-color: -alvetro-accent-red;");
    } else {
      node.setStyle("");
    }
  }

  protected Stage getStage() {
    // The panel must be in a scene whose window is a AlvetroStage. Otherwise this fails with a
    // null scene or a cast error.
    return (AlvetroStage) getScene().getWindow();
  }

}
