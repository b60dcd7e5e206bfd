/*
 * Lays out a grid of DSP plugin tiles, one for each facade in the list. The facades fill columns
 * top to bottom, each column holding rowNum rows, with a vertical separator between columns. Each
 * row holds a number label, a tile made by the subclass's buildPlugin, and a name label bound to
 * the facade. All tiles share one list, and delete disposes every tile in it.
 */
package pro.alvetro.directout.gui.prodigy.dsp;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import pro.alvetro.components.facade.DomainFacade;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyDspBasePluginPane extends TabStackPane {

  protected final ProdigyHome home;
  protected final ProdigyData.IPluginType pluginType;
  /**
   * Its order sets each tile's position and number: entry i goes to column i / rowNum, row i %
   * rowNum.
   */
  protected final List<? extends DomainFacade> facadeList;
  protected final int rowNum;
  protected final int colNum;
  /**
   * Added to each displayed number and to the plugin index in each PluginReference, so a pane can
   * show a later block of plugins.
   */
  private final int idxOffset;
  /**
   * One list is shared by reference with every tile, so once init ends each tile sees all tiles in
   * the pane.
   */
  protected ArrayList<ProdigyDspPlugin> pluginsList;

  public static final int NUM_ROW_DEFAULT = 8;
  public static final int NUM_COL_DEFAULT = 4;

  protected ProdigyDspBasePluginPane(ProdigyHome home,
                                     ProdigyData.IPluginType pluginType,
                                     List<? extends DomainFacade> facadeList,
                                     int row, int col, int offset) {
    this.home = home;
    this.pluginType = pluginType;
    this.facadeList = facadeList;
    rowNum = row;
    colNum = col;
    idxOffset = offset;
    // Runs from the constructor, so buildPlugin is called before any subclass field initialisers
    // have run.
    init();
  }

  ProdigyDspBasePluginPane(ProdigyHome home,
                           ProdigyData.IPluginType pluginType,
                           List<? extends DomainFacade> facadeList) {
    this(home, pluginType, facadeList, NUM_ROW_DEFAULT, NUM_COL_DEFAULT, 0);
  }

  private void init() {
    HBox hBox = new HBox(15d);
    hBox.setAlignment(Pos.CENTER);

    pluginsList = new ArrayList<>();

    for (int i = 0; i < colNum; i++) {
      hBox.getChildren().add(createColumn(i));
      // Adds separators only between columns, so colNum columns get colNum - 1 separators.
      if (i < colNum - 1) {
        Separator separator = new Separator();
        separator.setOrientation(Orientation.VERTICAL);
        GUIHelper.setPrefWidth(separator, 1d);
        hBox.getChildren().add(separator);
      }
    }

    getChildren().setAll(hBox);
    setPadding(new Insets(15));
  }

  private Node createColumn(int idx) {
    GridPane gridPane = new GridPane();
    gridPane.setVgap(5d);
    gridPane.getColumnConstraints().addAll(
            new ColumnConstraints(Double.NEGATIVE_INFINITY, 30d, Double.NEGATIVE_INFINITY,
                    Priority.ALWAYS, HPos.RIGHT, true),
            new ColumnConstraints(Double.NEGATIVE_INFINITY, 66.1d, Double.NEGATIVE_INFINITY,
                    Priority.ALWAYS, HPos.CENTER, true),
            new ColumnConstraints(Double.NEGATIVE_INFINITY, 180d, Double.NEGATIVE_INFINITY,
                    Priority.ALWAYS, HPos.LEFT, true)
    );

    int facadeListSize = facadeList.size();
    // Both bounds are clamped to the list size. With 8 rows and 20 facades, column 2 shows entries
    // 16 to 19, and column 3 gets start = end = 20, so it stays empty.
    int startIdx = Math.min(idx * rowNum, facadeListSize);
    int toIndex = Math.min(startIdx + rowNum, facadeListSize);

    for (int i = startIdx; i < toIndex; i++) {
      DomainFacade pluginFacade = facadeList.get(i);
      // Integer addition runs before string concatenation, so i = 0 with offset 8 gives "9 - ".
      Label number = new Label(i + 1 + idxOffset + " - ");

      ProdigyDspPlugin plugin;
      plugin = buildPlugin(home.getVirtualDeviceFX(),
              new PluginReference(pluginType.getCode(), i + idxOffset), true, true);
      pluginsList.add(plugin);
      // This is the list still being filled, not a copy, so tiles built earlier also see tiles
      // added later.
      plugin.setPluginsList(pluginsList);

      Label label = new Label();
      GridPane.setMargin(label, new Insets(0, 0, 0, 5));
      label.textProperty().bind(pluginFacade.labelProperty());

      gridPane.add(number, 0, i - startIdx);
      gridPane.add(plugin, 1, i - startIdx);
      gridPane.add(label, 2, i - startIdx);
    }

    return gridPane;
  }

  @Override
  protected void delete() {
    super.delete();
    // Tiles are disposed after the base teardown, which lets each subclass tile release its own
    // resources.
    for (ProdigyDspPlugin plugin : pluginsList) {
      plugin.dispose();
    }
  }

  protected abstract ProdigyDspPlugin buildPlugin(VirtualDeviceFX virtualDeviceFX,
                                                  PluginReference reference,
                                                  boolean snapshotWrap, boolean contextMenu);

}
