/*
 * Extends bus-assign column selection so that, for sum-bus columns, the DSP assignments follow the
 * base assignments. include and exclude first run the base behaviour. They then set every DSP
 * entry in the column's segment to true or false through the scope set's "value" property.
 * isIncluded reports a column as included only when the base check and all of those DSP flags are
 * true. The bus-assign facade is resolved once per virtual device in the constructor.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.routing;

import java.util.List;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.routing.ProdigyMXBusAssignFacade;
import pro.alvetro.directout.gui.prodigy.dsp.sumbus.ProdigyBusAssignColSelectionService;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Value;

public class ProdigyMXBusAssignColSelectionService extends ProdigyBusAssignColSelectionService {

    private final ProdigyMXBusAssignFacade busAssignFacade;

    public ProdigyMXBusAssignColSelectionService(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        busAssignFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getBusAssignFacade();
    }


    /**
     * Supplies the IO segments straight from the MX bus-assign facade.
     */
    protected List<List<ValueFX>> getAssignIOSegments() {
        return busAssignFacade.getAssignIOSegments();
    }

    @Override
    public void include(ChannelFX col) {
        super.include(col);
        int number = col.getNumber();
        // Only columns numbered 0 to SUM_BUS_NUMBER - 1 have a DSP segment, and other columns get
        // just the base behaviour.
        if (number >= 0 && number < SUM_BUS_NUMBER) {
            //assign:dsp
            List<ValueFX> DSPList = busAssignFacade.getAssignDSPSegments().get(number);
            for (ValueFX valueFX : DSPList) {
                Value origin = valueFX.getOrigin();
                BooleanProperty value = scopeSetFX.getSnapshottableBooleanProperty(origin, "value");
                value.set(true);
            }
        }
    }

    @Override
    public void exclude(ChannelFX col) {
        super.exclude(col);
        int number = col.getNumber();
        // Mirrors include: the base exclude runs first, then each DSP flag of the segment is
        // cleared.
        if (number >= 0 && number < SUM_BUS_NUMBER) {
            //assign:dsp
            List<ValueFX> DSPList = busAssignFacade.getAssignDSPSegments().get(number);
            for (ValueFX valueFX : DSPList) {
                Value origin = valueFX.getOrigin();
                BooleanProperty value = scopeSetFX.getSnapshottableBooleanProperty(origin, "value");
                value.set(false);
            }
        }
    }

    @Override
    public boolean isIncluded(ChannelFX col) {
        int number = col.getNumber();
        if (number >= 0 && number < SUM_BUS_NUMBER) {
            List<List<ValueFX>> assignDSPSegments = busAssignFacade.getAssignDSPSegments();
            List<ValueFX> DSPList = assignDSPSegments.get(number);
            // result starts as the base answer and is ANDed with each DSP flag. With the base true
            // and flags true and false, it ends false. An empty DSP list leaves the base answer
            // unchanged.
            boolean result = super.isIncluded(col);
            for (ValueFX valueFX : DSPList) {
                Value origin = valueFX.getOrigin();
                BooleanProperty value = scopeSetFX.getSnapshottableBooleanProperty(origin, "value");
                boolean b = value.get();
                result = (result && b);
            }
            return result;
        }
        // Columns outside the sum-bus range are never included, and the base check is not
        // consulted for them.
        return false;
    }
}
