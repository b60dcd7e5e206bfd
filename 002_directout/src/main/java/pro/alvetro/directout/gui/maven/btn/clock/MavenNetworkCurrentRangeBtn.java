/*
 * A current-range button for a network slot that shows the text "HD SRC" while the slot's src flag
 * is enabled and its module supports it, and otherwise the text of the parent button. The facade
 * comes from the "slotIdx" control parameter and is looked up through MavenFacadeHelper.
 * linkToProperties builds a binding over the facade's srcEnabled and module properties, and
 * updateStatus reads that binding, so linking must happen before any status update.
 */
package pro.alvetro.directout.gui.maven.btn.clock;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ASMData;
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

        // The cast holds because the override below always returns a network facade.
        MavenNetworkFacade theSlotFacade = (MavenNetworkFacade) getTheSlotFacade(virtualDeviceFX);
        ReadOnlyBooleanProperty srcEnabled = theSlotFacade.srcEnabledProperty();
        ReadOnlyObjectProperty<ASMData.SlotType> module = theSlotFacade.moduleProperty();
        // A fresh property is created on every link call, so only the last link's binding is read
        // by updateStatus.
        hdSrcActive = new SimpleBooleanProperty(false);
        hdSrcActive.bind(
                Bindings.createBooleanBinding(
                        () -> {
                            boolean isSrcEnabled = srcEnabled.get();
                            // The module value is cast to NetworkSlot, so the network facade must
                            // only ever report network slot types.
                            MavenData.NetworkSlot theSlot = (MavenData.NetworkSlot) module.get();
                            boolean isSrcSupported = MavenData.NetworkSlot.isSrcSupported(theSlot);
                            return isSrcEnabled && isSrcSupported;
                        }, srcEnabled, module
                )
        );
    }

    @Override
    public void updateStatus() {
        boolean isHdSrcActive = hdSrcActive.get();
        // "HD SRC" takes precedence over whatever range text the parent would set.
        if (isHdSrcActive){
            setText(PLACEHOLDER_HD_SRC);
            return;
        }
        super.updateStatus();
    }

    @Override
    protected MavenSlotFacade getTheSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        // The stored parameter is an Object, and the cast unboxes it, so "slotIdx" must hold an
        // Integer.
        int idx = (int) getParameters().get("slotIdx");
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX)
                .getNetworkFacade(idx);
    }


}
