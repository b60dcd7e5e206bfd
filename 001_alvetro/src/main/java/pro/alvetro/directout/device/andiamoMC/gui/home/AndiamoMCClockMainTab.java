/*
 * Builds the sync tab: a fixed-width grid with a header row and one row for each sync source
 * (internal, word clock in, MADI). Each row holds a source button, a status LED, a clock base
 * control, a clock range combo and a clock master selector. While rows are added, the clock range,
 * clock master and clock base controls are collected into three lists, so each device property can
 * later be wrapped for snapshots across all rows at once. The constructor must add the rows before
 * initSnapshot runs, because the snapshot step uses the word clock checkbox and the filled lists.
 */
package pro.alvetro.directout.device.andiamoMC.gui.home;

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

public class AndiamoMCClockMainTab extends TabStackPane {

    /**
     * Also the pinned width of the outer VBox; the five columns below take 150 + 4 × 100 = 550 of
     * it.
     */
    private static final double WIDTH = 570.D;

    private final GridPane container;

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Next free grid row. Row 0 holds the headers, so the three sync sources land in rows 1, 2 and
     * 3.
     */
    private int rowIdx = 1;

    /**
     * Set only when the source with index 2 is added. initSnapshot dereferences it, so that row
     * must exist first.
     */
    private WCKTermCheckBox wckTermCheckBox;

    /**
     * These three lists are filled in row order by addSync and read by initSnapshot.
     */
    private final List<Node> clockRangeList;
    private final List<Node> clockMasters;
    private final List<Node> sampleRates;

    public AndiamoMCClockMainTab(AndiamoMCHome andiamoMCHome) {
        this.virtualDeviceFX = andiamoMCHome.getVirtualDeviceFX();

        this.clockMasters = new ArrayList<>();
        this.clockRangeList = new ArrayList<>();
        this.sampleRates = new ArrayList<>();

        Label syncSource = new Label();
        Label status = new Label();
        Label clockBase = new Label();
        Label clockRange = new Label();
        Label clockMaster = new Label();
        MultiBundle allBundlesAbove = DirectoutBundle.getAllBundlesAbove();
        syncSource.setText(allBundlesAbove.getString("sync_source"));
        status.setText(allBundlesAbove.getString("status"));
        clockBase.setText(allBundlesAbove.getString("clock_base"));
        clockRange.setText(allBundlesAbove.getString("clock_range"));
        clockMaster.setText(allBundlesAbove.getString("clock_master"));

        this.container = new GridPane();

        container.add(syncSource, 0, 0);
        container.add(status, 1, 0);
        container.add(clockBase, 2, 0);
        container.add(clockRange, 3, 0);
        container.add(clockMaster, 4 , 0);

        container.getRowConstraints().add(new RowConstraints(30, 30, 30, Priority.ALWAYS, VPos.CENTER, true));
        // Column widths are fixed (min = pref = max), so the headers stay aligned over the
        // controls in each row.
        container.getColumnConstraints().add(new ColumnConstraints(150, 150, 150, Priority.ALWAYS, HPos.CENTER, true));
        container.getColumnConstraints().add(new ColumnConstraints(100, 100, 100, Priority.ALWAYS, HPos.CENTER, true));
        container.getColumnConstraints().add(new ColumnConstraints(100, 100, 100, Priority.ALWAYS, HPos.CENTER, true));
        container.getColumnConstraints().add(new ColumnConstraints(100, 100, 100, Priority.ALWAYS, HPos.CENTER, true));
        container.getColumnConstraints().add(new ColumnConstraints(100, 100, 100, Priority.ALWAYS, HPos.CENTER, true));

        container.setPrefWidth(WIDTH);
        container.setMaxWidth(WIDTH);
        container.setMinWidth(WIDTH);

        container.setAlignment(Pos.CENTER);

        container.getRowConstraints().add(new RowConstraints(30, 30, 30, Priority.ALWAYS, VPos.CENTER, true));

        /**
         * Add the syncs
         */
        addSync(0, "INT");
        addSync(2, "WCK IN");
        addSync(3, "MADI");

        setPadding(new Insets(10d));
        setAlignment(Pos.CENTER);

        VBox container2 = new VBox(this.container);
        container2.setPrefWidth(WIDTH);
        container2.setMaxWidth(WIDTH);
        container2.setMinWidth(WIDTH);

        getChildren().add(container2);
        initSnapshot();
    }

    private void addSync(int syncSourceIndex, String sourceName) {

        final ReadOnlyLed status = StatusLedFactory.getLed(virtualDeviceFX, syncSourceIndex);
        final InternalClockCmb internalClockCmb = new InternalClockCmb(virtualDeviceFX);
        final SpecificClockBaseBtn specificClockBaseBtn = new SpecificClockBaseBtn(this.virtualDeviceFX, syncSourceIndex);
        final ClockRangeCmb clockRangeCmb = new ClockRangeCmb(this.virtualDeviceFX, syncSourceIndex);
        final ClockSelector clockSelector = new ClockSelector(this.virtualDeviceFX, syncSourceIndex);

        ReadOnlyButton sourceName2 = new ReadOnlyButton(virtualDeviceFX, "", 160, 25.);
        // Index 2 is word clock. Its button carries the name plus the termination checkbox, and
        // the two trailing spaces in the label act as a gap.
        if(syncSourceIndex == 2) {
            Label label = new Label(sourceName + "  ");
            wckTermCheckBox = new WCKTermCheckBox(virtualDeviceFX);
            HBox graphic = new HBox(label, wckTermCheckBox);
            graphic.setAlignment(Pos.CENTER);
            sourceName2.setGraphic(graphic);
            // Lets mouse events reach the button and its graphic, so the embedded checkbox can be
            // clicked.
            sourceName2.setMouseTransparent(false);
        } else {
            sourceName2.setText(sourceName);
        }
        container.getRowConstraints().add(new RowConstraints(30, 30, 30, Priority.ALWAYS, VPos.CENTER, true));

        container.add(sourceName2, 0, rowIdx);
        container.add(status, 1, rowIdx);
        // Only the internal source gets the clock combo; the other sources get a per-source clock
        // base button. Whichever control is placed goes into sampleRates.
        if (syncSourceIndex == 0) {
            container.add(internalClockCmb, 2, rowIdx);
            this.sampleRates.add(internalClockCmb);
        } else {
            container.add(specificClockBaseBtn, 2, rowIdx);
            this.sampleRates.add(specificClockBaseBtn);
        }

        container.add(clockRangeCmb, 3, rowIdx);
        container.add(clockSelector, 4, rowIdx);

        this.clockRangeList.add(clockRangeCmb);
        this.clockMasters.add(clockSelector);

        // Advancing after each call keeps the rows contiguous regardless of the skipped index.
        rowIdx++;
    }

    private void initSnapshot(){
        PropertyFX WCKTerm75OhmProperty = virtualDeviceFX.getProperty("WCKTerm75Ohm");
        // The checkbox is wrapped with its HBox as the host node rather than the grid.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, WCKTerm75OhmProperty, wckTermCheckBox.getParent(), wckTermCheckBox);

        PropertyFX clockRange = virtualDeviceFX.getProperty("clockRange");
        // Each list is turned into an array, so one property wrapper covers the matching control
        // of every row.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, clockRange, container, clockRangeList.toArray(new Node[]{}));

        PropertyFX syncSource = virtualDeviceFX.getProperty("syncSource");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, syncSource, container, clockMasters.toArray(new Node[]{}));

        PropertyFX sampleRate = virtualDeviceFX.getProperty("sampleRate");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, sampleRate, container, sampleRates.toArray(new Node[]{}));
    }
}
