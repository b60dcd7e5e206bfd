/*
 * Shows a caption button and a routing LED for each playback port in a grid, plus a label naming
 * the main port of the current EARS configuration. The constructor loads the FXML layout with this
 * object as both controller and root, so initialize runs after the grid and label are injected and
 * fills them once. The configuration starts as MADI3_MADI4 and is handed out as a writable
 * wrapper, so a parent can bind it and the label then follows the parent's value.
 */
package pro.alvetro.directout.gui.ace.home.pane.playback;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade.EARSConfiguration;
import pro.alvetro.directout.gui.ace.controls.led.playback.AceEARSRoutingLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSPlaybackRoutingSection extends RefsStackPane
{
    private final VirtualDeviceFX virtualDeviceFX;
    private final ReadOnlyObjectWrapper<EARSConfiguration> earsConfiguration;

    @FXML
    private GridPane grid;
    @FXML
    private Label mainPortLabel;

    public AceEARSPlaybackRoutingSection( VirtualDeviceFX virtualDeviceFX )
    {
        this.virtualDeviceFX = virtualDeviceFX;
        earsConfiguration = new ReadOnlyObjectWrapper<>( EARSConfiguration.MADI3_MADI4 );

        FXMLLoader fxmlLoader = new FXMLLoader( getClass().getClassLoader().getResource( "layouts/ace/EARSRoutingSection.fxml" ) );
        fxmlLoader.setController( this );
        fxmlLoader.setRoot( this );

        try
        {
            // A failed load is only logged, so the section is still created but has no layout or
            // port controls.
            fxmlLoader.load();
        }
        catch ( Exception e )
        {
            LogManager.getLogger().error( e.getMessage(), e );
        }
    }

    @FXML
    private void initialize()
    {
        for ( var port : AcePlaybackModeFacade.Port.values() )
        {
            // The column is the port code plus one, so a port with code 0 lands in column 1 and
            // column 0 is left to the layout; captions go in row 0 and LEDs in row 1, under the
            // matching caption.
            GridPaneUtilities.replaceNode( grid, new ReadOnlyButton( null, port.getDescription(), 90, 25 ), port.getCode() + 1, 0 );
            AceEARSRoutingLed aceEARSRoutingLed = new AceEARSRoutingLed( virtualDeviceFX, port );
            GridPaneUtilities.replaceNode( grid, aceEARSRoutingLed, port.getCode()  + 1, 1 );
        }

        mainPortLabel.textProperty().bind( Bindings.createStringBinding( () ->
        {
            var currentConfiguration = earsConfiguration.get();
            // A null configuration yields an empty label instead of failing on getMainPort.
            if( currentConfiguration == null )
            {
                return "";
            }
            var mainPort = currentConfiguration.getMainPort();
            return mainPort.getDescription1();
        }, earsConfiguration ) );
    }

    /**
     * Returns the wrapper itself rather than its read-only view, so callers can bind it, as the
     * setup panel does.
     */
    public ReadOnlyObjectWrapper<EARSConfiguration> earsConfigurationProperty()
    {
        return earsConfiguration;
    }

    public EARSConfiguration getEarsConfiguration()
    {
        return earsConfiguration.get();
    }
}
