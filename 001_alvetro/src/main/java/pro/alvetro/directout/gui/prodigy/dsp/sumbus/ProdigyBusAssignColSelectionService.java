/*
 * Column selection for a bus-assign patch grid. A column's channel number picks one list of assign
 * values from the subclass's getAssignIOSegments. include and exclude set the snapshot-scope
 * "value" flag of each value's origin to true or false. isIncluded answers true only when every
 * one of those flags is set. Channel numbers outside 0 to SUM_BUS_NUMBER-1 are ignored and read as
 * not included.
 */
package pro.alvetro.directout.gui.prodigy.dsp.sumbus;

import java.util.List;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.presentation.patchgrid.colselection.SelectionService;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.SnapshotService;

public abstract class ProdigyBusAssignColSelectionService implements SelectionService<ChannelFX> {

    protected final VirtualDeviceFX virtualDeviceFX;

    protected final SnapshotScopeSetFX scopeSetFX;

    /**
     * Read once from the device constants in the constructor; it is the exclusive upper bound for
     * column numbers.
     */
    protected final int SUM_BUS_NUMBER;

    public ProdigyBusAssignColSelectionService(VirtualDeviceFX virtualDeviceFX) {

        this.virtualDeviceFX = virtualDeviceFX;

        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        this.scopeSetFX = snapshotService.getScopeSetFX();

        SUM_BUS_NUMBER = virtualDeviceFX.getConstant("SUM_BUS_NUMBER");
    }

    @Override
    public void include(ChannelFX col) {

        int number = col.getNumber();

        // Keeps get(number) below from throwing for a column that is not a sum bus.
        if(number < 0 || number >= SUM_BUS_NUMBER) {

            return;
        }

        List<ValueFX> IOList = getAssignIOSegments().get(number);

        for (ValueFX valueFX : IOList) {

            Value origin = valueFX.getOrigin();

            // The scope flag belongs to the origin Value, not to the ValueFX wrapper, so two
            // wrappers of one origin share a flag.
            BooleanProperty value = scopeSetFX.getSnapshottableBooleanProperty(origin, "value");
            value.set(true);
        }
    }

    /**
     * Must return one inner list per bus, indexed by bus number. It is called again on every
     * include, exclude and isIncluded call rather than cached here.
     */
    protected abstract List<List<ValueFX>> getAssignIOSegments();

    @Override
    public void exclude(ChannelFX col) {

        int number = col.getNumber();

        if(number < 0 || number >= SUM_BUS_NUMBER) {

            return;
        }

        List<ValueFX> IOList = getAssignIOSegments().get(number);

        for (ValueFX valueFX : IOList) {

            Value origin = valueFX.getOrigin();

            BooleanProperty value = scopeSetFX.getSnapshottableBooleanProperty(origin, "value");
            value.set(false);
        }
    }

    @Override
    public boolean isIncluded(ChannelFX col) {

        int number = col.getNumber();

        if(number < 0 || number >= SUM_BUS_NUMBER) {

            return false;
        }

        List<List<ValueFX>> assignIOSegments = getAssignIOSegments();

        List<ValueFX> IOList = assignIOSegments.get(number);

        // Starts true, so a bus with an empty list counts as included; a single false flag makes
        // the result false.
        boolean result = true;

        for(ValueFX valueFX : IOList) {

           Value origin = valueFX.getOrigin();

           BooleanProperty value = scopeSetFX.getSnapshottableBooleanProperty(origin, "value");

           boolean b = value.get();

           result = result && b;
        }

        return result;
    }
}
