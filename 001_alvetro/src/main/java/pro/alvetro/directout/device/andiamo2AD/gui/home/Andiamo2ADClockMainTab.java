/*
 * Builds the sync tab as a fixed-width grid. A header row comes first, then one row for each of
 * the sources INT, WCK IN and MADI, with a source button, a status LED, a clock base control, a
 * clock range box and a clock master selector. As addSync builds each row it puts these controls
 * into per-kind lists in row order. initSnapshot then ties each list to its device property for
 * snapshots. The constructor must call addSync before initSnapshot, because the termination
 * checkbox exists only after the WCK IN row is added.
 */
package pro.alvetro.directout.device.andiamo2AD.gui.home;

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

public class Andiamo2ADClockMainTab extends TabStackPane {


    /**
     * Fixes the width of both the grid and its VBox; the five columns take 150 + 4 × 100 = 550 of
     * it.
     */
    private static final double WIDTH = 570;
    private static final double HEIGHT = 150;

    private final GridPane container;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Starts at 1 because grid row 0 holds the headers; after the three addSync calls it is 4.
     */
    private int rowIdx = 1;

    /**
     * Clock range combos in row order (INT, WCK IN, MADI), wrapped together in initSnapshot.
     */
    private final List<Node> clockRangeList;

    /**
     * Clock selectors and clock base controls, each filled in row order like clockRangeList.
     */
    private final List<Node> clockMasters, sampleRates;

    /**
     * Set only by addSync with index 2; initSnapshot dereferences it, so without that row it
     * throws NullPointerException.
     */
    private WCKTermCheckBox wckTermCheckBox;

    public Andiamo2ADClockMainTab(Andiamo2ADHome deviceDetails) {
        this.virtualDeviceFX = deviceDetails.getVirtualDeviceFX();

        clockMasters = new ArrayList<>();
        clockRangeList = new ArrayList<>();
        sampleRates = new ArrayList<>();

        Label clockSourceLabel = new Label();
        Label clockStatusLabel = new Label();
        Label sampleRateLabel = new Label();
        Label clockRangeLabel = new Label();
        Label clockMasterLabel = new Label();


        // Header texts are looked up by key from the combined resource bundles.
        MultiBundle resourceBundle = DirectoutBundle.getAllBundlesAbove();

        clockSourceLabel.setText(resourceBundle.getString("sync_source"));
        clockStatusLabel.setText(resourceBundle.getString("status"));
        sampleRateLabel.setText(resourceBundle.getString("clock_base"));
        clockRangeLabel.setText(resourceBundle.getString("clock_range"));
        clockMasterLabel.setText(resourceBundle.getString("clock_master"));


        container = new GridPane();

        container.add(clockSourceLabel, 0, 0);
        container.add(clockStatusLabel, 1, 0);
        container.add(sampleRateLabel, 2, 0);
        container.add(clockRangeLabel, 3, 0);
        container.add(clockMasterLabel, 4, 0);

        // Every row constraint here and in addSync fixes the height at 30 px, with min, pref and
        // max all equal.
        RowConstraints rowConstraints = new RowConstraints(30, 30, 30, Priority.ALWAYS, VPos.CENTER, true);
        container.getRowConstraints().add(rowConstraints);

        // Column widths are fixed because min, pref and max are equal: 150 for the source column,
        // 100 for each of the others.
        ColumnConstraints sourceContraints = new ColumnConstraints(150, 150, 150, Priority.ALWAYS, HPos.CENTER, true);
        ColumnConstraints statusContraints = new ColumnConstraints(100, 100, 100, Priority.ALWAYS, HPos.CENTER, true);
        ColumnConstraints clockRateContraints = new ColumnConstraints(100, 100, 100, Priority.ALWAYS, HPos.CENTER, true);
        ColumnConstraints rangeContraints = new ColumnConstraints(100, 100, 100, Priority.ALWAYS, HPos.CENTER, true);
        ColumnConstraints masterContraints = new ColumnConstraints(100, 100, 100, Priority.ALWAYS, HPos.CENTER, true);

        container.getColumnConstraints().add(sourceContraints);
        container.getColumnConstraints().add(statusContraints);
        container.getColumnConstraints().add(clockRateContraints);
        container.getColumnConstraints().add(rangeContraints);
        container.getColumnConstraints().add(masterContraints);

        container.setPrefWidth(WIDTH);
        container.setMaxWidth(WIDTH);
        container.setMinWidth(WIDTH);

        container.setAlignment(Pos.CENTER);

        rowConstraints = new RowConstraints(30, 30, 30, Priority.ALWAYS, VPos.CENTER, true);
        container.getRowConstraints().add(rowConstraints);

        // The first argument is the clock index passed to each row's controls, not a grid row:
        // index 1 gets no row, and these three rows land in grid rows 1, 2 and 3 through rowIdx.
        addSync(0, "INT");
        addSync(2, "WCK IN");
        addSync(3, "MADI");

        setPadding(new Insets(10, 10, 10, 10));
        setAlignment(Pos.CENTER);
        final VBox vbox = new VBox(container);

        vbox.setPrefWidth(WIDTH);
        vbox.setMaxWidth(WIDTH);
        vbox.setMinWidth(WIDTH);

        getChildren().add(vbox);
        // Must stay after the addSync calls, because it reads the lists and the checkbox that they
        // fill.
        initSnapshot();
    }

    /**
     * Adds one grid row at rowIdx and records its controls in the lists. Both clock base controls
     * are built on every call, but only one of them is placed in the grid.
     */
    private void addSync(int clockMasterIdx, String label) {
        ReadOnlyLed led = StatusLedFactory.getLed(virtualDeviceFX, clockMasterIdx);
        InternalClockCmb internalClockCmb = new InternalClockCmb(virtualDeviceFX);
        SpecificClockBaseBtn specificClockBaseBtn = new SpecificClockBaseBtn(virtualDeviceFX, clockMasterIdx);
        ClockRangeCmb clockRangeCmb = new ClockRangeCmb(virtualDeviceFX, clockMasterIdx);
        ClockSelector clockSelector = new ClockSelector(virtualDeviceFX, clockMasterIdx);

        ReadOnlyButton btnDevice = new ReadOnlyButton(virtualDeviceFX, "", 160, 25);

        // The WCK IN row shows its label next to the 75 Ohm termination checkbox inside the
        // button.
        if (clockMasterIdx == 2) {
            Label wckLbl = new Label(label + "  ");
            wckTermCheckBox = new WCKTermCheckBox(virtualDeviceFX);
            HBox clockHBox = new HBox(wckLbl, wckTermCheckBox);
            clockHBox.setAlignment(Pos.CENTER);
            btnDevice.setGraphic(clockHBox);
            // Lets mouse events reach the button, so its checkbox graphic can be clicked.
            btnDevice.setMouseTransparent(false);

        } else {
            btnDevice.setText(label);
        }

        RowConstraints rowConstraints = new RowConstraints(30, 30, 30, Priority.ALWAYS, VPos.CENTER, true);
        container.getRowConstraints().add(rowConstraints);


        container.add(btnDevice, 0, rowIdx);
        container.add(led, 1, rowIdx);
        // Index 0 (INT) gets the internal clock combo; the other rows get a button tied to their
        // index.
        if (clockMasterIdx == 0)
        {container.add(internalClockCmb, 2, rowIdx);
        sampleRates.add(internalClockCmb);}
        else {container.add(specificClockBaseBtn, 2, rowIdx);sampleRates.add(specificClockBaseBtn);}
        container.add(clockRangeCmb, 3, rowIdx);
        container.add(clockSelector, 4, rowIdx);
        clockRangeList.add(clockRangeCmb);
        clockMasters.add(clockSelector);

        // Advances to the next grid row; the lists and the grid rows stay in the same order.
        ++rowIdx;
    }
    private void initSnapshot(){
        PropertyFX wck75OhmTermProperty = virtualDeviceFX.getProperty("WCKTerm75Ohm");
        // The checkbox is wrapped with its HBox parent rather than the whole grid.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, wck75OhmTermProperty, wckTermCheckBox.getParent(), wckTermCheckBox);

        PropertyFX clockRangeProperty = virtualDeviceFX.getProperty("clockRange");
        Node[] clockRangeArray;
        clockRangeArray = clockRangeList.toArray(new Node[0]);
        // The other three groups are wrapped with the grid container and one property each: clock
        // range, sync source (the selectors) and sample rate (the clock base controls).
        SnapshotComponentWrapper.wrap(virtualDeviceFX, clockRangeProperty, container, clockRangeArray);

        PropertyFX syncSourceProperty = virtualDeviceFX.getProperty("syncSource");
        Node[] syncSourceArray;
        syncSourceArray = clockMasters.toArray(new Node[0]);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, syncSourceProperty, container, syncSourceArray);

        PropertyFX sampleRateProperty = virtualDeviceFX.getProperty("sampleRate");
        Node[] sampleRateArray;
        sampleRateArray = sampleRates.toArray(new Node[0]);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, sampleRateProperty, container, sampleRateArray);
    }
}
