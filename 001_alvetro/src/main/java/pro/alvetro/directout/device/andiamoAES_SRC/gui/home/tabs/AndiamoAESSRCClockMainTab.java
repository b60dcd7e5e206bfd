/*
 * Builds the clock tab as a fixed-width grid: a header row, then one row per sync source, INT,
 * AES, WCK IN and MADI (indexes 0 to 3). Each row holds a source button, a status LED, a clock
 * base control, a clock range combo and a clock selector, all bound to the same virtual device.
 * While the rows are built, the clock base, range and selector controls are gathered into lists.
 * initSnapshot then wraps each list with its device property. The constructor must call addSync
 * for index 2 before initSnapshot, since only that call sets wckTermCheckBox.
 */
package pro.alvetro.directout.device.andiamoAES_SRC.gui.home.tabs;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.controls.AESSClockSourceStatus;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.AndiamoAESSRCHome;
import pro.alvetro.directout.gui.andiamo.button.SpecificClockBaseBtn;
import pro.alvetro.directout.gui.andiamo.checkbox.WCKTermCheckBox;
import pro.alvetro.directout.gui.andiamo.combobox.ClockRangeCmb;
import pro.alvetro.directout.gui.andiamo.combobox.InternalClockCmb;
import pro.alvetro.directout.gui.andiamo.led.ClockSelector;
import pro.alvetro.directout.gui.andiamo.led.StatusLedFactory;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoAESSRCClockMainTab extends TabStackPane {
  /**
   * Fixed width for the grid and its VBox; the five columns take 150 + 4 × 100 = 550 pixels of it.
   */
  private static final double WIDTH = 570;

  /**
   * Grid holding every row; column 0 is the source, 1 status, 2 clock base, 3 clock range and 4
   * clock master.
   */
  private final GridPane container;
  private final VirtualDeviceFX virtualDeviceFX;

  /**
   * Set only by the WCK IN row (index 2), and null until that row is built.
   */
  private CheckBox wckTermCheckBox;

  /**
   * Each list gets one control per sync row, in index order 0 to 3, so initSnapshot can wrap a
   * whole column at once.
   */
  private final List<Node> clockRangeList;
  private final List<Node> sampleRates;

  private final List<Node> clockMasters;

  public AndiamoAESSRCClockMainTab(AndiamoAESSRCHome home) {
    this.virtualDeviceFX = home.getVirtualDeviceFX();

    clockMasters = new ArrayList<>();
    sampleRates = new ArrayList<>();
    clockRangeList = new ArrayList<>();

    Label syncSourceLabel = new Label();
    Label statusLabel = new Label();
    Label sampleRateLabel = new Label();
    Label clockRangeLabel = new Label();
    Label clockMasterLabel = new Label();

    MultiBundle rb = DirectoutBundle.getAllBundlesAbove();

    syncSourceLabel.setText(rb.getString("sync_source"));
    statusLabel.setText(rb.getString("status"));
    sampleRateLabel.setText(rb.getString("clock_base"));
    clockRangeLabel.setText(rb.getString("clock_range"));
    clockMasterLabel.setText(rb.getString("clock_master"));

    container = new GridPane();

    // Title
    container.add(syncSourceLabel, 0, 0);
    container.add(statusLabel, 1, 0);
    container.add(sampleRateLabel, 2, 0);
    container.add(clockRangeLabel, 3, 0);
    container.add(clockMasterLabel, 4, 0);


    // The row and column constraints fix each cell: rows are 30 pixels high, the first column 150
    // pixels and the other four 100 pixels, all centred.
    container.getRowConstraints().add(new RowConstraints(30, 30, 30, Priority.ALWAYS, VPos.CENTER, true));
    container.getColumnConstraints().add(
        new ColumnConstraints(150.0, 150.0, 150.0,
            Priority.ALWAYS, HPos.CENTER, true));

    container.getColumnConstraints().add(
        new ColumnConstraints(100.0, 100.0, 100.0,
            Priority.ALWAYS, HPos.CENTER, true));

    container.getColumnConstraints().add(
        new ColumnConstraints(100.0, 100.0, 100.0,
            Priority.ALWAYS, HPos.CENTER, true));

    container.getColumnConstraints().add(
        new ColumnConstraints(100.0, 100.0, 100.0,
            Priority.ALWAYS, HPos.CENTER, true));

    container.getColumnConstraints().add(
        new ColumnConstraints(100.0, 100.0, 100.0,
            Priority.ALWAYS, HPos.CENTER, true));


    container.setPrefWidth(WIDTH);
    container.setMaxWidth(WIDTH);
    container.setMinWidth(WIDTH);

    container.setAlignment(Pos.CENTER);
    container.getRowConstraints().add(new RowConstraints(30, 30, 30, Priority.ALWAYS, VPos.CENTER, true));

    // The index sets both the grid row (index + 1) and the device channel each control reads; the
    // labels are fixed strings.
    addSync(0, "INT");
    addSync(1, "AES");
    addSync(2, "WCK IN");
    addSync(3, "MADI");

    setPadding(new Insets(10));

    setAlignment(Pos.CENTER);
    VBox v = new VBox(container);

    // Fixed dimension
    v.setPrefWidth(WIDTH);
    v.setMaxWidth(WIDTH);
    v.setMinWidth(WIDTH);
    getChildren().add(v);

    // Runs last, once every row exists, because it reads the filled control lists and the WCK
    // termination checkbox.
    initSnapshot();
  }

  private void addSync(int index, String label) {
    ReadOnlyLed led;
    // The AES row (index 1) uses its own status LED; the other rows get one from StatusLedFactory
    // for their index.
    if (index == 1) {
      led = new AESSClockSourceStatus(virtualDeviceFX);
    } else {
      led = StatusLedFactory.getLed(virtualDeviceFX, index);
    }


    InternalClockCmb cmb = new InternalClockCmb(virtualDeviceFX);

    SpecificClockBaseBtn sampleRateCmb =
        new SpecificClockBaseBtn(virtualDeviceFX, index);
    ClockRangeCmb clockRangeCmb = new ClockRangeCmb(virtualDeviceFX, index);
    ClockSelector clockSelector =
        new ClockSelector(virtualDeviceFX, index);

    ReadOnlyButton input = new ReadOnlyButton(virtualDeviceFX, "", 160, 25);

    // The WCK IN row shows its label and the termination checkbox as the button graphic.
    // setMouseTransparent(false) lets clicks reach the button and so the checkbox inside it.
    if (index == 2) {
      Label wckLabel = new Label(label + "  ");
      wckTermCheckBox = new WCKTermCheckBox(virtualDeviceFX);

      HBox hBox = new HBox(wckLabel, wckTermCheckBox);
      hBox.setAlignment(Pos.CENTER);
      input.setGraphic(hBox);

      input.setMouseTransparent(false);
    } else {
      input.setText(label);
    }


    container.getRowConstraints().add(new RowConstraints(30, 30, 30, Priority.ALWAYS, VPos.CENTER, true));
    // Row 0 holds the headers, so source index n goes in row n + 1; for example MADI (3) goes in
    // row 4.
    container.add(input, 0, index + 1);
    container.add(led, 1, index + 1);

    // The INT row (index 0) takes InternalClockCmb as its clock base and the others take
    // SpecificClockBaseBtn. Whichever control is placed is the one recorded in sampleRates.
    if (index == 0) {
      container.add(cmb, 2, index + 1);
      sampleRates.add(cmb);
    } else {
      container.add(sampleRateCmb, 2, index + 1);
      sampleRates.add(sampleRateCmb);
    }
    container.add(clockRangeCmb, 3, index + 1);
    container.add(clockSelector, 4, index + 1);


    clockRangeList.add(clockRangeCmb);
    clockMasters.add(clockSelector);
  }

  private void initSnapshot() {

    PropertyFX wckTerm75OhmProperty =
        virtualDeviceFX.getProperty("WCKTerm75Ohm");

    // The termination property is wrapped around the checkbox's parent, the HBox built in addSync,
    // rather than the whole grid.
    SnapshotComponentWrapper.wrap(virtualDeviceFX, wckTerm75OhmProperty,
        wckTermCheckBox.getParent(), wckTermCheckBox);

    PropertyFX clockRange =
        virtualDeviceFX.getProperty("clockRange");
    // Each of the other three properties wraps a whole column of four controls with the grid as
    // parent: clockRange the range combos, syncSource the clock selectors and sampleRate the clock
    // base controls.
    SnapshotComponentWrapper.wrap(virtualDeviceFX, clockRange, container,
        clockRangeList.toArray(new Node[0]));

    PropertyFX syncSourceProperty =
        virtualDeviceFX.getProperty("syncSource");

    SnapshotComponentWrapper.wrap(virtualDeviceFX, syncSourceProperty,
        container, clockMasters.toArray(new Node[0]));

    PropertyFX sampleRate =
        virtualDeviceFX.getProperty("sampleRate");

    SnapshotComponentWrapper.wrap(virtualDeviceFX, sampleRate,
        container, sampleRates.toArray(new Node[0]));
  }
}
