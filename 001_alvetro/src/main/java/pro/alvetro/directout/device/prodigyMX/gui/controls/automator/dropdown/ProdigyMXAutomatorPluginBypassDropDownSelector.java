/*
 * Offers a cascading dropdown for choosing one plugin insert point on a ProdigyMX DSP channel for
 * automator plugin-bypass actions. Top-level menus for matrix masters, flex channels and summing
 * busses each hold one submenu per channel. Each submenu embeds a list of that channel's insert
 * points. Clicking a row reports the channel and then the insert point through two consumers,
 * which by default write the sourceChannel and selectedPlugin properties. The button text is bound
 * to both properties, and findChannel maps a stored ordinal list back to one of those DSP
 * channels.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator.dropdown;

import java.util.List;
import java.util.function.Consumer;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.ObservableList;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.util.Callback;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.selector.dropdown.DropdownSelector;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.plugin.ProdigyMXInsertPointFacade;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXAutomatorPluginBypassDropDownSelector extends DropdownSelector
{
    /**
     * Button text shown while either the plugin or its source channel is unset.
     */
    protected static final String NO_PLUGIN_SELECTED = "NO PLUGIN SELECTED";
    protected VirtualDeviceFX virtualDeviceFX;

    /**
     * The chosen insert point and the channel it sits on; a row click sets them as a pair, and
     * together they drive the button text.
     */
    protected ObjectProperty<ProdigyMXInsertPointFacade> selectedPlugin;
    protected ObjectProperty<ProdigyMXDspChannelFX> sourceChannel;

    /**
     * Click callbacks. init points them at the setters of the two properties, so replacing them
     * through setOnPluginSelected or setOnChannelSelected stops clicks from updating those
     * properties.
     */
    protected Consumer<ProdigyMXInsertPointFacade> onPluginSelected;
    protected Consumer<ProdigyMXDspChannelFX> onChannelSelected;

    // --------------------------------------------------------------------------------------------------------------------
    // constructors
    // --------------------------------------------------------------------------------------------------------------------

    public ProdigyMXAutomatorPluginBypassDropDownSelector( final VirtualDeviceFX theVirtualDeviceFX )
    {
        // All menus, properties and the label binding are built here, so the selector is complete
        // once constructed.
        init( theVirtualDeviceFX );
    }

    // --------------------------------------------------------------------------------------------------------------------
    // protected methods
    // --------------------------------------------------------------------------------------------------------------------

    protected void addItemEntry( final ObservableStringValue title, final List<? extends ProdigyMXDspChannelFX> channels )
    {
        final Menu menu = new Menu();
        menu.textProperty().bind( title );

        for (final ProdigyMXDspChannelFX channel : channels) {
            final Menu channelMenu = new Menu();
            channelMenu
                .textProperty()
                .bind( Bindings.concat( channel.labelProperty(), " (", channel.systemLabelProperty(), ")" ) );
            final ListView<ProdigyMXInsertPointFacade> listView = new ListView<>();
            GUIHelper.addCustomTableStyle( listView );
            listView.setFixedCellSize( 25.0 );
            // Row-count binding; the height binding below recomputes whenever rows are added or
            // removed.
            final IntegerBinding _sizeBinding = Bindings.size( listView.getItems() );
            // show at most 16 rows
            listView.prefHeightProperty().bind( Bindings.createDoubleBinding( () -> {
                int size = _sizeBinding.get();
                if ( size > 16 ) size = 16;
                // Each row is fixed at 25 px, plus 2 px extra, with the count capped at 16 rows.
                // So 3 plugins give 77 px, and 20 plugins give 16 * 25 + 2 = 402 px with the rest
                // scrolled.
                return (size * 25.0) + 2;
            }, _sizeBinding ) );
            listView.setPrefWidth( 300 );
            listView.setCellFactory( new Callback<>() {
                @Override
                public ListCell<ProdigyMXInsertPointFacade> call(
                    final ListView<ProdigyMXInsertPointFacade> param )
                {
                    final ListCell<ProdigyMXInsertPointFacade> listCell = new ListCell<>() {
                        @Override
                        protected void updateItem( final ProdigyMXInsertPointFacade item, final boolean empty )
                        {
                            super.updateItem( item, empty );

                            // Rows show the 1-based insert position and the plugin type, so an
                            // item with index 2 reads "#3 (type description)".
                            if ( item != null ) {
                                final PluginReference reference = item.getReference();
                                final int code = reference.getType();
                                final ProdigyMXData.PluginType _fromCode = ProdigyMXData.PluginType.getFromCode( code );
                                setText( "#" + (item.getIndex() + 1) + " (" + _fromCode.getDescription() + ")" );
                                setGraphic( null );
                            }
                        }
                    };

                    // Hovering moves the list selection to the row under the pointer, so the
                    // highlight follows the mouse the way a menu does.
                    listCell.setOnMouseEntered( event -> listView
                        .getSelectionModel()
                        .select( listCell.getItem() ) );
                    // Runs only when a plugin consumer is set. The channel is reported before the
                    // insert point, so once both are written the label binding sees the matching
                    // pair. hide() then closes the dropdown, since the embedded menu item does not
                    // close on its own.
                    listCell.setOnMouseClicked( event -> {
                        if ( onPluginSelected != null ) {
                            onChannelSelected.accept( channel );
                            final ProdigyMXInsertPointFacade entry = listCell.getItem();
                            onPluginSelected.accept( entry );
                            hide();
                        }
                    } );

                    return listCell;
                }
            } );

            // Rows are copied once from the channel's plugin list at the moment the menu is built.
            final ObservableList<ProdigyMXInsertPointFacade> plugins = channel.getPluginsUnmodifiable();
            for (final ProdigyMXInsertPointFacade facade : plugins) {
                listView.getItems().add( facade );
            }

            // The false argument keeps the menu open when the embedded list is clicked, leaving
            // the closing to the row click handler.
            final CustomMenuItem menuItem = new CustomMenuItem( listView, false );
            channelMenu.getItems().add( menuItem );
            menu.getItems().add( channelMenu );
        }

        getItems().add( menu );
    }

    /**
     * The order of steps matters: both properties must exist before the default consumers write
     * them and before the label binding listens to them.
     */
    protected void init( final VirtualDeviceFX theVirtualDeviceFX )
    {
        this.virtualDeviceFX = theVirtualDeviceFX;

        selectedPlugin = new SimpleObjectProperty<>();
        sourceChannel = new SimpleObjectProperty<>();

        GUIHelper.setPrefWidth( this, 225 );

        // Existing entries are removed first, so the three DSP groups are the only top-level
        // menus. They appear in the order matrix masters, flex channels, summing busses.
        getItems().clear();
        final ProdigyMXFacade _facade = ProdigyMXFacade.getInstance( theVirtualDeviceFX );
        final ProdigyMXDspFacade _dspFacade = _facade.getDspFacade();

        addItemEntry( new SimpleStringProperty( "MatMix 64x64" ), _dspFacade.getMatrixMasters() );
        addItemEntry( new SimpleStringProperty( "Flex Channels" ), _dspFacade.getFlexChannels() );
        addItemEntry( new SimpleStringProperty( "Summing Bus" ), _dspFacade.getSummingBusses() );

        // Each default consumer is installed and then called with null, so both properties start
        // empty and the label starts as NO_PLUGIN_SELECTED.
        setOnPluginSelected( this::setSelectedPlugin );
        onPluginSelected.accept( null );
        setOnChannelSelected( this::setSourceChannel );
        onChannelSelected.accept( null );

        // update label
        textProperty().bind( Bindings.createStringBinding( () -> {
            final ProdigyMXInsertPointFacade plugin = getSelectedPlugin();
            final ProdigyMXDspChannelFX source = getSourceChannel();
            if ( plugin != null && source != null ) {
                final PluginReference reference = plugin.getReference();
                final int code = reference.getType();
                final ProdigyMXData.PluginType _fromCode = ProdigyMXData.PluginType.getFromCode( code );
                return source.getSystemLabel() + " - #" + (plugin.getIndex() + 1) + " (" + _fromCode.getDescription() + ")";
            }
            else return NO_PLUGIN_SELECTED;
        }, selectedPluginProperty(), sourceChannelProperty() ) );
    }

    /**
     * Resolves a stored ordinal list to a DSP channel: element 0 is the category value and element
     * 1 the index into the matching list, so [DSP value, 4] gives flex channel 4. Categories other
     * than matrix master, DSP and summing bus give null.
     */
    public ProdigyMXDspChannelFX findChannel( final List<Integer> channelOrdinals )
    {
        final ProdigyMXFacade _facade = ProdigyMXFacade.getInstance( virtualDeviceFX );
        final ProdigyMXDspFacade _dspFacade = _facade.getDspFacade();
        final Integer value = channelOrdinals.get( 0 );
        final ChannelCategory _channelCategory = ChannelCategory.getFromValue( value );
        switch( _channelCategory ) {
            case MATRIX_MASTER: {
                final int number = channelOrdinals.get( 1 );
                return _dspFacade.getMatrixMasters().get( number );
            }
            case DSP: {
                final Integer _ordinal = channelOrdinals.get( 1 );
                return _dspFacade.getFlexChannels().get( _ordinal );
            }
            case SUMMING_BUS: {
                final Integer _ordinal = channelOrdinals.get( 1 );
                return _dspFacade.getSummingBusses().get( _ordinal );
            }
            default:
                return null;
        }
    }

    // --------------------------------------------------------------------------------------------------------------------
    // getter & setter
    // --------------------------------------------------------------------------------------------------------------------
    public void setOnPluginSelected( final Consumer<ProdigyMXInsertPointFacade> onPluginSelected )
    {
        this.onPluginSelected = onPluginSelected;
    }

    public void setOnChannelSelected( final Consumer<ProdigyMXDspChannelFX> onChannelSelected )
    {
        this.onChannelSelected = onChannelSelected;
    }

    public ObjectProperty<ProdigyMXInsertPointFacade> selectedPluginProperty()
    {
        return selectedPlugin;
    }

    public ProdigyMXInsertPointFacade getSelectedPlugin()
    {
        return selectedPlugin.get();
    }

    public void setSelectedPlugin( final ProdigyMXInsertPointFacade selectedPlugin )
    {
        this.selectedPlugin.set( selectedPlugin );
    }

    public ObjectProperty<ProdigyMXDspChannelFX> sourceChannelProperty()
    {
        return sourceChannel;
    }

    public ProdigyMXDspChannelFX getSourceChannel()
    {
        return sourceChannel.get();
    }

    public void setSourceChannel( final ProdigyMXDspChannelFX sourceChannel )
    {
        this.sourceChannel.set( sourceChannel );
    }
}
