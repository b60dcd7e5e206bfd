/*
 * Sync tab that lays out one grid row per clock input (SC, BNC, SFP, AES) under a header row of
 * localized labels. Each row holds a name button, a status LED, a clock base button, a clock range
 * combo box and a clock master selector. All of them share that row's index as their device index.
 * The constructor must build every row before initSnapshot runs. initSnapshot passes the combo
 * boxes and master selectors, gathered while the rows were built, to SnapshotComponentWrapper
 * together with the "clockRange" and "clockSource" properties.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.home;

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
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button.SpecificClockBaseBtn;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.combobox.ClockRangeCmb;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.led.ClockSelector;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.led.StatusLedFactory;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Ma2chBoxClockMainTab extends TabStackPane {

    /**
     * The same width is used as min, pref and max for both the grid and its wrapping VBox. That
     * pins the layout to one size, wider than the 550 taken by the column constraints (150 + 4 ×
     * 100).
     */
    private static final double WIDTH = 570.0;

    private final GridPane container;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * The clock master selectors, collected in row order for snapshot wrapping.
     */
    private final List<Node> clockMasters;
    /**
     * The clock range combo boxes, collected in row order for snapshot wrapping.
     */
    private final List<Node> clockRangeList;


    public Ma2chBoxClockMainTab(Ma2chBoxHome home) {
        this.virtualDeviceFX=home.getVirtualDeviceFX();
        clockMasters=new ArrayList<>();
        clockRangeList=new ArrayList<>();
        Label sourceLabel=new Label();
        Label statusLabel=new Label();
        Label sampleRateLabel=new Label();
        Label clockRangeLabel=new Label();
        Label clockLabel=new Label();
        // The header captions come from the resource bundle, so their text follows the loaded
        // locale.
        MultiBundle bundle= DirectoutBundle.getAllBundlesAbove();
        sourceLabel.setText(bundle.getString("sync_source"));
        statusLabel.setText(bundle.getString("status"));
        sampleRateLabel.setText(bundle.getString("clock_base"));
        clockRangeLabel.setText(bundle.getString("clock_range"));
        clockLabel.setText(bundle.getString("clock_master"));

        container=new GridPane();
        container.add(sourceLabel,0,0);
        container.add(statusLabel,1,0);
        container.add(sampleRateLabel,2,0);
        container.add(clockRangeLabel,3,0);
        container.add(clockLabel,4,0);
        // This is the fixed 30-unit header row; each column constraint sets equal min, pref and
        // max widths.
        container.getRowConstraints().add(new RowConstraints(30.0, 30.0, 30.0, Priority.ALWAYS, VPos.CENTER, true));
        container.getColumnConstraints().add(new ColumnConstraints(150.0, 150.0, 150.0, Priority.ALWAYS, HPos.CENTER, true));
        container.getColumnConstraints().add(new ColumnConstraints(100.0, 100.0, 100.0, Priority.ALWAYS, HPos.CENTER, true));
        container.getColumnConstraints().add(new ColumnConstraints(100.0, 100.0, 100.0, Priority.ALWAYS, HPos.CENTER, true));
        container.getColumnConstraints().add(new ColumnConstraints(100.0, 100.0, 100.0, Priority.ALWAYS, HPos.CENTER, true));
        container.getColumnConstraints().add(new ColumnConstraints(100.0, 100.0, 100.0, Priority.ALWAYS, HPos.CENTER, true));
        container.setPrefWidth(WIDTH);
        container.setMaxWidth(WIDTH);
        container.setMinWidth(WIDTH);
        container.setAlignment(Pos.CENTER);
        container.getRowConstraints().add(new RowConstraints(30.0, 30.0, 30.0, Priority.ALWAYS, VPos.CENTER, true));
        // Device index 0–3 puts each input on grid row index + 1, below the header.
        this.addSync(0,"SC");
        this.addSync(1,"BNC");
        this.addSync(2,"SFP");
        this.addSync(3,"AES");
        this.setPadding(new Insets(10.0));
        this.setAlignment(Pos.CENTER);
        VBox vBox=new VBox(container);
        vBox.setPrefWidth(WIDTH);
        vBox.setMaxWidth(WIDTH);
        vBox.setMinWidth(WIDTH);
        this.getChildren().add(vBox);
        // This must run after the addSync calls, because it reads the lists those calls fill.
        this.initSnapshot();
    }

    /**
     * Builds one input row at row index + 1. It gives every control the same index and records the
     * combo box and master selector for snapshot wrapping.
     */
    private void addSync(int index,String name){
         ReadOnlyButton button=new ReadOnlyButton(virtualDeviceFX,name,140.0,25.0);
         ReadOnlyLed status=StatusLedFactory.getLed(virtualDeviceFX,index);
         SpecificClockBaseBtn btn=new SpecificClockBaseBtn(virtualDeviceFX,index);
         ClockRangeCmb cmb=new ClockRangeCmb(virtualDeviceFX,index);
         OnOffLed clock=new ClockSelector(virtualDeviceFX,index);
         container.getRowConstraints().add(new RowConstraints(30.0, 30.0, 30.0, Priority.ALWAYS, VPos.CENTER, true));
         container.add(button,0,index+1);
         container.add(status,1,index+1);
         container.add(btn,2,index+1);
         container.add(cmb,3,index+1);
         container.add(clock,4,index+1);
         clockRangeList.add(cmb);
         clockMasters.add(clock);

    }

    /**
     * Wraps the range combo boxes with the "clockRange" property and the master selectors with
     * "clockSource", using the grid as the container both times.
     */
    private void initSnapshot() {
        PropertyFX clockRange = virtualDeviceFX.getProperty("clockRange");
        Node[] nodes=clockRangeList.toArray(new Node[]{});
        SnapshotComponentWrapper.wrap(virtualDeviceFX, clockRange, container,nodes);

        PropertyFX syncSourceProperty=virtualDeviceFX.getProperty("clockSource");
        Node[] clockMasterNodes=clockMasters.toArray(new Node[]{});
        SnapshotComponentWrapper.wrap(virtualDeviceFX, syncSourceProperty, container,clockMasterNodes);
    }
}
