/*
 * Builds the Sync tab: a fixed-width grid with a header row and one row for each of four sync
 * sources (INT, AES, WCK IN, MADI). Each source row holds a name button, a status LED, a clock
 * base control, a clock range combo box and a clock master selector. addSync collects these
 * controls into three lists and keeps the termination checkbox, and initSnapshot then wraps each
 * group with its device property. The constructor therefore has to add all sync rows before
 * calling initSnapshot.
 */
package pro.alvetro.directout.device.andiamo2XT_SRC.gui.home;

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

public class Andiamo2XTSRCClockMainTab extends TabStackPane {
    /**
     * The five columns take 150 + 4 × 100 = 550 px; the grid and its VBox are pinned at 570 px.
     */
    private static final double WIDTH = 570.0d;
    private final GridPane clockGridPane;
    /**
     * One ClockSelector per sync row, in the order the rows are added.
     */
    private final List<Node> clockMasters;
    /**
     * One ClockRangeCmb per sync row, wrapped as a group with the "clockRange" property.
     */
    private final List<Node> clockRangeList;
    /**
     * The clock base control of each row: the internal clock combo box for row 0, a
     * SpecificClockBaseBtn for the others.
     */
    private final List<Node> sampleRates;

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Set only when addSync builds row index 2; initSnapshot dereferences it, so that row must
     * exist first.
     */
    private WCKTermCheckBox wckTermCheckBox;

    public Andiamo2XTSRCClockMainTab(Andiamo2XTSRCHome andiamo2XTSRCHome) {
        this.virtualDeviceFX = andiamo2XTSRCHome.getVirtualDeviceFX();
        this.sampleRates = new ArrayList<>();
        this.clockMasters = new ArrayList<>();
        this.clockRangeList = new ArrayList<>();
        Label syncSourceLabel = new Label();
        Label statusLabel = new Label();
        Label sampleRateLabel = new Label();
        Label clockRangeLabel = new Label();
        Label clockLabel = new Label();
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        syncSourceLabel.setText(bundle.getString("sync_source"));
        statusLabel.setText(bundle.getString("status"));
        sampleRateLabel.setText(bundle.getString("clock_base"));
        clockRangeLabel.setText(bundle.getString("clock_range"));
        clockLabel.setText(bundle.getString("clock_master"));
        this.clockGridPane = new GridPane();
        this.clockGridPane.add(syncSourceLabel, 0, 0);
        this.clockGridPane.add(statusLabel, 1, 0);
        this.clockGridPane.add(sampleRateLabel, 2, 0);
        this.clockGridPane.add(clockRangeLabel, 3, 0);
        this.clockGridPane.add(clockLabel, 4, 0);
        // Row constraints apply by index, so this one fixes header row 0 at 30 px (min, pref and
        // max all 30).
        this.clockGridPane.getRowConstraints().add(new RowConstraints(30.0d, 30.0d, 30.0d, Priority.ALWAYS, VPos.CENTER, true));
        // Column 0 holds the source names at 150 px; the four columns added next are 100 px each.
        this.clockGridPane.getColumnConstraints().add(new ColumnConstraints(150.0d, 150.0d, 150.0d, Priority.ALWAYS, HPos.CENTER, true));
        this.clockGridPane.getColumnConstraints().add(new ColumnConstraints(100.0d, 100.0d, 100.0d, Priority.ALWAYS, HPos.CENTER, true));
        this.clockGridPane.getColumnConstraints().add(new ColumnConstraints(100.0d, 100.0d, 100.0d, Priority.ALWAYS, HPos.CENTER, true));
        this.clockGridPane.getColumnConstraints().add(new ColumnConstraints(100.0d, 100.0d, 100.0d, Priority.ALWAYS, HPos.CENTER, true));
        this.clockGridPane.getColumnConstraints().add(new ColumnConstraints(100.0d, 100.0d, 100.0d, Priority.ALWAYS, HPos.CENTER, true));
        this.clockGridPane.setPrefWidth(WIDTH);
        this.clockGridPane.setMaxWidth(WIDTH);
        this.clockGridPane.setMinWidth(WIDTH);
        this.clockGridPane.setAlignment(Pos.CENTER);
        this.clockGridPane.getRowConstraints().add(new RowConstraints(30.0d, 30.0d, 30.0d, Priority.ALWAYS, VPos.CENTER, true));
        // Index i is the grid row i + 1 and the index given to that row's LED, clock base button,
        // range combo box and selector; for example, addSync(2, "WCK IN") fills grid row 3.
        addSync(0, "INT");
        addSync(1, "AES");
        addSync(2, "WCK IN");
        addSync(3, "MADI");
        setPadding(new Insets(10.0d));
        setAlignment(Pos.CENTER);
        VBox clockVBox = new VBox(new Node[]{this.clockGridPane});
        clockVBox.setPrefWidth(WIDTH);
        clockVBox.setMaxWidth(WIDTH);
        clockVBox.setMinWidth(WIDTH);
        getChildren().add(clockVBox);
        // Must follow the addSync calls, which fill the lists and create the checkbox.
        initSnapshot();
    }

    private void addSync(int i, String name) {
        ReadOnlyLed statusLedAndiamo = StatusLedFactory.getLed(this.virtualDeviceFX, i);
        InternalClockCmb internalClockCmb = new InternalClockCmb(this.virtualDeviceFX);
        SpecificClockBaseBtn specificClockBaseBtn = new SpecificClockBaseBtn(this.virtualDeviceFX, i);
        ClockRangeCmb clockRangeCmb = new ClockRangeCmb(this.virtualDeviceFX, i);
        ClockSelector clockSelector = new ClockSelector(this.virtualDeviceFX, i);
        // The name cell; its text or graphic is set below depending on the row.
        ReadOnlyButton btn = new ReadOnlyButton(this.virtualDeviceFX, "", 160.0d, 25.0d);
        // The word clock row carries the 75 Ohm termination checkbox next to its name
        if (i == 2) {
            Label label = new Label(name + "  ");
            this.wckTermCheckBox = new WCKTermCheckBox(this.virtualDeviceFX);
            HBox hbox = new HBox(new Node[]{label, this.wckTermCheckBox});
            hbox.setAlignment(Pos.CENTER);
            btn.setGraphic(hbox);
            // Mouse transparency is turned off here so the checkbox inside the graphic can receive
            // clicks; the other rows keep the button's default.
            btn.setMouseTransparent(false);
        } else {
            btn.setText(name);
        }
        // Adds one 30 px row constraint for each source row.
        this.clockGridPane.getRowConstraints().add(new RowConstraints(30.0d, 30.0d, 30.0d, Priority.ALWAYS, VPos.CENTER, true));
        this.clockGridPane.add(btn, 0, i + 1);
        this.clockGridPane.add(statusLedAndiamo, 1, i + 1);
        // Only the INT row chooses its rate from the internal clock combo box; the others use the
        // specific clock base button in column 2.
        if (i == 0) {
            this.clockGridPane.add((Node) internalClockCmb, 2, i + 1);
            this.sampleRates.add(internalClockCmb);
        } else {
            this.clockGridPane.add((Node) specificClockBaseBtn, 2, i + 1);
            this.sampleRates.add(specificClockBaseBtn);
        }
        this.clockGridPane.add((Node) clockRangeCmb, 3, i + 1);
        this.clockGridPane.add((Node) clockSelector, 4, i + 1);
        this.clockRangeList.add(clockRangeCmb);
        this.clockMasters.add(clockSelector);
    }

    /**
     * Each wrap registers a property with its controls for snapshots: the checkbox with its own
     * HBox, and the other three groups with the whole grid as parent.
     */
    private void initSnapshot() {
        PropertyFX wckTerm75OhmProperty = this.virtualDeviceFX.getProperty("WCKTerm75Ohm");
        SnapshotComponentWrapper.wrap(this.virtualDeviceFX, wckTerm75OhmProperty, this.wckTermCheckBox.getParent(), (Node) this.wckTermCheckBox);
        PropertyFX clockRange = this.virtualDeviceFX.getProperty("clockRange");
        // The lists become arrays in the order rows were added: INT, AES, WCK IN, MADI.
        SnapshotComponentWrapper.wrap(this.virtualDeviceFX, clockRange, this.clockGridPane, this.clockRangeList.toArray(new Node[0]));
        PropertyFX syncSourceProperty = this.virtualDeviceFX.getProperty("syncSource");
        SnapshotComponentWrapper.wrap(this.virtualDeviceFX, syncSourceProperty, this.clockGridPane, this.clockMasters.toArray(new Node[0]));
        PropertyFX sampleRate = this.virtualDeviceFX.getProperty("sampleRate");
        SnapshotComponentWrapper.wrap(this.virtualDeviceFX, sampleRate, this.clockGridPane, this.sampleRates.toArray(new Node[0]));
    }
}
