/*
 * Extends bus-assign column selection so that including or excluding a sum-bus column also
 * switches that bus's DSP segment flags, which come from the MP bus-assign facade. Each flag is
 * the snapshottable boolean property "value" that scopeSetFX returns for a segment's origin Value.
 * isIncluded reports a column as included only when the base check passes and every DSP flag of
 * that bus is true.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.routing;

import java.util.List;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPBusAssignFacade;
import pro.alvetro.directout.gui.prodigy.dsp.sumbus.ProdigyBusAssignColSelectionService;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Value;

public class ProdigyMPBusAssignColSelectionService extends ProdigyBusAssignColSelectionService
{
    /**
     * Obtained once in the constructor through getInstance for the given device, and supplies both
     * the IO and the DSP segment lists indexed by bus number.
     */
    private final ProdigyMPBusAssignFacade busAssignFacade;

    public ProdigyMPBusAssignColSelectionService(final VirtualDeviceFX virtualDeviceFX)
    {
        super(virtualDeviceFX);
        busAssignFacade = ProdigyMPBusAssignFacade.getInstance(virtualDeviceFX);
    }

    @Override
    public void include(ChannelFX col)
    {
        super.include(col);
        int number = col.getNumber();

        // A negative column number or one at or above SUM_BUS_NUMBER gets only the base behaviour,
        // and the bound keeps get(number) within the DSP segment lists.
        if (number >= 0 && number < SUM_BUS_NUMBER)
        {
            List<ValueFX> DSPList = busAssignFacade.getAssignDSPSegments().get(number);
            for (final ValueFX valueFX : DSPList)
            {
                final Value origin = valueFX.getOrigin();
                BooleanProperty value = scopeSetFX.getSnapshottableBooleanProperty(origin, "value");
                value.set(true);
            }
        }
    }

    /**
     * Hands back the facade's IO segment lists unchanged.
     */
    protected List<List<ValueFX>> getAssignIOSegments()
    {
        return busAssignFacade.getAssignIOSegments();
    }

    @Override
    public void exclude(ChannelFX col)
    {
        super.exclude(col);
        int number = col.getNumber();

        if (number >= 0 && number < SUM_BUS_NUMBER)
        {
            List<ValueFX> DSPList = busAssignFacade.getAssignDSPSegments().get(number);
            for (final ValueFX valueFX : DSPList)
            {
                final Value origin = valueFX.getOrigin();
                BooleanProperty value = scopeSetFX.getSnapshottableBooleanProperty(origin, "value");
                value.set(false);
            }
        }        
        
    }

    @Override
    public boolean isIncluded(ChannelFX col)
    {
        
        int number = col.getNumber();
        
        if (number >= 0 && number < SUM_BUS_NUMBER)
        {
            List<List<ValueFX>> assignDSPSegments = busAssignFacade.getAssignDSPSegments();
            List<ValueFX> DSPList = assignDSPSegments.get(number);
            // Starts from the base result and ANDs in each DSP flag, so one false flag makes the
            // column read as not included, while an empty DSP list leaves the base result as it
            // is.
            boolean result = super.isIncluded(col);
                for (final ValueFX valueFX : DSPList)
                {
                    final Value origin = valueFX.getOrigin();
                    BooleanProperty value = scopeSetFX.getSnapshottableBooleanProperty(origin, "value");
                    boolean enabled = value.get();
                    result = result && enabled;
                }
            
            return result;
                        
        }
        // Out-of-range columns report false without consulting the base class.
        return false;
    }
    
}
