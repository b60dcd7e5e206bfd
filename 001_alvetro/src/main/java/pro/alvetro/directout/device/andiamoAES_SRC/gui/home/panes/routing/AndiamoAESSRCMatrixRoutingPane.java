/*
 * Routing matrix shown when extendedRouting is false. It is a 32 by 48 patch grid over the
 * device's input and output channel types, with types named SUM or MADI2 removed. Its status
 * follows individualRoutingEnable, applied at construction and again on each invalidation.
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

class AndiamoAESSRCMatrixRoutingPane extends AndiamoDirectOutPane {

    private static final int ROWS = 32;
    private static final int COLS = 48;
    private final PropertyFX individualRoutingEnable;

    AndiamoAESSRCMatrixRoutingPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ROWS, COLS);
        setVirtualDeviceFX(virtualDeviceFX);
        //init lists
        List<ChannelTypeInFX> typeInList = new ArrayList<>();
        // Any type named SUM or MADI2 is dropped and the rest keep device order. The same rule is
        // applied to outputs below.
        virtualDeviceFX.getChannelTypeInList().stream().filter((type) -> (!type.getTypeName().equals("SUM") && !type.getTypeName().equals("MADI2"))).forEach(typeInList::add);
        List<ChannelTypeOutFX> typeOutList = new ArrayList<>();
        virtualDeviceFX.getChannelTypeOutList().stream().filter((type) -> (!type.getTypeName().equals("SUM") && !type.getTypeName().equals("MADI2"))).forEach(typeOutList::add);
        // Outputs and the Output name subclass are passed before inputs and Input.
        init(
                typeOutList,
                typeInList,
                TabNames.getSubclass(AndiamoPatchNames.class, "Output"),
                TabNames.getSubclass(AndiamoPatchNames.class, "Input")
        );
        individualRoutingEnable = virtualDeviceFX.getProperty("individualRoutingEnable");
        // The value is passed unnegated, the opposite of the standard routing pane. A null value
        // throws on unboxing.
        updateStatus((boolean) this.individualRoutingEnable.getValue());
        // listen changes
        InvalidationListener invalidationListener = observable -> updateStatus((boolean) this.individualRoutingEnable.getValue());
        // Without this strong reference, the weakly registered listener could be collected and
        // updates would stop.
        storeStrongReference(invalidationListener);
        this.individualRoutingEnable.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }

}
