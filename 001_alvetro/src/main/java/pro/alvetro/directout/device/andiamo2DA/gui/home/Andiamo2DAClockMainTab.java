/*
 * Builds the sync tab as a fixed-width grid with a header row and one row per sync source (INT,
 * WCK IN, MADI). Each row holds a source button, a status LED, a clock base control, a clock range
 * box and a clock master selector. addSync fills the row at rowIdx and collects the controls of
 * three columns into lists. initSnapshot then binds those lists to the clockRange, syncSource and
 * sampleRate properties through SnapshotComponentWrapper, and binds the word clock termination
 * checkbox to WCKTerm75Ohm. The constructor must finish every addSync call before initSnapshot,
 * because the lists and the checkbox are only filled there.
 */
package pro.alvetro.directout.device.andiamo2DA.gui.home;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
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
import pro.alvetro.directout.gui.andiamo.button.SpecificClockBaseBtn;
import pro.alvetro.directout.gui.andiamo.checkbox.WCKTermCheckBox;
import pro.alvetro.directout.gui.andiamo.combobox.ClockRangeCmb;
import pro.alvetro.directout.gui.andiamo.combobox.InternalClockCmb;
import pro.alvetro.directout.gui.andiamo.led.ClockSelector;
import pro.alvetro.directout.gui.andiamo.led.StatusLedFactory;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2DAClockMainTab extends TabStackPane {
    private static final double WIDTH = 570;
    private static final double HEIGHT = 150;
    private final GridPane container;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Next free grid row. It starts at 1 because row 0 holds the header labels, and each addSync
     * call uses it and then increments it, so the three sources land in rows 1, 2 and 3.
     */
    private int rowIdx = 1;

    /**
     * Column controls gathered by addSync in row order, so initSnapshot can wrap a whole column
     * against one device property.
     */
    private final List<Node> clockRangeList;
    private final List<Node> sampleRates;
    private final List<Node> clockMasters;
    /**
     * Set only by the addSync call with index 2; initSnapshot dereferences it, so dropping that
     * call would throw NullPointerException.
     */
    private WCKTermCheckBox wckTermCheckBox;

    public Andiamo2DAClockMainTab(Andiamo2DAHome deviceDetails) {
        virtualDeviceFX = deviceDetails.getVirtualDeviceFX();

        this.clockMasters = new ArrayList<>();
        this.clockRangeList = new ArrayList<>();
        this.sampleRates = new ArrayList<>();

        Label sourceLabel = new Label();
        Label statusLabel = new Label();
        Label sampleRateLabel = new Label();
        Label clockRangeLabel = new Label();
        Label clockLabel = new Label();
        // Header texts come from the combined resource bundles, so the header row follows the
        // loaded locale.
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();

        sourceLabel.setText(bundle.getString("sync_source"));
        statusLabel.setText(bundle.getString("status"));
        sampleRateLabel.setText(bundle.getString("clock_base"));
        clockRangeLabel.setText(bundle.getString("clock_range"));
        clockLabel.setText(bundle.getString("clock_master"));

        container = new GridPane();
        container.add(sourceLabel, 0, 0);
        container.add(statusLabel, 1, 0);
        container.add(sampleRateLabel, 2, 0);
        container.add(clockRangeLabel, 3, 0);
        container.add(clockLabel, 4, 0);

        container.getRowConstraints().add(new RowConstraints(30, 30, 30, Priority.ALWAYS, VPos.CENTER, true));
        // Fixed column widths of 150 for the source column and 100 for each of the other four add
        // up to 550, which fits inside the 570 WIDTH.
        container.getColumnConstraints().add(new ColumnConstraints(150, 150, 150, Priority.ALWAYS, HPos.CENTER, true));
        container.getColumnConstraints().add(new ColumnConstraints(100, 100, 100, Priority.ALWAYS, HPos.CENTER, true));
        container.getColumnConstraints().add(new ColumnConstraints(100, 100, 100, Priority.ALWAYS, HPos.CENTER, true));
        container.getColumnConstraints().add(new ColumnConstraints(100, 100, 100, Priority.ALWAYS, HPos.CENTER, true));
        container.getColumnConstraints().add(new ColumnConstraints(100, 100, 100, Priority.ALWAYS, HPos.CENTER, true));
        // Equal min, preferred and max widths pin the grid at 570 so the columns never stretch.
        container.setPrefWidth(WIDTH);
        container.setMaxWidth(WIDTH);
        container.setMinWidth(WIDTH);

        container.setAlignment(Pos.CENTER);

        container.getRowConstraints().add(new RowConstraints(30, 30, 30, Priority.ALWAYS, VPos.CENTER, true));
        // The first argument is passed to every per-row widget as its source index; rows are
        // placed in call order, not by index, and index 1 gets no row.
        addSync(0, "INT");
        addSync(2, "WCK IN");
        addSync(3, "MADI");

        setPadding(new Insets(10));
        setAlignment(Pos.CENTER);

        VBox vBox = new VBox(container);
        vBox.setPrefWidth(WIDTH);
        vBox.setMaxWidth(WIDTH);
        vBox.setMinWidth(WIDTH);
        getChildren().add(vBox);

        // Must come after the addSync calls, which fill the column lists and create the checkbox
        // that this step wraps.
        initSnapshot();
    }

    /**
     * Adds one grid row for a sync source, where index is the source number handed to the per-row
     * widgets and name is the button text. Index 0 puts InternalClockCmb in the clock base column
     * and any other index puts SpecificClockBaseBtn there. Index 2 replaces the button text with a
     * label plus the termination checkbox.
     */
    private void addSync(int index, String name) {
        ReadOnlyLed statusLed = StatusLedFactory.getLed(virtualDeviceFX, index);
        InternalClockCmb internalClockCmb = new InternalClockCmb(virtualDeviceFX);
        SpecificClockBaseBtn clockBaseBtn = new SpecificClockBaseBtn(virtualDeviceFX, index);
        ClockRangeCmb clockRangeCmb = new ClockRangeCmb(virtualDeviceFX, index);
        ClockSelector clockSelector = new ClockSelector(virtualDeviceFX, index);

        var syncSourceButton = new ReadOnlyButton(
                virtualDeviceFX,
                "",
                160,
                25);

        // The word clock input row carries the 75 Ohm termination checkbox
        if (index == 2) {
            Label label = new Label(name + "  ");
            this.wckTermCheckBox = new WCKTermCheckBox(virtualDeviceFX);
            var enableWCKTerminatorCheckBox = wckTermCheckBox;
            HBox graphic = new HBox(label, enableWCKTerminatorCheckBox);
            graphic.setAlignment(Pos.CENTER);
            syncSourceButton.setGraphic(graphic);
            // Turns mouse transparency off for this row so clicks can reach the checkbox embedded
            // in the button's graphic.
            syncSourceButton.setMouseTransparent(false);
        } else {
            syncSourceButton.setText(name);
        }
        container.getRowConstraints().add(new RowConstraints(30, 30, 30, Priority.ALWAYS, VPos.CENTER, true));
        this.container.add(syncSourceButton, 0, rowIdx);
        this.container.add(statusLed, 1, rowIdx);

        if (index == 0) {
            this.container.add(internalClockCmb, 2, rowIdx);
            sampleRates.add(internalClockCmb);
        } else {
            this.container.add(clockBaseBtn, 2, rowIdx);
            sampleRates.add(clockBaseBtn);
        }
        this.container.add(clockRangeCmb, 3, rowIdx);
        this.container.add(clockSelector, 4, rowIdx);
        clockRangeList.add(clockRangeCmb);
        clockMasters.add(clockSelector);
        // Advancing here keeps each call on its own row; skipping it would stack controls on the
        // same cells.
        rowIdx++;
    }

    private void initSnapshot() {
        PropertyFX WCKTerm75OhmProperty = virtualDeviceFX.getProperty("WCKTerm75Ohm");
        // The checkbox's own parent, the HBox built in addSync, is the wrapper container here,
        // while the column wrappers below use the whole grid.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, WCKTerm75OhmProperty, wckTermCheckBox.getParent(), wckTermCheckBox);

        PropertyFX clockRange = virtualDeviceFX.getProperty("clockRange");
        // A zero-length array makes toArray return a new Node array of the right size, here three
        // controls, one per row.
        Node[] clockRangeNodes = clockRangeList.toArray(new Node[0]);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, clockRange, container, clockRangeNodes);

        PropertyFX syncSourceProperty = virtualDeviceFX.getProperty("syncSource");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, syncSourceProperty, container, clockMasters.toArray(new Node[0]));

        PropertyFX sampleRate = virtualDeviceFX.getProperty("sampleRate");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, sampleRate, container, sampleRates.toArray(new Node[0]));
    }

}
