/*
 * Builds the routing matrix used when extended routing is off: a 32 by 48 grid from
 * AndiamoDirectOutPane. It is filled with filtered input and output channel types and the Andiamo
 * patch tab names. Its filters match the extended pane's, except that MADI2 is also dropped on
 * both sides. Inputs lose AES, SUM, ANALOG and MADI2, and outputs lose AES, SUM and MADI2. The
 * matrix status follows "individualRoutingEnable", first at construction and then on each change.
 */
package pro.alvetro.directout.device.andiamo2DA.gui.home.routing;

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

/**
 * Package-private with a package-private constructor, so only code in this routing package, such
 * as the matrix container, can create it.
 */
class Andiamo2DAMatrixRoutingPane extends AndiamoDirectOutPane {
    private static final int ROWS = 32;
    private static final int COLS = 48;
    private final PropertyFX individualRoutingEnable;

    Andiamo2DAMatrixRoutingPane(VirtualDeviceFX virtualDeviceManager) {
        super(virtualDeviceManager, ROWS, COLS);
        // The device is also stored through setVirtualDeviceFX, besides being handed to the
        // superclass constructor.
        this.setVirtualDeviceFX(virtualDeviceManager);

        List<ChannelTypeInFX> ctiList = new ArrayList<>();
        virtualDeviceManager.getChannelTypeInList().stream()
                .filter(cti -> !cti.getTypeName().equals("AES") && !cti.getTypeName().equals("SUM") && !cti.getTypeName().equals("ANALOG") && !cti.getTypeName().equals("MADI2")).forEach(ctiList::add);

        List<ChannelTypeOutFX> ctoList = new ArrayList<>();
        virtualDeviceManager.getChannelTypeOutList().stream()
                .filter(ctoFX -> !ctoFX.getTypeName().equals("AES") && !ctoFX.getTypeName().equals("SUM") && !ctoFX.getTypeName().equals("MADI2")).forEach(ctoList::add);

        // Outputs are passed before inputs, each followed by the matching AndiamoPatchNames tab
        // class.
        init(
                ctoList,
                ctiList,
                TabNames.getSubclass(AndiamoPatchNames.class, "Output"),
                TabNames.getSubclass(AndiamoPatchNames.class, "Input")
        );

        individualRoutingEnable = virtualDeviceManager.getProperty("individualRoutingEnable");
        // Status is applied from the current value before the listener exists, so the pane is
        // correct without waiting for a change.
        updateStatus((boolean) individualRoutingEnable.getValue());

        InvalidationListener listener = observable -> updateStatus((boolean) individualRoutingEnable.getValue());
        // The weak listener below would otherwise be the only holder of this lambda, which could
        // then be collected.
        storeStrongReference(listener);
        individualRoutingEnable.valueProperty().addListener(new WeakInvalidationListener(listener));
    }
}
