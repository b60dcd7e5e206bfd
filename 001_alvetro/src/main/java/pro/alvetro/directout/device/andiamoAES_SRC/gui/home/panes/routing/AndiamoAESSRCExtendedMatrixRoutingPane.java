/*
 * Routing matrix shown when extendedRouting is true. It is a 32 by 48 patch grid over the device's
 * input and output channel types, with only the types named SUM dropped, so unlike
 * AndiamoAESSRCMatrixRoutingPane it keeps MADI2. Its status follows individualRoutingEnable, read
 * once at construction and again on every invalidation.
 */
package pro.alvetro.directout.device.andiamoAES_SRC.gui.home.panes.routing;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import pro.alvetro.directout.gui.andiamo.AndiamoPatchNames;
import pro.alvetro.directout.gui.andiamo.routing.AndiamoDirectOutPane;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabNames;

class AndiamoAESSRCExtendedMatrixRoutingPane extends AndiamoDirectOutPane {

    private static final int ROWS = 32;
    private static final int COLS = 48;
    private final PropertyFX individualRoutingEnable;

    AndiamoAESSRCExtendedMatrixRoutingPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ROWS, COLS);
        setVirtualDeviceFX(virtualDeviceFX);
        //init lists
        List<ChannelTypeInFX> typeInList = new ArrayList<>();
        // The filter compares names exactly and keeps the device's order. Every type not named SUM
        // is copied.
        virtualDeviceFX.getChannelTypeInList().stream().filter((type) -> (!type.getTypeName().equals("SUM"))).forEach(typeInList::add);
        List<ChannelTypeOutFX> typeOutList = new ArrayList<>();
        virtualDeviceFX.getChannelTypeOutList().stream().filter((type) -> (!type.getTypeName().equals("SUM"))).forEach(typeOutList::add);
        // Outputs come first, paired with the Output name subclass, then inputs with Input.
        init(
                typeOutList,
                typeInList,
                TabNames.getSubclass(AndiamoPatchNames.class, "Output"),
                TabNames.getSubclass(AndiamoPatchNames.class, "Input")
        );
        individualRoutingEnable = virtualDeviceFX.getProperty("individualRoutingEnable");
        // The cast unboxes to a primitive boolean, so a null property value throws
        // NullPointerException here.
        updateStatus((boolean) this.individualRoutingEnable.getValue());
        // listen changes
        InvalidationListener invalidationListener = observable -> updateStatus((boolean) this.individualRoutingEnable.getValue());
        // The weak wrapper alone would let the lambda be garbage collected and silently stop
        // updates. It is therefore also handed to storeStrongReference.
        storeStrongReference(invalidationListener);
        this.individualRoutingEnable.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }

}
