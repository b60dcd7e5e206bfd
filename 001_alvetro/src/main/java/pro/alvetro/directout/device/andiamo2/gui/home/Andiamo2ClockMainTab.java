/*
 * Builds the sync tab as a fixed-width grid with a header row and one row per sync source: INT,
 * WCK IN and MADI. Each row holds a label, a status LED, a clock-base control, a clock-range combo
 * and a clock-master selector, all bound to the VirtualDeviceFX. addSync also collects the
 * controls of each column into lists and creates the WCK termination checkbox. initSnapshot then
 * registers those lists and the checkbox with SnapshotComponentWrapper against their properties.
 * That is why the constructor must call addSync for every row before initSnapshot.
 */
package pro.alvetro.directout.device.andiamo2.gui.home;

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
import pro.alvetro.directout.gui.andiamo.button.SpecificClockBaseBtn;
import pro.alvetro.directout.gui.andiamo.checkbox.WCKTermCheckBox;
import pro.alvetro.directout.gui.andiamo.combobox.ClockRangeCmb;
import pro.alvetro.directout.gui.andiamo.combobox.InternalClockCmb;
import pro.alvetro.directout.gui.andiamo.led.ClockSelector;
import pro.alvetro.directout.gui.andiamo.led.StatusLedFactory;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2ClockMainTab extends TabStackPane {

    private static final double WIDTH = 570;
    private static final double HEIGHT = 150;

    private final GridPane container;
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Holds one clock-range combo per row, so the whole column can be registered for snapshots in
     * one call.
     */
    private final List<Node> clockRangeList;
    /**
     * Holds one clock-master selector per row, registered against the syncSource property.
     */
    private final List<Node> clockMasters;
    /**
     * Holds whichever clock-base control each row placed, registered against the sampleRate
     * property.
     */
    private final List<Node> sampleRates;
    /**
     * Set only when addSync runs with sync 2; initSnapshot dereferences it, so the WCK IN row must
     * be added first.
     */
    private CheckBox wckTermCheckBox;
    /**
     * Next free grid row; it starts at 1 because row 0 holds the headers, and each addSync
     * increments it.
     */
    private int rowIdx = 1;


    public Andiamo2ClockMainTab(Andiamo2Home home) {
        super();

        virtualDeviceFX = home.getVirtualDeviceFX();

        clockRangeList = new ArrayList<>();
        clockMasters = new ArrayList<>();
        sampleRates = new ArrayList<>();
        Label source = new Label();
        Label status = new Label();
        Label sampleRateLabel = new Label();
        Label clockRange = new Label();
        Label masterTitle = new Label();

        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();

        source.setText(bundle.getString("sync_source"));

        status.setText(bundle.getString("status"));
        sampleRateLabel.setText(bundle.getString("clock_base"));
        clockRange.setText(bundle.getString("clock_range"));
        masterTitle.setText(bundle.getString("clock_master"));


        container = new GridPane();
        container.add(source,0,0);
        container.add(status,1,0);
        container.add(sampleRateLabel,2,0);
        container.add(clockRange,3,0);
        container.add(masterTitle,4,0);

        // Fixes the header row at 30 px.
        container.getRowConstraints().add(new RowConstraints(30.0, 30.0, 30.0, Priority.ALWAYS  , VPos.CENTER, true));

        // One 150 px source column followed by four 100 px columns gives 550 px, within the 570 px
        // pane width.
        container.getColumnConstraints().add(new ColumnConstraints(150.0, 150.0, 150.0, Priority.ALWAYS  , HPos.CENTER, true));
        container.getColumnConstraints().add(new ColumnConstraints(100.0, 100.0, 100.0, Priority.ALWAYS  , HPos.CENTER, true));
        container.getColumnConstraints().add(new ColumnConstraints(100.0, 100.0, 100.0, Priority.ALWAYS  , HPos.CENTER, true));
        container.getColumnConstraints().add(new ColumnConstraints(100.0, 100.0, 100.0, Priority.ALWAYS  , HPos.CENTER, true));
        container.getColumnConstraints().add(new ColumnConstraints(100.0, 100.0, 100.0, Priority.ALWAYS  , HPos.CENTER, true));


        // Setting min, pref and max to the same value pins the grid to 570 px.
        container.setPrefWidth(WIDTH);
        container.setMaxWidth(WIDTH);
        container.setMinWidth(WIDTH);
        container.setAlignment(Pos.CENTER);

        container.getRowConstraints().add(new RowConstraints(30.0, 30.0, 30.0, Priority.ALWAYS  , VPos.CENTER, true));

        // The first argument is the sync index handed to the controls, not the grid row; the rows
        // come from rowIdx, so INT, WCK IN and MADI land in rows 1, 2 and 3.
        addSync(0,"INT");
        addSync(2,"WCK IN");
        addSync(3,"MADI");

        setPadding(new Insets(10));
        setAlignment(Pos.CENTER);

        VBox vBox = new VBox(container);
        vBox.setPrefWidth(WIDTH);
        vBox.setMaxWidth(WIDTH);
        vBox.setMinWidth(WIDTH);

        getChildren().add(vBox);


        // Must run after every addSync, because it reads the filled lists and wckTermCheckBox.
        initSnapshot();
    }

    private void addSync(int sync, String syncName){

        ReadOnlyLed statusLed;
        InternalClockCmb clockBase;
        SpecificClockBaseBtn clockBaseBtn ;
        ClockRangeCmb rangeCmb;
        ClockSelector clockSelector;
        ReadOnlyButton label;

        statusLed = StatusLedFactory.getLed(virtualDeviceFX,sync);
        clockBase = new InternalClockCmb(virtualDeviceFX);
        clockBaseBtn = new SpecificClockBaseBtn(virtualDeviceFX,sync);
        rangeCmb = new ClockRangeCmb(virtualDeviceFX,sync);
        clockSelector = new ClockSelector(virtualDeviceFX,sync);

        // A 160 by 25 px read-only button serves as the row's source label.
        label = new ReadOnlyButton(virtualDeviceFX,"",160 , 25);
        // For WCK IN the label shows its text plus the termination checkbox as a graphic instead
        // of plain text.
        if (sync == 2) {
            Label wckLabel = new Label(syncName +"  ");

            wckTermCheckBox = new WCKTermCheckBox(virtualDeviceFX);
            HBox graphic = new HBox(wckLabel, wckTermCheckBox);
            graphic.setAlignment(Pos.CENTER);

            label.setGraphic(graphic);
            // Mouse transparency is turned off for this label so the embedded checkbox can receive
            // clicks.
            label.setMouseTransparent(false);
        }else{
            label.setText(syncName);
        }

        container.getRowConstraints().add(new RowConstraints(30.0, 30.0, 30.0, Priority.ALWAYS  , VPos.CENTER, true));

        container.add(label,0,rowIdx);
        container.add(statusLed,1,rowIdx);
        // Index 0 gets the internal clock combo and every other index a clock-base button; only
        // the placed control goes into sampleRates, so snapshots cover what is visible.
        if (sync == 0) {
            container.add(clockBase,2,rowIdx);
            sampleRates.add(clockBase);
        }else{
            container.add(clockBaseBtn,2,rowIdx);
            sampleRates.add(clockBaseBtn);
        }
        container.add(rangeCmb,3,rowIdx);
        container.add(clockSelector,4,rowIdx);

        clockRangeList.add(rangeCmb);
        clockMasters.add(clockSelector);

        // Moves on to the next row, so the next addSync call places its controls one row lower.
        rowIdx++;

    }
    private void initSnapshot() {

        PropertyFX WCKTerm75OhmProperty = virtualDeviceFX.getProperty("WCKTerm75Ohm");
        // The checkbox's parent is the HBox graphic built in addSync, so the snapshot wrapper is
        // scoped to that graphic rather than the whole grid.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, WCKTerm75OhmProperty, wckTermCheckBox.getParent(), wckTermCheckBox);

        PropertyFX clockRange = virtualDeviceFX.getProperty("clockRange");
        // The other three properties each cover a whole column, so they share the grid as the
        // parent.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, clockRange, container, clockRangeList.toArray(new Node[]{}));

        PropertyFX syncSourceProperty = virtualDeviceFX.getProperty("syncSource");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, syncSourceProperty, container, clockMasters.toArray(new Node[]{}));

        PropertyFX sampleRate = virtualDeviceFX.getProperty("sampleRate");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, sampleRate, container, sampleRates.toArray(new Node[]{}));

    }
}
