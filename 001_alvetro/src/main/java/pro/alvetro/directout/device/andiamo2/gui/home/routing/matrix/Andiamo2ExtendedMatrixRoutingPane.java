/*
 * Builds a routing matrix pane for a virtual device whose outputs and inputs are the device's
 * channel types minus those named AES, and for outputs also SUM, so MADI2 types stay in. After
 * init has set up the grid, the pane follows the device's individualRoutingEnable property:
 * updateStatus runs once with its current value and again each time the property is invalidated.
 */
package pro.alvetro.directout.device.andiamo2.gui.home.routing.matrix;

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

public class Andiamo2ExtendedMatrixRoutingPane extends AndiamoDirectOutPane {

    private static final int ROWS = 32;
    private static final int COLS = 48;

    private final PropertyFX individualRoutingEnable;

    public Andiamo2ExtendedMatrixRoutingPane(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ROWS, COLS);
        setVirtualDeviceFX(virtualDeviceFX);
        final List<ChannelTypeInFX> typeInList = new ArrayList<>();
        // Type names are compared exactly and case-sensitively, so a type named "aes" would be
        // kept.
        virtualDeviceFX.getChannelTypeInList().stream().filter(type -> !type.getTypeName().equals("AES")).forEach(typeInList::add);
        final List<ChannelTypeOutFX> typeOutList = new ArrayList<>();
        virtualDeviceFX.getChannelTypeOutList().stream().filter(type -> !type.getTypeName().equals("AES") && !type.getTypeName().equals("SUM")).forEach(typeOutList::add);
        init(typeOutList, typeInList, TabNames.getSubclass(AndiamoPatchNames.class, "Output"), TabNames.getSubclass(AndiamoPatchNames.class, "Input"));

        individualRoutingEnable = virtualDeviceFX.getProperty("individualRoutingEnable");

        updateStatus((Boolean) individualRoutingEnable.getValue());

        // The lambda reads the property's value again on each call rather than using the
        // observable argument. It is handed to storeStrongReference because a
        // WeakInvalidationListener alone would let the lambda be garbage collected and the updates
        // stop.
        InvalidationListener invalidationListener = observable -> updateStatus((Boolean) individualRoutingEnable.getValue());
        storeStrongReference(invalidationListener);
        individualRoutingEnable.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }


}
