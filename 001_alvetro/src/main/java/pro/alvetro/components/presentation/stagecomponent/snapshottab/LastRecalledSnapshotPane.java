/*
 * A padded panel that puts a "Last Recalled Snapshot" caption next to, or above, a
 * LastRecalledSnapshotControls, depending on the orientation. In the vertical layout an orange
 * warning appears below, only while non-compliant recall is enabled, and the window is resized
 * each time that flag flips. A right click opens a context menu with twelve entries; each adds a
 * new snapshot spill element to the matching custom panel.
 */
package pro.alvetro.components.presentation.stagecomponent.snapshottab;

import java.util.Collections;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.stage.Window;

import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.spillstage.SnapshotSpillBuildingElement;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.SnapshotService;

public class LastRecalledSnapshotPane extends StackPane {
  /**
   * Default width passed to the controls by the three-argument constructor.
   */
  public static final double WIDTH_CONTROLS=230d;
  private final ContextMenu contextMenu;
  private final VirtualDeviceFX virtualDeviceFX;

  public LastRecalledSnapshotPane(VirtualDeviceFX virtualDeviceFX, boolean showControls, Orientation orientation) {
    this(virtualDeviceFX, showControls, orientation, WIDTH_CONTROLS);
  }

  public LastRecalledSnapshotPane(VirtualDeviceFX virtualDeviceFX, boolean showControls, Orientation orientation, double controlsWidth) {
    this.virtualDeviceFX=virtualDeviceFX;
    setPadding(new Insets(5,5,5,5));

    //label
    Label snapshotLabel=new Label("Last Recalled Snapshot");
    snapshotLabel.setFont(FontManager.getFont("Arial", 14));
    snapshotLabel.setStyle("-fx-text-fill: -fx-high-contrast-text");

    Label configModeWarningLabel=new Label("Configuration Mode Active\nSnapshots are recalled with FULL SCOPE SET");
    configModeWarningLabel.setTextFill(ColorManager.orange);
    configModeWarningLabel.setTextAlignment(TextAlignment.CENTER);

    LastRecalledSnapshotControls controls=new LastRecalledSnapshotControls(virtualDeviceFX, showControls, controlsWidth);

    //root
    if(Objects.equals(orientation,Orientation.HORIZONTAL)) {
      HBox.setHgrow(snapshotLabel, Priority.ALWAYS);
      HBox.setHgrow(controls, Priority.ALWAYS);
      // The controls keep their fixed width; in a narrow pane the caption wraps instead of being cut.
      snapshotLabel.setWrapText(true);

      HBox root=new HBox(7.5d, snapshotLabel, controls);
      root.setAlignment(Pos.CENTER);
      getChildren().addAll(root);
    } else {
      VBox.setVgrow(snapshotLabel, Priority.ALWAYS);
      VBox.setVgrow(controls, Priority.ALWAYS);
      SnapshotService snapshotService=virtualDeviceFX.getSnapshotService();

      // Binding managed as well as visible means a hidden warning also takes no layout space.
      configModeWarningLabel.managedProperty().bind(snapshotService.enableNotCompliantRecallProperty());
      configModeWarningLabel.visibleProperty().bind(snapshotService.enableNotCompliantRecallProperty());

      VBox root=new VBox(2.5d, snapshotLabel, controls, configModeWarningLabel);
      // -1 is Region.USE_COMPUTED_SIZE, so the minimum height follows the content.
      root.setMinHeight(-1);
      // Showing or hiding the warning changes the root's height, so the window is resized to fit
      // on every flag change.
      snapshotService.enableNotCompliantRecallProperty().addListener((InvalidationListener)observable->UndecoratedStage.resizeWindowFromNode(root));
      root.setAlignment(Pos.CENTER);
      getChildren().addAll(root);
    }

    Menu customPanelsMenu=new Menu("Custom Panels");
    // Panels are indexed 0 to 11, and the entry text shows 1-based numbers: i=0 reads "Add to
    // <label> (#1)". The text follows later label edits through the binding.
    for(int i=0; i<12; i++) {
      MenuItem menuItem=new MenuItem();
      CustomPanelFX customPanelFX=CustomPanelFX.getCustomPanelFX(i);
      // Effectively final copy of the loop index for the lambda.
      int finalIdx=i;
      menuItem.textProperty().bind(Bindings.createStringBinding(() -> "Add to "+customPanelFX.getLabel()+" (#"+(finalIdx+1)+")",customPanelFX.labelProperty()));
      menuItem.setOnAction(event -> {
        // Each click builds a new element and child, so repeated clicks hand separate children to
        // the panel.
        SnapshotSpillBuildingElement buildingElement=new SnapshotSpillBuildingElement(virtualDeviceFX);
        CustomPanelChildFX child=CustomPanelChildFX.create(buildingElement);
        customPanelFX.addTo(Collections.singletonList(child));
      });
      customPanelsMenu.getItems().add(menuItem);
    }

    // Built once and reused for every right click.
    contextMenu=new ContextMenu();
    contextMenu.getItems().add(customPanelsMenu);

    // Only the secondary button opens the menu. The scene and window checks skip clicks while the
    // pane is not shown in a window.
    addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
      if(!Objects.equals(event.getButton(), MouseButton.SECONDARY)) return;
      Scene scene=getScene();
      if(scene==null) return;
      Window window=scene.getWindow();
      if(window==null) return;

      // The menu opens at the click's screen coordinates.
      contextMenu.show(window,event.getScreenX(),event.getScreenY());
    });
  }
}
