/*
 * Abstract panel that loads the GroupAssignmentPane layout and fills two grids. The header grid
 * gets one label per group and the content grid gets one row per channel, holding a channel label
 * and one subclass-made cell per group. The finished grid pane sits under a
 * GroupAssignmentDisablePane overlay. The layout's initialize hook runs inside this constructor,
 * so createGroupLabel and createCell are called before any subclass field initializer or
 * constructor body has run. Overrides may therefore rely only on the fields stored here.
 */
package pro.alvetro.directout.gui.prodigy.groups;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.utils.ProdigyBundle;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyGroupAssignmentPanel extends StackPane {

  private final StackPane rootPane;

  /**
   * Read from the device constant GROUPS_NUMBER; it sets both the header column count and the
   * cells per channel row.
   */
  protected final int groupsNumber;

  @FXML
  protected GridPane headerGrid;

  @FXML
  protected GridPane contentGrid;

  protected final VirtualDeviceFX virtualDeviceFX;

  /**
   * One content row per entry, in list order; an empty list leaves only the header.
   */
  protected final List<? extends ChannelFX> channels;

  protected final List<Text> groupLabels;

  public ProdigyGroupAssignmentPanel(VirtualDeviceFX virtualDeviceFX,
      List<? extends ChannelFX> channels) {

    // These fields must be set before fxmlLoader.load(), because load calls initialize, which
    // reads groupsNumber and channels.
    this.virtualDeviceFX = virtualDeviceFX;
    this.channels = channels;
    groupLabels = new ArrayList<>();
    groupsNumber = virtualDeviceFX.getConstant("GROUPS_NUMBER");

    rootPane = new StackPane();

    // load fxml
    FXMLLoader
        fxmlLoader = new FXMLLoader(ProdigyGroupAssignmentPanel.class.getClassLoader()
            .getResource("layouts/prodigy/GroupAssignmentPane.fxml"));

    // set bundles
    fxmlLoader.setResources(
        ProdigyBundle.getAllBundlesAbove()
    );

    fxmlLoader.setController(this);
    fxmlLoader.setRoot(rootPane);

    try {
      fxmlLoader.load();
    } catch (IOException exception) {

      // A missing or broken layout aborts construction with an unchecked exception instead of
      // leaving an empty panel.
      throw new RuntimeException(exception);

    }

  }

  @FXML
  protected void initialize() {

    // initialize header
    for (int i = 0; i < groupsNumber; i++) {

      Node groupHeaderNode = createGroupLabel(i);
      // Column 0 is left for channel labels, so group i goes to column i + 1; with 4 groups the
      // labels fill columns 1 to 4.
      GridPaneUtilities.replaceNode(headerGrid, groupHeaderNode, i + 1, 0);

    }

    Region region = new Region();
    region.setPrefWidth(18);
    region.setMinWidth(18);
    region.setMaxWidth(18);
    // Fixed 18-pixel spacer just past the last group column, column 5 when there are 4 groups.
    GridPaneUtilities.replaceNode(headerGrid, region, groupsNumber + 1, 0);

    for (int i = 0; i < channels.size(); i++) {

      ChannelFX channelFX = channels.get(i);

      Node channelLabel = createChannelLabel(channelFX);
      GridPaneUtilities.replaceNode(contentGrid, channelLabel, 0, i);

      for (int j = 0; j < groupsNumber; j++) {

        Node cell = createCell(channelFX, j);
        // Row i holds channel i, and group j goes to column j + 1 so it lines up under its header
        // label.
        GridPaneUtilities.replaceNode(contentGrid, cell, j + 1, i);

      }

      Region channelRegion = new Region();
      channelRegion.setPrefWidth(18);
      channelRegion.setMinWidth(18);
      channelRegion.setMaxWidth(18);
      GridPaneUtilities.replaceNode(headerGrid, channelRegion, groupsNumber + 1, 0);

    }

    rootPane.setPadding(new Insets(10));
    // Added after rootPane, so the disable overlay is drawn on top of the grids.
    getChildren().addAll(
        rootPane,
        new GroupAssignmentDisablePane(virtualDeviceFX)
    );

  }

  private Node createChannelLabel(ChannelFX channelFX) {

    Label label = new Label();
    // The text follows both properties, so a label "Kick" with system label "In 1" shows "Kick -
    // (In 1)" and updates when either one changes.
    label.textProperty().bind(
        Bindings.concat(
            channelFX.labelProperty(),
            " - (",
            channelFX.systemLabelProperty(),
            ")"
        )
    );
    label.setTranslateX(5);
    return label;
  }

  protected abstract Node createGroupLabel(int index);

  protected abstract Node createCell(ChannelFX channelFX, int i);

}
