/*
 * Defines the 32 by 48 routing matrix used in extended routing mode. It keeps every input type
 * except "AES" and "SUM" and every output type except "AES", "SUM" and "ANALOG", then hands both
 * lists to the inherited init() with the Output and Input patch name sets. Whether the matrix is
 * enabled follows the "individualRoutingEnable" property through updateStatus(). That state is
 * applied once at construction and again on each change, through a weak listener kept alive by a
 * strong reference.
 */
package pro.alvetro.directout.device.andiamo2AD.gui.home.routing;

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

class Andiamo2ADExtendedMatrixRoutingPane extends AndiamoDirectOutPane {

    /**
     * Passed to the superclass constructor as the matrix size, before any channel lists are known.
     */
    private final static int ROWS = 32;
    private final static int COLS = 48;

    private final PropertyFX individualRoutingEnable;

    Andiamo2ADExtendedMatrixRoutingPane(final VirtualDeviceFX virtualDeviceFX){
        super(virtualDeviceFX, ROWS, COLS);
        this.setVirtualDeviceFX(virtualDeviceFX);
        List<ChannelTypeInFX> typeInList = new ArrayList<ChannelTypeInFX>();
        // Filters on exact, case-sensitive type names; any type with another name, including
        // "MADI2", stays in the list.
        virtualDeviceFX.getChannelTypeInList().stream().filter( (i) -> {
            return !i.getTypeName().equals("AES") && !i.getTypeName().equals("SUM");
        }).forEach( typeInList::add);

        List<ChannelTypeOutFX> typeOutList = new ArrayList<ChannelTypeOutFX>();
        virtualDeviceFX.getChannelTypeOutList().stream().filter( (i) -> {
            return !i.getTypeName().equals("AES") && !i.getTypeName().equals("SUM") && !i.getTypeName().equals("ANALOG");
        }).forEach( typeOutList::add);

        // Argument order is the output list, then the input list, then the output names, then the
        // input names.
        init(typeOutList, typeInList, TabNames.getSubclass(AndiamoPatchNames.class, "Output"), TabNames.getSubclass(AndiamoPatchNames.class, "Input"));
        individualRoutingEnable = virtualDeviceFX.getProperty("individualRoutingEnable");
        // Unboxing cast: a null value throws NullPointerException.
        updateStatus((Boolean) individualRoutingEnable.getValue());

        InvalidationListener invalidationListener = observable -> {
            updateStatus((Boolean) individualRoutingEnable.getValue());
        };
        // Keeps the lambda reachable while the property holds only the WeakInvalidationListener.
        storeStrongReference(invalidationListener);
        individualRoutingEnable.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }
}
