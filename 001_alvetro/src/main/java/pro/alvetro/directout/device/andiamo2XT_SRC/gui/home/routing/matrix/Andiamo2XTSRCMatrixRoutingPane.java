/*
 * Builds the standard 2XT SRC routing matrix pane, which hides MADI2 on both sides and SUM on the
 * output side, and ties its enabled state to the device property individualRoutingEnable. The
 * filtered output and input lists go to init. The current property value is then applied once and
 * again on each invalidation.
 */
package pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.routing.matrix;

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

public class Andiamo2XTSRCMatrixRoutingPane extends AndiamoDirectOutPane {

    private static final int ROWS = 32;
    private static final int COLS = 48;
    private final PropertyFX individualRoutingEnable;

    public Andiamo2XTSRCMatrixRoutingPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ROWS, COLS);

        this.setVirtualDeviceFX(virtualDeviceFX);

        List<ChannelTypeInFX> typeInList = new ArrayList<>();
        // Only the input type named exactly MADI2 is dropped. The output filter below drops both
        // SUM and MADI2, so the two sides differ by the SUM type.
        virtualDeviceFX.getChannelTypeInList().stream().filter(type -> !type.getTypeName().equals("MADI2")).forEach(typeInList::add);


        List<ChannelTypeOutFX> typeOutList = new ArrayList<>();
        virtualDeviceFX.getChannelTypeOutList().stream().filter(type -> !type.getTypeName().equals("SUM") && !type.getTypeName().equals("MADI2")).forEach(typeOutList::add);

        init(typeOutList, typeInList, TabNames.getSubclass(AndiamoPatchNames.class, "Output"),
                TabNames.getSubclass(AndiamoPatchNames.class, "Input")
        );

        individualRoutingEnable = virtualDeviceFX.getProperty("individualRoutingEnable");

        // Applied here because the listener added below reacts only to changes made after it is
        // registered.
        updateStatus((Boolean) individualRoutingEnable.getValue());

        InvalidationListener invalidationListener = observable ->
                updateStatus((Boolean) individualRoutingEnable.getValue());

        // Kept strongly so the weakly referenced lambda is not collected, which would silently
        // stop status updates.
        storeStrongReference(invalidationListener);

        individualRoutingEnable.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }
}
