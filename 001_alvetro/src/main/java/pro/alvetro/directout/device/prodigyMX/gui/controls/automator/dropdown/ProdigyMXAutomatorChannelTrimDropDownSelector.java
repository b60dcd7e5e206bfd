/*
 * Builds the ProdigyMX version of the automator channel-trim dropdown. It fills the inherited
 * input and output menus with one entry per device slot, each titled by that slot's name property.
 * It also adds a DSP menu of flex channels, matrix masters and summing busses. findChannel turns a
 * stored ordinal list back into a channel. Every lookup goes through the ProdigyMXFacade instance
 * for the selector's virtual device, so the menus and findChannel read the same channel lists.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator.dropdown;

import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.Menu;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXOutputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelTrimDropDownSelector;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXAutomatorChannelTrimDropDownSelector extends AutomatorChannelTrimDropDownSelector
{
    // --------------------------------------------------------------------------------------------------------------------
    // constructors
    // --------------------------------------------------------------------------------------------------------------------
    public ProdigyMXAutomatorChannelTrimDropDownSelector( final VirtualDeviceFX theVirtualDeviceFX )
    {
        super( theVirtualDeviceFX );
    }

    // --------------------------------------------------------------------------------------------------------------------
    // protected methods
    // --------------------------------------------------------------------------------------------------------------------
    @Override
    protected void init( final VirtualDeviceFX theVirtualDeviceFX )
    {
        // The base setup runs before the slot entries are appended.
        super.init( theVirtualDeviceFX );
        final ProdigyMXFacade _facade = ProdigyMXFacade.getInstance( theVirtualDeviceFX );

        for ( final ProdigyMXFacade.Slot _slot : ProdigyMXFacade.Slot.values()) {
            // One slot-name index serves both directions: it picks this slot's element in the
            // input names list and in the output names list.
            final int slotNameIdx = _slot.getSlotNameIdx();
            final List<ProdigyMXInputChannelFX> _channels = _facade.getInputChannelsFromSlot( _slot );
            // The element at slotNameIdx must be a ProdigySlotNameFacade, or this cast fails; its
            // nameProperty, not a fixed string, becomes the entry title.
            final ProdigySlotNameFacade _nameFacade = (ProdigySlotNameFacade) ProdigySlotsNamesFacade
                .getInstance( theVirtualDeviceFX )
                .getSlotNamesIn()
                .get( slotNameIdx );
            addItemEntry( _nameFacade.nameProperty(), _channels, inputMenu );

            // The same slot yields an output entry in outputMenu, so both menus list slots in the
            // order of ProdigyMXFacade.Slot.values().
            final List<ProdigyMXOutputChannelFX> _outputChannels = _facade.getOutputChannelsFromSlot( _slot );
            final ProdigySlotNameFacade _outputNameFacade = (ProdigySlotNameFacade) ProdigySlotsNamesFacade
                .getInstance( theVirtualDeviceFX )
                .getSlotNamesOut()
                .get( slotNameIdx );
            addItemEntry( _outputNameFacade.nameProperty(), _outputChannels, outputMenu );
        }
    }

    /**
     * Decodes a stored ordinal list whose element 0 is the channel category value; which later
     * elements are read depends on the category. For example, [IN value, any, 5] returns input
     * channel 5, while [MATRIX_SOURCE value, 2, 7] returns source 7 of matrix bus 2. Categories
     * without a case here give null.
     */
    public ChannelFX findChannel( final List<Integer> theChannelOrdinals )
    {
        final ProdigyMXFacade _facade = ProdigyMXFacade.getInstance( virtualDeviceFX );
        final ProdigyMXDspFacade _dspFacade = _facade.getDspFacade();
        final int value = theChannelOrdinals.get( 0 );
        final ChannelCategory _channelCategory = ChannelCategory.getFromValue( value );

        switch( _channelCategory ) {
            case IN: {
                // Input and output channels take their index from element 2; element 1 is not read
                // for them.
                final Integer _ordinal = theChannelOrdinals.get( 2 );
                return _facade.getInputChannels().get( _ordinal );
            }
            case OUT: {
                final Integer _ordinal = theChannelOrdinals.get( 2 );
                return _facade.getOutputChannels().get( _ordinal );
            }
            case DSP: {
                // DSP, matrix master and summing bus lookups use element 1 as the index into the
                // matching DSP facade list.
                final Integer _ordinal = theChannelOrdinals.get( 1 );
                return _dspFacade.getFlexChannels().get( _ordinal );
            }
            case MATRIX_SOURCE: {
                // Matrix sources need two indices: element 1 picks the bus, which must be a
                // ProdigyMXMatrix64x64BusFacade for the cast, and element 2 picks the source
                // within that bus.
                final int _busNumber = theChannelOrdinals.get( 1 );
                final int _channelNumber = theChannelOrdinals.get( 2 );
                return ((ProdigyMXMatrix64x64BusFacade) _dspFacade
                    .getMatrix64x64Facade()
                    .getMatrixBusses()
                    .get( _busNumber ))
                    .getSources()
                    .get( _channelNumber );
            }
            case MATRIX_MASTER: {
                final int number = theChannelOrdinals.get( 1 );
                return _dspFacade.getMatrixMasters().get( number );
            }
            case SUMMING_BUS: {
                final Integer _ordinal = theChannelOrdinals.get( 1 );
                return _dspFacade.getSummingBusses().get( _ordinal );
            }
            default:
                return null;
        }
    }

    /**
     * Adds a top-level DSP menu holding the flex channels, the matrix masters (titled MatMix
     * 64x64) and the summing busses. It then records that menu as the single element of
     * additionalMenus.
     */
    protected void initAdditionalMenuItems()
    {
        final Menu dspMenu = new Menu( "DSP" );
        getItems().add( dspMenu );

        final ProdigyMXFacade _facade = ProdigyMXFacade.getInstance( virtualDeviceFX );
        final ProdigyMXDspFacade _dspFacade = _facade.getDspFacade();

        addItemEntry( new SimpleStringProperty( "Flex Channels" ), _dspFacade.getFlexChannels(), dspMenu );
        addItemEntry( new SimpleStringProperty( "MatMix 64x64" ), _dspFacade.getMatrixMasters(), dspMenu );
        addItemEntry( new SimpleStringProperty( "Summing Bus" ), _dspFacade.getSummingBusses(), dspMenu );

        additionalMenus = new Menu[] {
            dspMenu
        };
    }
}
