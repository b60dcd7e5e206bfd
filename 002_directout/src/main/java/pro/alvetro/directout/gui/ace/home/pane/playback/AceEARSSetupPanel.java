/*
 * Builds the playback EARS panel: a top row with the EARS options control and a sample-rate
 * section, and below it an EARS info block and the routing section. Each setting shows a read-only
 * device view while the setup helper reports setup inactive and an editable combo while it is
 * active, switched by binding visibility and layout participation to the helper's flag. The panel
 * keeps its own configuration property, which follows the helper's configuration during setup and
 * the playback-mode facade's otherwise, and passes it to the info block and the routing section.
 * The order of construction matters: loading the FXML runs initialize, which creates those two
 * children before the constructor binds them.
 */
package pro.alvetro.directout.gui.ace.home.pane.playback;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePlaybackModeEARSSetupHelper;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade.EARSConfiguration;
import pro.alvetro.directout.gui.ace.controls.btn.clock.AceNetworkCurrentRangeBtn;
import pro.alvetro.directout.gui.ace.controls.btn.clock.priority.AceDeviceRangeBtn;
import pro.alvetro.directout.gui.ace.controls.cmb.playback.AceEARSSetupCmb;
import pro.alvetro.directout.gui.ace.controls.cmb.playback.AceInternalSampleRatePlaybackCmb;
import pro.alvetro.directout.gui.ace.controls.cmb.playback.AceNetworkSampleRatePlaybackCmb;
import pro.alvetro.directout.gui.ace.controls.readonlybtn.playback.AceEARSSetupReadOnlyBtn;
import pro.alvetro.directout.gui.ace.redundancy.AcePlaybackReadOnlyEARSInfo;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSSetupPanel extends RefsStackPane
{
    private final VirtualDeviceFX virtualDeviceFX;
    private final ReadOnlyObjectWrapper<EARSConfiguration> earsConfig;
    private final ReadOnlyBooleanWrapper setupActive;

    @FXML
    private GridPane grid;

    private AcePlaybackReadOnlyEARSInfo earsInfo;
    private AceEARSPlaybackRoutingSection routingSection;

    public AceEARSSetupPanel( VirtualDeviceFX virtualDeviceFX )
    {
        this.virtualDeviceFX = virtualDeviceFX;

        earsConfig = new ReadOnlyObjectWrapper<>( EARSConfiguration.MADI3_MADI4 );
        // Overriding invalidated makes the rebinding run on every change of the flag, and each
        // bind replaces the previous one, so earsConfig never follows both sources at once.
        setupActive = new ReadOnlyBooleanWrapper( false )
        {
            @Override
            protected void invalidated()
            {
                super.invalidated();
                // While setup is active, show the setup helper's configuration, otherwise the device's
                var setupActive = get();
                if ( setupActive )
                {
                    var helper = AcePlaybackModeEARSSetupHelper.getInstance( virtualDeviceFX );
                    earsConfig.bind( helper.earsConfigurationProperty() );
                }
                else
                {
                    var theFacade = AceFacade.getInstance( virtualDeviceFX );
                    var playbackModeFacade = theFacade.getPlaybackModeFacade();
                    earsConfig.bind( playbackModeFacade.earsConfigurationProperty() );
                }
            }
        };

        FXMLLoader fxmlLoader = new FXMLLoader( getClass().getClassLoader().getResource( "layouts/ace/EARSSetupPlayback.fxml" ) );
        fxmlLoader.setController( this );
        fxmlLoader.setRoot( this );

        try
        {
            // Loading calls initialize, which creates earsInfo and routingSection; the lines below
            // depend on that.
            fxmlLoader.load();

            var helper = AcePlaybackModeEARSSetupHelper.getInstance( virtualDeviceFX );
            // Binding here marks the flag invalid, so invalidated runs once right away and
            // earsConfig gets a source even when the helper's flag is still false.
            setupActive.bind( helper.setupActiveProperty() );

            // If the load threw, these bindings are skipped and both children keep their own
            // starting configuration.
            earsInfo.earsConfigurationProperty().bind( earsConfig );
            routingSection.earsConfigurationProperty().bind( earsConfig );
        }
        catch ( Exception e )
        {
            LogManager.getLogger().error( e.getMessage(), e );
        }
    }

    @FXML
    private void initialize()
    {
        var helper = AcePlaybackModeEARSSetupHelper.getInstance( virtualDeviceFX );

        AceEARSSetupReadOnlyBtn deviceBtn = new AceEARSSetupReadOnlyBtn( virtualDeviceFX );
        // Binding managed together with visible means the hidden control takes no layout space, so
        // the shared stack pane sizes to whichever control is shown.
        deviceBtn.visibleProperty().bind( Bindings.not( helper.setupActiveProperty() ) );
        deviceBtn.managedProperty().bind( Bindings.not( helper.setupActiveProperty() ));

        AceEARSSetupCmb setupCmb = new AceEARSSetupCmb( virtualDeviceFX );
        setupCmb.visibleProperty().bind( helper.setupActiveProperty() );
        setupCmb.managedProperty().bind( helper.setupActiveProperty() );

        HBox hBox = new HBox( 12.5, new StackPane( new Label( "EARS Options" ) ), new StackPane( deviceBtn, setupCmb ) );
        hBox.setAlignment( Pos.CENTER );
        hBox.setMaxSize( Region.USE_PREF_SIZE, Region.USE_PREF_SIZE );
        GridPane.setValignment( hBox, VPos.TOP );
        // The options row goes in column 0 and the sample-rate section in column 1 of row 0, while
        // the info block and the routing section each span both columns in rows 1 and 2.
        GridPaneUtilities.replaceNode( grid, hBox, 0, 0 );

        earsInfo = new AcePlaybackReadOnlyEARSInfo( virtualDeviceFX );
        GridPaneUtilities.replaceNode( grid, earsInfo, 0, 1, 2, 1 );

        routingSection = new AceEARSPlaybackRoutingSection( virtualDeviceFX );
        GridPaneUtilities.replaceNode( grid, routingSection, 0, 2, 2, 1 );

        GridPaneUtilities.replaceNode( grid, buildSampleRateSection(), 1, 0 );
    }

    private Node buildSampleRateSection()
    {
        var helper = AcePlaybackModeEARSSetupHelper.getInstance( virtualDeviceFX );

        final double WIDTH_LABEL = 150;
        // This local grid shadows the injected field, so the sample-rate rows are placed in a new
        // nested grid, which is returned and placed by initialize.
        GridPane grid = new GridPane( 7.5, 7.5 );
        GUIHelper.setPrefHeight( grid, 100 );
        grid.setAlignment( Pos.TOP_CENTER );

        var stackPane = new StackPane( new Label( "ACE Sample Rate" ) );
        GUIHelper.setPrefWidth( stackPane, WIDTH_LABEL );
        GridPaneUtilities.replaceNode( grid, stackPane, 0, 0 );

        var deviceBtn = new AceDeviceRangeBtn( virtualDeviceFX );
        GUIHelper.setPrefSize( deviceBtn, 160, 28 );
        deviceBtn.visibleProperty().bind( Bindings.not( helper.setupActiveProperty() ) );
        deviceBtn.managedProperty().bind( Bindings.not( helper.setupActiveProperty() ));

        var setupCmb = new AceInternalSampleRatePlaybackCmb( virtualDeviceFX );
        setupCmb.visibleProperty().bind( helper.setupActiveProperty() );
        setupCmb.managedProperty().bind( helper.setupActiveProperty() );
        GridPaneUtilities.replaceNode( grid, new StackPane( deviceBtn, setupCmb ), 1, 0 );

        stackPane = new StackPane( new Label( "NET Sample Rate" ) );
        GUIHelper.setPrefWidth( stackPane, WIDTH_LABEL );
        GridPaneUtilities.replaceNode( grid, stackPane, 0, 1 );

        // Each row pairs a read-only device view with a setup combo in one stack pane, using the
        // same visibility switch as the options row.
        var deviceBtn1 = new AceNetworkCurrentRangeBtn( virtualDeviceFX, 0 );
        GUIHelper.setPrefSize( deviceBtn1, 160, 28 );
        deviceBtn1.visibleProperty().bind( Bindings.not( helper.setupActiveProperty() ) );
        deviceBtn1.managedProperty().bind( Bindings.not( helper.setupActiveProperty() ));

        var setupCmb1 = new AceNetworkSampleRatePlaybackCmb( virtualDeviceFX );
        setupCmb1.visibleProperty().bind( helper.setupActiveProperty() );
        setupCmb1.managedProperty().bind( helper.setupActiveProperty() );
        var node = new StackPane( deviceBtn1, setupCmb1 );
        GridPaneUtilities.replaceNode( grid, node, 1, 1 );

        // The note is unmanaged so it does not widen the grid, and its position is bound by hand
        // to the right of the network combo: for example, with the stack pane at x 157.5, the
        // combo at x 0 and a combo width of 160, the note starts at x 327.5.
        final Text text = new Text( "* must be tuned in Dante Controller" );
        text.setStyle( "-fx-fill: -alvetro-accent-orange;" );
        text.setManaged( false );
        text.visibleProperty().bind( helper.setupActiveProperty() );
        // With the origin at the top, layoutY is the top edge of the text rather than its
        // baseline, so the 10 offset moves the whole note down from the combo's top.
        text.setTextOrigin( VPos.TOP );
        text.layoutXProperty().bind( node.layoutXProperty().add( setupCmb1.layoutXProperty() ).add( setupCmb1.widthProperty() ).add( 10 ) );
        text.layoutYProperty().bind( node.layoutYProperty().add( setupCmb1.layoutYProperty() ).add( 10 ) );
        // Added straight to the children instead of through replaceNode, because an unmanaged node
        // has no grid cell.
        grid.getChildren().add( text );

        return grid;
    }

    /**
     * Returns the writable wrapper, which is already bound to the helper, so callers can only read
     * or listen to it.
     */
    public ReadOnlyBooleanWrapper setupActiveProperty()
    {
        return setupActive;
    }

    public boolean isSetupActive()
    {
        return setupActive.get();
    }

    /**
     * After unbinding, later changes in the helper no longer rebind earsConfig, which stays bound
     * to whichever source was chosen last; the visibility bindings are left in place.
     */
    public void delete()
    {
        setupActive.unbind();
    }
}
