/*
 * Abstract label that shows the firmware version status of one MADI module. The module is chosen
 * by an index that subclasses map to a module facade.
 */
package pro.alvetro.directout.gui.prodigy.label.madi2srcio;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.ProdigyMadi2ModuleFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMadi2SrcIoFirmwareLabel
        extends DefaultLabel
{
    public static final String PARAMETER_MODULE = "moduleIdx";

    protected int moduleIdx;

    @DefaultListenable private ReadOnlyStringWrapper theText;

    protected ProdigyMadi2SrcIoFirmwareLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
        // The index travels as the "moduleIdx" parameter and is read back in linkToProperties.
        super(virtualDeviceFX, new DefaultControlParameter[] {new DefaultControlParameter(PARAMETER_MODULE, moduleIdx)});
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Set before the facade lookup so subclasses can use moduleIdx in
        // getMadi2SrcIoModuleFacade.
        moduleIdx = (Integer) getParameters().get(PARAMETER_MODULE);

        ProdigyMadi2ModuleFacade moduleFacade = getMadi2SrcIoModuleFacade(virtualDeviceFX);

        theText = new ReadOnlyStringWrapper("-");
        // Binding replaces the initial "-" at once. The text is recomputed whenever the facade's
        // firmware status changes, so a status S gives "FW Version: S".
        theText.bind(Bindings.createStringBinding(
                () -> "FW Version: " + moduleFacade.getFwVersionStatus(),
                moduleFacade.fwVersionStatusProperty()
        ));

    }

    @Override
    public void updateStatus() {
        // Requires linkToProperties to have run first, since theText is created there.
        String text = theText.get();
        setText(text);
    }

    protected abstract ProdigyMadi2ModuleFacade getMadi2SrcIoModuleFacade(VirtualDeviceFX virtualDeviceFX);
}
