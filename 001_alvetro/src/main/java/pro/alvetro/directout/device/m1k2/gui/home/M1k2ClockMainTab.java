/*
 * Builds the sync tab from an FXML layout that supplies a grid of global clock controls and five
 * parallel column boxes: port, clock source, range, follow and frequency. The code adds one row to
 * each column for each of sixteen output ports and two word-clock ports. Each row's three
 * properties are grouped into a snapshot facade, so a row can be put in or taken out of the
 * snapshot scope as one unit. An alt-click on one row applies the toggled state to every other
 * row. Column visibility follows the master-enable selectors, except while the scope set is being
 * edited.
 */
package pro.alvetro.directout.device.m1k2.gui.home;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.directout.device.m1k2.controller.enums.FollowEnum;
import pro.alvetro.directout.device.m1k2.gui.common.ClockRangeCmb;
import pro.alvetro.directout.device.m1k2.gui.common.ClockSourceCmb;
import pro.alvetro.directout.device.m1k2.gui.common.CurrentClockButton;
import pro.alvetro.directout.device.m1k2.gui.common.DefaultPortLabel;
import pro.alvetro.directout.device.m1k2.gui.common.FallbackCmb;
import pro.alvetro.directout.device.m1k2.gui.common.FollowCmb;
import pro.alvetro.directout.device.m1k2.gui.common.FrequencyLabel;
import pro.alvetro.directout.device.m1k2.gui.common.MasterEnableSelector;
import pro.alvetro.directout.device.m1k2.gui.common.OutputPortLabel;
import pro.alvetro.directout.device.m1k2.gui.common.SampleRateButton;
import pro.alvetro.directout.device.m1k2.gui.common.WCKPortLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class M1k2ClockMainTab extends TabStackPane {

    /**
     * Injected by the FXMLLoader before initialize() runs. Every one of these fields is
     * dereferenced there, so the layout must declare matching fx:id values.
     */
    @FXML
    private GridPane grid;

    @FXML
    private VBox portBox;

    @FXML
    private VBox clockBox;

    @FXML
    private VBox fsBox;

    @FXML
    private VBox followBox;

    @FXML
    private VBox freqBox;

    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Holds the row facades in creation order: the sixteen output ports, then the two word-clock
     * ports. The alt-click handlers walk this list, so it must be complete before they are
     * attached.
     */
    private final List<SnapshotFacade> snapshotRectangles;


    /**
     * Both fields are assigned before load() because load() calls initialize(), which reads them.
     * The same object serves as root and controller, so the layout's fields and initialize() bind
     * to this pane. An IOException is only logged, and the tab stays empty.
     */
    public M1k2ClockMainTab ( M1k2Home m1k2Home) {
        virtualDeviceFX = m1k2Home.getVirtualDeviceFX();
        snapshotRectangles = new ArrayList<>();
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/m1k2_clock_pane.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            LogManager.getLogger().error( exception.getMessage(), exception );
        }
    }

    /**
     * Called by the FXMLLoader after injection. Global controls come first, then the port rows,
     * then the visibility listener. The alt-click wiring comes last because it needs all eighteen
     * facades.
     */
    @FXML
    private void initialize(){

        CurrentClockButton currentClockButton = new CurrentClockButton( virtualDeviceFX );

        ClockSourceCmb main = new ClockSourceCmb(virtualDeviceFX, new DefaultControlParameter( "property", "polySourcePort18")) ;
        FallbackCmb primaryFB = new FallbackCmb( virtualDeviceFX, new DefaultControlParameter( "property", "primaryFallBack"));

        PropertyFX[] masterFallbackComponents = {
                virtualDeviceFX.getProperty( "polySourcePort18"),
                virtualDeviceFX.getProperty( "primaryFallBack")};
        // Wraps the main source and primary fallback combos so their two properties form one
        // snapshot-scope unit. The returned facade is not kept, so alt-click never changes it.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, masterFallbackComponents, this, main, primaryFB);

        MasterEnableSelector masterClockEnable = new MasterEnableSelector(virtualDeviceFX, new DefaultControlParameter( "property", "masterEnableClock"));
        MasterEnableSelector masterFSEnable = new MasterEnableSelector(virtualDeviceFX, new DefaultControlParameter( "property", "masterEnableFs"));

        // Each column shows only while its master enable is off. The source and follow columns
        // share masterEnableClock, and the range column uses masterEnableFs. The listener below
        // replaces these bindings while scope editing is on.
        clockBox.visibleProperty().bind(masterClockEnable.selectedProperty().not());
        fsBox.visibleProperty().bind(masterFSEnable.selectedProperty().not());
        followBox.visibleProperty().bind(masterClockEnable.selectedProperty().not());


        MasterEnableSelector wck = new MasterEnableSelector(virtualDeviceFX, new DefaultControlParameter( "property", "wckIn75"));

        MasterEnableSelector followRange = new MasterEnableSelector(virtualDeviceFX, new DefaultControlParameter( "property", "followRange"));

        ClockRangeCmb clockRangeCmb = new ClockRangeCmb(virtualDeviceFX, new DefaultControlParameter( "property", "clockRangePort18"));
        SnapshotComponentWrapper.wrap(virtualDeviceFX,virtualDeviceFX.getProperty( "clockRangePort18"), this, clockRangeCmb);

        SampleRateButton sampleRateButton = new SampleRateButton(virtualDeviceFX);

        GridPaneUtilities.replaceNode( grid, currentClockButton, 4, 0 );
        GridPaneUtilities.replaceNode( grid, main, 1,0);
        GridPaneUtilities.replaceNode( grid, primaryFB, 1,1);
        GridPaneUtilities.replaceNode( grid, masterClockEnable, 1,4);
        GridPaneUtilities.replaceNode( grid, masterFSEnable, 4,4);
        GridPaneUtilities.replaceNode( grid, clockRangeCmb, 4,2);
        GridPaneUtilities.replaceNode( grid, followRange, 4,3);
        GridPaneUtilities.replaceNode( grid, wck, 1,3);
        GridPaneUtilities.replaceNode( grid, sampleRateButton, 4,1);

        // Creates output ports 0 to 15; addPort turns each zero-based index into a one-based
        // property suffix.
        for( int i = 0; i < 16; i++){
            addPort( i );
        }

        // One empty Region goes into each of the five columns, keeping their row counts equal
        // before the word-clock rows.
        portBox.getChildren().add( new Region() );
        clockBox.getChildren().add( new Region() );
        fsBox.getChildren().add( new Region() );
        followBox.getChildren().add( new Region() );
        freqBox.getChildren().add( new Region() );

        // First word-clock row. The label is WCK 1, the follow combo and frequency label use index
        // 16 (one past the last output port), the source combo uses suffix 17, and the range combo
        // is created without a property and disabled.
        DefaultPortLabel portLabel = new WCKPortLabel(virtualDeviceFX, 1);
        ClockSourceCmb clockSource = new ClockSourceCmb(virtualDeviceFX, new DefaultControlParameter( "property", String.format( "polySourcePort%d", 17) ) );
        ClockRangeCmb clockRange = new ClockRangeCmb(virtualDeviceFX);
        clockRange.setDisable(true);
        FollowCmb followCmb = new FollowCmb(virtualDeviceFX, new DefaultControlParameter("port", 16));
        FrequencyLabel frequencyLabel = new FrequencyLabel(virtualDeviceFX, 16);

        portBox.getChildren().add( portLabel );
        clockBox.getChildren().add( clockSource );
        fsBox.getChildren().add( clockRange );
        followBox.getChildren().add( followCmb );
        freqBox.getChildren().add(frequencyLabel );

        PropertyFX[] properties = {virtualDeviceFX.getProperty( String.format("polySourcePort%d", 17) ),
                virtualDeviceFX.getProperty( String.format("clockRangePort%d", 17) ),
                virtualDeviceFX.getProperty( String.format("followPort%d", 17))};
        // This facade covers the suffix-17 source, range and follow properties. It is added to the
        // list, so alt-click treats this row like any output port.
        SnapshotFacade wrap = SnapshotComponentWrapper.wrap(virtualDeviceFX, properties, this, portLabel, frequencyLabel);
        snapshotRectangles.add( wrap );
        clockSource.visibleProperty().bind(followCmb.valueProperty().isEqualTo( FollowEnum.DONT_FOLLOW ));

        // Second word-clock row, labeled 2. Here the range combo is bound to clockRangePort17 and
        // stays enabled, while source, follow and frequency again use suffix 17 and index 16.
        DefaultPortLabel portLabel2 = new WCKPortLabel(virtualDeviceFX, 2);
        ClockSourceCmb clockSource2 = new ClockSourceCmb(virtualDeviceFX, new DefaultControlParameter( "property", String.format( "polySourcePort%d", 17) ) );
        ClockRangeCmb clockRange2 = new ClockRangeCmb(virtualDeviceFX, new DefaultControlParameter( "property", String.format( "clockRangePort%d", 17) ) );
        FollowCmb followCmb2 = new FollowCmb(virtualDeviceFX, new DefaultControlParameter("port", 16));
        FrequencyLabel frequencyLabel2 = new FrequencyLabel(virtualDeviceFX, 16);

        portBox.getChildren().add( portLabel2 );
        clockBox.getChildren().add( clockSource2 );
        fsBox.getChildren().add( clockRange2 );
        followBox.getChildren().add( followCmb2 );
        freqBox.getChildren().add(frequencyLabel2 );

        PropertyFX[] properties1= {virtualDeviceFX.getProperty( String.format("polySourcePort%d", 17) ),
                virtualDeviceFX.getProperty( String.format("clockRangePort%d", 17) ),
                virtualDeviceFX.getProperty( String.format("followPort%d", 17))};
        SnapshotFacade wrap1 = SnapshotComponentWrapper.wrap(virtualDeviceFX, properties1, this, portLabel2, frequencyLabel2);
        snapshotRectangles.add( wrap1 );
        clockSource2.visibleProperty().bind(followCmb2.valueProperty().isEqualTo( FollowEnum.DONT_FOLLOW ));

        // while editing the scope set all columns are shown, otherwise the master enables decide
        virtualDeviceFX.getSnapshotService().editScopeSetProperty().addListener( (observable, oldValue, newValue) -> {
            // Unbinding must come first, because setVisible on a bound property throws. Rebinding
            // in the else branch restores the master-enable rule. For example, with
            // masterEnableClock selected, clockBox is hidden; it appears when editing starts and
            // hides again when editing ends.
            clockBox.visibleProperty().unbind();
            fsBox.visibleProperty().unbind();
            followBox.visibleProperty().unbind();
            if( newValue ){
                clockBox.setVisible(true);
                followBox.setVisible(true);
                fsBox.setVisible(true);
            } else {
                clockBox.visibleProperty().bind(masterClockEnable.selectedProperty().not());
                fsBox.visibleProperty().bind(masterFSEnable.selectedProperty().not());
                followBox.visibleProperty().bind(masterClockEnable.selectedProperty().not());
            }
        });

        // alt-click on a port applies the toggled scope state of that port to all other ports
        for (SnapshotFacade snapshotRectangle : snapshotRectangles) {
            snapshotRectangle.getShape().addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                // A click without Alt held does nothing here, and other click handlers on the
                // shape still run.
                if( !event.isAltDown() ){
                    return;
                }
                // The new state is the opposite of the clicked row's full-scope state. If all its
                // properties are already in the scope set, the other seventeen rows are taken out;
                // otherwise they are all put in. The clicked row itself is skipped.
                boolean selection = !snapshotRectangle.isFullyInScopeSet();
                for (SnapshotFacade element : snapshotRectangles) {
                    if (snapshotRectangle.equals(element)) continue;
                    element.setAllPropertiesTo( selection );
                }
            });
        }
    }

    /**
     * Adds one control to each of the five columns in the same order, so entry n of every column
     * belongs to the same port. The label, follow combo and frequency label take the zero-based
     * port, while the property names use port+1; for example, port 3 reads polySourcePort4,
     * clockRangePort4 and followPort4.
     */
    private void addPort( int port ){
        DefaultPortLabel portLabel = new OutputPortLabel(virtualDeviceFX, port);
        ClockSourceCmb clockSource = new ClockSourceCmb(virtualDeviceFX, new DefaultControlParameter( "property", String.format( "polySourcePort%d", port+1 ) ) );
        ClockRangeCmb clockRange = new ClockRangeCmb(virtualDeviceFX, new DefaultControlParameter( "property", String.format("clockRangePort%d", port+1) ) );
        FollowCmb followCmb = new FollowCmb(virtualDeviceFX, new DefaultControlParameter("port", port));
        FrequencyLabel frequencyLabel = new FrequencyLabel(virtualDeviceFX, port);

        portBox.getChildren().add( portLabel );
        clockBox.getChildren().add( clockSource );
        fsBox.getChildren().add( clockRange );
        followBox.getChildren().add( followCmb );
        freqBox.getChildren().add(frequencyLabel );

        PropertyFX[] properties = {virtualDeviceFX.getProperty( String.format("polySourcePort%d",port+1) ),
                virtualDeviceFX.getProperty( String.format("clockRangePort%d",port+1) ),
                virtualDeviceFX.getProperty( String.format("followPort%d",port+1))};
        // Groups the row's three properties into one scope unit attached to the label and
        // frequency label, then stores it for alt-click.
        SnapshotFacade wrap = SnapshotComponentWrapper.wrap(virtualDeviceFX, properties, this, portLabel, frequencyLabel);
        snapshotRectangles.add( wrap );
        // The source combo is shown only while follow mode is DONT_FOLLOW; any other follow value
        // hides it.
        clockSource.visibleProperty().bind(followCmb.valueProperty().isEqualTo( FollowEnum.DONT_FOLLOW ));

    }


}
