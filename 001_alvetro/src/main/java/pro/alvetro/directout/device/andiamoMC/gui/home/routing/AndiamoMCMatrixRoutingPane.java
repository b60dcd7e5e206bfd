/*
 * Builds a 32-row by 48-column routing matrix over every input and output channel type except AES,
 * SUM and MADI2. Leaving out MADI2 is the only difference from the extended matrix pane, which
 * keeps it. The enabled state follows individualRoutingEnable: it is applied once after init and
 * again on each invalidation.
 */
package pro.alvetro.directout.device.andiamoMC.gui.home.routing;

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

public class AndiamoMCMatrixRoutingPane extends AndiamoDirectOutPane {

    private static final int ROWS = 32;
    private static final int COLS = 48;
    private final PropertyFX individualRoutingEnable;

    public AndiamoMCMatrixRoutingPane(VirtualDeviceFX virtualDeviceFX) {

        // The dimensions go to the superclass before the filtered channel types are handed to
        // init.
        super(virtualDeviceFX, ROWS, COLS);

        //initialize AndiamoDirectOutPane
        this.setVirtualDeviceFX(virtualDeviceFX);

        List<ChannelTypeInFX> typeInList = new ArrayList<>();
        // Input types are copied in stream order into a mutable list, and those named AES, SUM or
        // MADI2 are skipped.
        virtualDeviceFX.getChannelTypeInList().stream()
                .filter(type    -> !type.getTypeName().equals("AES") &&
                        !type.getTypeName().equals("SUM")&&
                        !type.getTypeName().equals("MADI2"))
                .forEach(typeInList::add);
        List<ChannelTypeOutFX> typeOutList = new ArrayList<>();
        // The same three names are excluded from the output types, so rows and columns cover
        // matching type sets.
        virtualDeviceFX.getChannelTypeOutList().stream()
                .filter(type    -> !type.getTypeName().equals("AES") &&
                        !type.getTypeName().equals("SUM")&&
                        !type.getTypeName().equals("MADI2"))
                .forEach(typeOutList::add);

        init(typeOutList, typeInList,
                TabNames.getSubclass(AndiamoPatchNames.class, "Output"),
                TabNames.getSubclass(AndiamoPatchNames.class, "Input"));

        //add listener for enable and disable
        this.individualRoutingEnable= virtualDeviceFX.getProperty("individualRoutingEnable");
        // The status is applied immediately so the pane matches the property before the first
        // change.
        updateStatus((Boolean) individualRoutingEnable.getValue());
        // It is kept through storeStrongReference because the weak wrapper alone would not keep
        // the lambda reachable.
        InvalidationListener onChange  = obs->{
            updateStatus((Boolean) individualRoutingEnable.getValue());
        };
        storeStrongReference                    (onChange);
        individualRoutingEnable.valueProperty   ().addListener(new WeakInvalidationListener(onChange));
    }
}
