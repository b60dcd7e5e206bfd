/*
 * Abstract panel that lays out device channels as rows and groups as columns, with a header row of
 * group labels above them. The constructor reads GROUPS_NUMBER and then loads the
 * GroupAssignmentPane layout with this object as controller and a new StackPane as root. The
 * loader injects headerGrid and contentGrid and calls initialize, which fills both grids through
 * the two abstract factories. Those factories therefore run inside this constructor, before any
 * subclass field initialisers or constructor bodies have run.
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

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.utils.ProdigyBundle;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyGroupAssignmentPanel extends StackPane {
  protected static final double HEIGHT_HEADER = 180;

  private final StackPane rootPane;
  @FXML
  protected GridPane headerGrid;
  @FXML
  protected GridPane contentGrid;

  protected final VirtualDeviceFX virtualDeviceFX;

  protected final List<? extends ChannelFX> channels;

  @SuppressWarnings("FieldCanBeLocal")
  protected final int groupsNumber;

  protected final List<Text> groupLabels;

  public ProdigyGroupAssignmentPanel(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels) {
    this.virtualDeviceFX = virtualDeviceFX;
    this.channels = channels;
    this.groupLabels = new ArrayList<>();

    // This must be read before the layout loads, because initialize uses it as the column count.
    groupsNumber = virtualDeviceFX.getConstant("GROUPS_NUMBER");

    rootPane = new StackPane();

    FXMLLoader fxmlLoader = new FXMLLoader(ProdigyGroupAssignmentPanel.class.getClassLoader().getResource("layouts/prodigy/GroupAssignmentPane.fxml"));
    fxmlLoader.setResources(ProdigyBundle.getAllBundlesAbove());
    // Setting this object as controller makes the loader fill the @FXML grids and call initialize
    // during load.
    fxmlLoader.setController(this);
    fxmlLoader.setRoot(rootPane);

    try {
      fxmlLoader.load();
    } catch (IOException e) {
      // A failed load is only logged, so initialize never runs and the panel stays empty.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @FXML
  protected void initialize() {
    // Column 0 is reserved for channel names, so group i goes into column i + 1; with 8 groups the
    // labels fill columns 1 to 8.
    for(int i = 0; i < groupsNumber; ++i) {
      Node header = createGroupLabel(i);
      GridPaneUtilities.replaceNode(headerGrid, header, i + 1, 0);
    }

    // A fixed 18-pixel spacer occupies the column just after the last group.
    Region region = new Region();
    region.setPrefWidth(18);
    region.setMinWidth(18);
    region.setMaxWidth(18);
    GridPaneUtilities.replaceNode(headerGrid, region, groupsNumber + 1, 0);

    // Channel i becomes row i of contentGrid, with its name in column 0 and one createCell result
    // per group in columns 1 to groupsNumber.
    for(int i = 0; i < channels.size(); ++i) {
      ChannelFX channelFX = channels.get(i);

      Node channelLabel = createChannelLabel(channelFX);
      GridPaneUtilities.replaceNode(contentGrid, channelLabel, 0, i);

      for(int j = 0; j < groupsNumber; ++j) {
        Node cell = createCell(channelFX, j);
        GridPaneUtilities.replaceNode(contentGrid, cell, j + 1, i);
      }

      region = new Region();
      region.setPrefWidth(18);
      region.setMinWidth(18);
      region.setMaxWidth(18);
      GridPaneUtilities.replaceNode(headerGrid, region, groupsNumber + 1, 0);
    }

    rootPane.setPadding(new Insets(10));

    // The disable pane is added after rootPane so that it stacks on top of the grids.
    getChildren().addAll(rootPane,
                         new GroupAssignmentDisablePane(virtualDeviceFX));
  }

  private Node createChannelLabel(ChannelFX channelFX) {
    Label label = new Label();

    // Because the text is bound, renaming either label updates the row; for example, label "Mic 1"
    // with system label "In 1" reads "Mic 1 - (In 1)".
    label.textProperty().bind(Bindings.concat(channelFX.labelProperty(), " - (", channelFX.systemLabelProperty(), ")"));

    label.setTranslateX(5);

    return label;
  }

  /**
   * The group index is zero-based, from 0 to groupsNumber - 1, and the result is placed in header
   * column group + 1.
   */
  protected abstract Node createGroupLabel(int group);

  /**
   * The result is placed at column group + 1 of the channel's row; this is called once per channel
   * and group pair.
   */
  protected abstract Node createCell(ChannelFX channel, int group);
}
