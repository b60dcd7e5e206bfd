/*
 * Range button for a network slot that shows "HD SRC" instead of the clock range while SRC is
 * enabled on a module that supports it. linkToProperties first links the inherited multiplier
 * property and then builds hdSrcActive from the slot's src-enabled flag and its module type.
 * updateStatus checks that flag before falling back to the range description.
 */
package pro.alvetro.directout.gui.ace.controls.btn.clock;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceNetworkFacade;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceNetworkCurrentRangeBtn extends AceCurrentRangeBtn {

    protected static final String PLACEHOLDER_HD_SRC = "HD SRC";

    @DefaultListenable
    private BooleanProperty hdSrcActive;

    public AceNetworkCurrentRangeBtn(VirtualDeviceFX virtualDeviceFX, int netIdx) {
        super(virtualDeviceFX, netIdx);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        super.linkToProperties(virtualDeviceFX);

        // The cast matches the override below, which returns the facade from getNetworkFacade.
        AceNetworkFacade theSlotFacade = (AceNetworkFacade) getTheSlotFacade(virtualDeviceFX);
        ReadOnlyBooleanProperty srcEnabled = theSlotFacade.srcEnabledProperty();
        ReadOnlyObjectProperty<ASMData.SlotType> module = theSlotFacade.moduleProperty();

        // A new property is made on each call and bound rather than set, so it follows srcEnabled
        // and module.
        hdSrcActive = new SimpleBooleanProperty(false);

        hdSrcActive.bind(Bindings.createBooleanBinding(() -> {

            boolean isSrcEnabled = srcEnabled.get();
            // The module's SlotType is cast to NetworkSlot. Both properties are listed as
            // dependencies, so a change to either recomputes the result; for example, SRC enabled
            // on an unsupported module gives false.
            AceData.NetworkSlot theSlot = (AceData.NetworkSlot) module.get();
            boolean isSrcSupported = AceData.NetworkSlot.isSrcSupported(theSlot);

            return (isSrcEnabled && isSrcSupported);

        }, srcEnabled, module));
    }

    @Override
    public void updateStatus() {

        boolean isHdSrcActive = hdSrcActive.get();

        // Returning early keeps super.updateStatus from overwriting the placeholder with the range
        // description.
        if (isHdSrcActive) {
            setText(PLACEHOLDER_HD_SRC);
            return;
        }

        super.updateStatus();
    }

    @Override
    protected AceSlotFacade getTheSlotFacade(VirtualDeviceFX virtualDeviceFX) {

        int idx = (int) getParameters().get(PARAMETER_INDEX);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        return theFacade.getNetworkFacade(idx);
    }

}
