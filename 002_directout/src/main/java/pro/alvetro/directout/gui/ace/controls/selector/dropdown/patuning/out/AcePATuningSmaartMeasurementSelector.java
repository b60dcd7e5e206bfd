/*
 * Connects the shared output selector to the SMAART measurement destination: picks are written
 * with setSmaartMeasurementOut, the current value is read from smaartMeasurementOutProperty, and
 * the graphic panel is titled SMAART Measurement.
 */
package pro.alvetro.directout.gui.ace.controls.selector.dropdown.patuning.out;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePATuningSmaartMeasurementSelector extends AcePATuningOutputSelector
{
    public AcePATuningSmaartMeasurementSelector (VirtualDeviceFX virtualDeviceFX)
    {
        super(virtualDeviceFX);
    }

    /**
     * Receives -1 when unassigned, or the chosen channel's ordinal.
     */
    @Override
    protected void doPatch (AcePATuningFacade paTuningFacade, int output)
    {
        paTuningFacade.setSmaartMeasurementOut(output);
    }

    @Override
    protected ReadOnlyIntegerProperty getDestinationProperty (AcePATuningFacade paTuningFacade)
    {
        return paTuningFacade.smaartMeasurementOutProperty();
    }

    @Override
    protected StringProperty getChannelNameObs (VirtualDeviceFX virtualDeviceFX)
    {
        return new SimpleStringProperty("SMAART Measurement");
    }
}
