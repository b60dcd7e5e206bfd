/*
 * Builds the routing matrix used when extended routing is on: a 32 by 48 grid from
 * AndiamoDirectOutPane. It gets a filtered set of input and output channel types and the Andiamo
 * patch tab names. Inputs keep every type except AES, SUM and ANALOG, and outputs keep every type
 * except AES and SUM. Unlike the standard matrix pane, MADI2 is therefore included on both sides.
 * The matrix status follows the "individualRoutingEnable" property at construction and on every
 * later change.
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

public class Andiamo2DAExtendedMatrixRoutingPane extends AndiamoDirectOutPane {
    /**
     * ROWS and COLS go only to the superclass constructor and set the matrix size before init
     * fills it.
     */
    private static final int ROWS = 32;
    private static final int COLS = 48;
    private final PropertyFX individualRoutingEnable;

    public Andiamo2DAExtendedMatrixRoutingPane(VirtualDeviceFX virtualDeviceManager) {
        super(virtualDeviceManager, ROWS, COLS);
        this.setVirtualDeviceFX(virtualDeviceManager);

        List<ChannelTypeInFX> ctiList = new ArrayList<>();
        // Types are dropped by exact, case-sensitive name match. Any type name not listed, MADI2
        // included, passes into the input list in the device's order.
        virtualDeviceManager.getChannelTypeInList().stream()
                .filter(cti -> !cti.getTypeName().equals("AES") && !cti.getTypeName().equals("SUM") && !cti.getTypeName().equals("ANALOG")).forEach(ctiList::add);

        List<ChannelTypeOutFX> ctoList = new ArrayList<>();
        virtualDeviceManager.getChannelTypeOutList().stream()
                .filter(ctoFX -> !ctoFX.getTypeName().equals("AES") && !ctoFX.getTypeName().equals("SUM")).forEach(ctoList::add);

        // The output list is passed first and the input list second, each followed by its tab
        // names class from AndiamoPatchNames.
        init(
                ctoList,
                ctiList,
                TabNames.getSubclass(AndiamoPatchNames.class, "Output"),
                TabNames.getSubclass(AndiamoPatchNames.class, "Input")
        );

        individualRoutingEnable = virtualDeviceManager.getProperty("individualRoutingEnable");
        // The current value is applied once before the listener is attached, so the matrix starts
        // in the right state. The (boolean) cast throws if the value is null.
        updateStatus((boolean) individualRoutingEnable.getValue());

        InvalidationListener listener = observable -> updateStatus((boolean) individualRoutingEnable.getValue());
        // Kept strongly on the pane because the WeakInvalidationListener below holds it only
        // weakly.
        storeStrongReference(listener);
        individualRoutingEnable.valueProperty().addListener(new WeakInvalidationListener(listener));
    }
}
