/*
 * Builds the flex channel settings page: 64 DSP channels split into four columns of 16. Each
 * column is a grid that pairs a live-bound channel label with a channel style combo box. Over each
 * column lie two license panes, and each covers eight rows under its own DSP license index. The
 * columns sit side by side in an HBox with vertical separators between them.
 */
package pro.alvetro.directout.gui.ace.home.tab.dsp.setting;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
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
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.cmb.AceChannelStyleComboBox;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceDspChannelsSettingsTab extends TabStackPane {
  /**
   * NUM_COLS * NUM_ROWS = 64 channels; getFlexChannels must hold at least that many, or subList
   * throws.
   */
  public static final int NUM_COLS = 4;
  public static final int NUM_ROWS = 16;
  private final AceHome home;

  public AceDspChannelsSettingsTab(final AceHome home) {
    this.home = home;
    init();
  }

  private void init() {
    final HBox hBox = new HBox(15.0);
    hBox.setAlignment(Pos.CENTER);
    
    for (int i = 0; i < NUM_COLS; i++) {
      final Node column = createColumn(i);
      hBox.getChildren().add(column);
      
      // Adds a separator only between columns, giving three for four columns.
      if (i < NUM_COLS - 1) {
        final Separator separator = new Separator();
        separator.setOrientation(Orientation.VERTICAL);
        GUIHelper.setPrefWidth(separator, 1.0);
        hBox.getChildren().add(separator);
      }
    }
    
    getChildren().setAll(hBox);
    setPadding(new Insets(15.0));
  }

  private Node createColumn(final int idx) {
    final GridPane gridPane = new GridPane();
    gridPane.setVgap(5.0);

    // First column: a preferred width of 170, with min and max set to USE_PREF_SIZE
    // (NEGATIVE_INFINITY), left aligned. Second column: -1, the computed size, never grows, right
    // aligned.
    gridPane.getColumnConstraints().addAll(new ColumnConstraints(Double.NEGATIVE_INFINITY, 170.0,
                                                                 Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.LEFT, true),
                                           new ColumnConstraints(-1.0, -1.0, -1.0, Priority.NEVER, HPos.RIGHT, true));

    final VirtualDeviceFX virtualDeviceFX = this.home.getVirtualDeviceFX();
    final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    final AceDspFacade dspFacade = theFacade.getDspFacade();
    
    // First zero-based channel of this column, e.g. idx 2 gives channels 32 to 47.
    final int start = idx * NUM_ROWS;
    final List<AceFlexChannelFX> dspChannels = dspFacade.getFlexChannels().subList(start, start + NUM_ROWS);
    for (int i = 0; i < dspChannels.size(); i++) {
      final AceFlexChannelFX channelFX = dspChannels.get(i);
      
      final Label label = new Label();
      // The binding keeps the text current when the channel label changes; for idx 2 and i 0 it
      // shows "33 - " followed by the label.
      label.textProperty().bind(Bindings.concat(start + i + 1, " - ", channelFX.labelProperty()));
      
      // The combo box takes the zero-based channel index, while the label shows it one-based.
      final AceChannelStyleComboBox comboBox = new AceChannelStyleComboBox(virtualDeviceFX, start + i);
      
      gridPane.add(label, 0, i);
      gridPane.add(comboBox, 1, i);
    }

    final AceLicensesFacade licensesFacade = theFacade.getLicensesFacade();
    final LicenseDisablePane disablePaneUpper = new LicenseDisablePane(virtualDeviceFX);
    // Each column maps to two consecutive DSP licenses, idx * 2 for the upper half and idx * 2 + 1
    // for the lower half; column 3 uses licenses 6 and 7.
    ReadOnlyBooleanProperty validProperty = licensesFacade.dspLicenseValidProperty(idx * 2);
    disablePaneUpper.changeBindings(validProperty);
    
    final LicenseDisablePane disablePaneLower = new LicenseDisablePane(virtualDeviceFX);
    final ReadOnlyBooleanProperty validPropertyLower = licensesFacade.dspLicenseValidProperty(idx * 2 + 1);
    disablePaneLower.changeBindings(validPropertyLower);

    // Each pane spans both columns and eight rows, rows 0 to 7 and 8 to 15. Added after the
    // controls, they are drawn above them.
    gridPane.add(disablePaneUpper, 0, 0, 2, 8);
    gridPane.add(disablePaneLower, 0, 8, 2, 8);

    return new StackPane(gridPane);
  }

}
