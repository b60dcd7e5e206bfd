/*
 * Builds the 2XT SRC routing matrix pane with every input channel type and every output type
 * except SUM, and ties its enabled state to the device property individualRoutingEnable. The
 * constructor hands the filtered lists to init. It applies the property's current value once, then
 * listens for later changes.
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

public class Andiamo2XTSRCExtendedMatrixRoutingPane extends AndiamoDirectOutPane {

    private static final int ROWS = 32;
    private static final int COLS = 48;
    private final PropertyFX individualRoutingEnable;

    public Andiamo2XTSRCExtendedMatrixRoutingPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ROWS, COLS);

        this.setVirtualDeviceFX(virtualDeviceFX);

        List<ChannelTypeInFX> typeInList = new ArrayList<>();
        typeInList.addAll(virtualDeviceFX.getChannelTypeInList());

        List<ChannelTypeOutFX> typeOutList = new ArrayList<>();
        // The match is exact and case-sensitive, so only an output type named SUM is dropped.
        // Inputs are copied without any filter.
        virtualDeviceFX.getChannelTypeOutList().stream().filter(type -> !type.getTypeName().equals("SUM")).forEach(typeOutList::add);

        init(typeOutList, typeInList, TabNames.getSubclass(AndiamoPatchNames.class, "Output"),
                TabNames.getSubclass(AndiamoPatchNames.class, "Input")
        );

        individualRoutingEnable = virtualDeviceFX.getProperty("individualRoutingEnable");

        // The value is applied once here because an invalidation listener fires only on changes
        // made after it is added.
        updateStatus((Boolean) individualRoutingEnable.getValue());

        InvalidationListener invalidationListener = observable ->
                updateStatus((Boolean) individualRoutingEnable.getValue());

        // WeakInvalidationListener holds the lambda only weakly, so the lambda is passed to
        // storeStrongReference first. Without a strong reference it could be garbage collected and
        // status updates would silently stop.
        storeStrongReference(invalidationListener);

        individualRoutingEnable.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));

    }
}
