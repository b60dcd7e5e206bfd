/*
 * Builds a 32-by-4 bus-assign patch grid. Its outputs are the device's SUM output channel types
 * and its inputs are all input types except SUM. The MADI2 input type is dropped unless
 * extendedRouting is true at build time, which is why the bus container rebuilds this pane when
 * that flag changes. After init, the patch pane gets its configured strategy, and the grid is
 * wrapped for snapshots of the busRouting property.
 */
package pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.routing.bus;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.gui.andiamo.AndiamoBusAssignLinkToFX;
import pro.alvetro.directout.gui.andiamo.AndiamoBusAssignPatchStrategy;
import pro.alvetro.directout.gui.andiamo.AndiamoPatchNames;
import pro.alvetro.directout.gui.andiamo.routing.AndiamoBusAssignPane;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabNames;

public class Andiamo2XTSRCBusAssignRoutingPane extends AndiamoBusAssignPane {
    private static final int ROWS = 32;
    private static final int COLS = 4;

    public Andiamo2XTSRCBusAssignRoutingPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ROWS, COLS);
        setLinkToFX(new AndiamoBusAssignLinkToFX());
        setVirtualDeviceFX(virtualDeviceFX);
        List<ChannelTypeInFX> typeInList = new ArrayList<>();
        // Type names are compared exactly: SUM is excluded from inputs here and is the only type
        // kept for outputs below.
        virtualDeviceFX.getChannelTypeInList().stream().filter(type->!type.getTypeName().equals("SUM")).forEach(typeInList::add);

        List<ChannelTypeOutFX> typeOutList = new ArrayList<>();
        virtualDeviceFX.getChannelTypeOutList().stream().filter(type->type.getTypeName().equals("SUM")).forEach(typeOutList::add);

        AndiamoBusAssignPatchStrategy andiamoBusAssignPatchStrategy = new AndiamoBusAssignPatchStrategy();

        PropertyFX extendedMatrixProperty = virtualDeviceFX.getProperty("extendedRouting");

        // Read once; this pane does not follow later changes of the flag. A null value throws on
        // unboxing.
        if (!(boolean) extendedMatrixProperty.getValue()) {
            typeInList.removeIf(channelTypeInFX -> channelTypeInFX.getTypeName().equals("MADI2"));
        }
        this.init(typeOutList, typeInList, TabNames.getSubclass(AndiamoPatchNames.class, "Output"), TabNames.getSubclass(AndiamoPatchNames.class, "Input"));



        // The strategy gets its pane and device before it is installed on the patch pane.
        PatchPane<ChannelOutFX, ChannelInFX> patchPane = getPatchPane();
        andiamoBusAssignPatchStrategy.setPatchPane(patchPane);
        andiamoBusAssignPatchStrategy.setVirtualDeviceFX(virtualDeviceFX);
        patchPane.setPatchStrategy(andiamoBusAssignPatchStrategy);
        patchPane.removeScrollBars(false,true);
        initSnapshot();
    }


    private void initSnapshot(){
        PatchPane<ChannelOutFX, ChannelInFX> patchPane = getPatchPane();

        try {
            // Expects the patch pane's first child to be a GridPane with at least one child. A
            // failed cast or index lands in the catch, which logs an error and leaves the grid
            // without snapshots.
            Node toWrap = ((GridPane) patchPane.getChildren().get(0)).getChildren().get(0);

            PropertyFX busRouting = virtualDeviceFX.getProperty("busRouting");

            SnapshotComponentWrapper.wrap(virtualDeviceFX, busRouting, toWrap.getParent(), toWrap);
        } catch (Exception e) {
            LogManager.getLogger().error("andiamo bus routing ristretto alla sola matrice, errori con la gerarchia getChildren");
        }
    }


}
