/*
 * Current range button for a network slot. While sample rate conversion is active it shows HD SRC
 * instead of the clock range. linkToProperties first links the inherited multiplier, then derives
 * hdSrcActive from the slot's SRC enabled flag and installed module. updateStatus shows the
 * placeholder when that flag is true and otherwise falls back to the base range text.
 */
package pro.alvetro.directout.gui.maven.btn.clock;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.facade.maven.MavenSlotFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetworkCurrentRangeBtn extends MavenCurrentRangeBtn {

    protected static final String PLACEHOLDER_HD_SRC = "HD SRC";

    @DefaultListenable
    private BooleanProperty hdSrcActive;

    public MavenNetworkCurrentRangeBtn(VirtualDeviceFX virtualDeviceFX, int netIdx) {
        super(virtualDeviceFX, netIdx);
    }


    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);
        // The cast relies on getTheSlotFacade below returning the network facade for this index.
        MavenNetworkFacade theSlotFacade = (MavenNetworkFacade)getTheSlotFacade(virtualDeviceFX);
        ReadOnlyBooleanProperty srcEnabled = theSlotFacade.srcEnabledProperty();
        ReadOnlyObjectProperty<MavenData.SlotType> module = theSlotFacade.moduleProperty();
        // A new property bound to a computed value, with srcEnabled and module as dependencies so
        // it recomputes when either changes.
        hdSrcActive = new SimpleBooleanProperty(false);
        // HD SRC is active when enabled and supported by the installed module
        hdSrcActive.bind(Bindings.createBooleanBinding(() -> {
            boolean isSrcEnabled = srcEnabled.get();
            // The module value is cast to NetworkSlot, so this property must only ever hold
            // network slot types.
            MavenData.NetworkSlot theSlot = (MavenData.NetworkSlot)module.get();
            boolean isSrcSupported = MavenData.NetworkSlot.isSrcSupported(theSlot);
            return isSrcEnabled && isSrcSupported;
        },srcEnabled, module));
    }

    @Override
    public void updateStatus() {
        boolean isHdSrcActive = hdSrcActive.get();
        // Returning early keeps the base class from replacing the placeholder with the range
        // description.
        if(isHdSrcActive) {
            setText(PLACEHOLDER_HD_SRC);
            return;
        }
        super.updateStatus();
    }

    @Override
    protected MavenSlotFacade getTheSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int)getParameters().get(PARAMETER_INDEX);
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(idx);
    }
}
