/*
 * Builds the bus-assign patch grid for the device, with the SUM output types as columns and every
 * input type except SUM and AES as rows. When extendedRouting is false, the MADI2 input type is
 * dropped as well, which is why the owning container rebuilds this pane whenever that flag
 * changes. After init creates the patch pane, a bus-assign patch strategy is wired to it and to
 * the device, and the first grid cell is wrapped for snapshots of the busRouting property.
 */
package pro.alvetro.directout.device.andiamo2.gui.home.routing.bus;

import java.util.ArrayList;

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

public class Andiamo2BusAssignRoutingPane extends AndiamoBusAssignPane {

    /**
     * Visible grid size handed to the superclass: 32 rows by 4 columns.
     */
    private static final int ROWS = 32;
    private static final int COLS = 4;

    public Andiamo2BusAssignRoutingPane(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ROWS, COLS);
        this.setLinkToFX(new AndiamoBusAssignLinkToFX());
        setVirtualDeviceFX(virtualDeviceFX);
        // The input list excludes SUM and AES types by name, keeping every other type in the
        // device's original order.
        final var typeInList = new ArrayList<ChannelTypeInFX>();
        virtualDeviceFX.getChannelTypeInList().stream()
                .filter(type -> !type.getTypeName().equals("SUM"))
                .filter(type -> !type.getTypeName().equals("AES"))
                .forEach(typeInList::add);
        // Only output types named SUM become columns of this grid.
        final var typeOutList = new ArrayList<ChannelTypeOutFX>();
        virtualDeviceFX.getChannelTypeOutList().stream()
                .filter(type -> type.getTypeName().equals("SUM"))
                .forEach(typeOutList::add);

        var andiamoBusAssignPatchStrategy = new AndiamoBusAssignPatchStrategy();
        PropertyFX extendedMatrixProperty = virtualDeviceFX.getProperty("extendedRouting");
        // The flag is read once here, so this instance keeps its row set until the owning
        // container replaces it.
        if (!(Boolean) extendedMatrixProperty.getValue()) {
            typeInList.removeIf(channelTypeInFX -> channelTypeInFX.getTypeName().equals("MADI2"));
        }
        this.init(
                typeOutList, typeInList,
                TabNames.getSubclass(AndiamoPatchNames.class, "Output"),
                TabNames.getSubclass(AndiamoPatchNames.class, "Input")
        );
        // getPatchPane is meaningful only after init has run, so the strategy is attached after
        // it.
        PatchPane<ChannelOutFX, ChannelInFX> patchPane = getPatchPane();
        andiamoBusAssignPatchStrategy.setPatchPane(patchPane);
        andiamoBusAssignPatchStrategy.setVirtualDeviceFX(virtualDeviceFX);
        patchPane.setPatchStrategy(andiamoBusAssignPatchStrategy);
        // Arguments false and true are passed so that scroll bars are removed on one axis only.
        patchPane.removeScrollBars(false, true);
        initSnapshot();
    }

    private void initSnapshot() {
        PatchPane<ChannelOutFX, ChannelInFX> patchPane = getPatchPane();
        try {
            // Assumes the patch pane's first child is a GridPane and takes that grid's first child
            // as the node to wrap.
            Node toWrap = ((GridPane) patchPane.getChildren().get(0)).getChildren().get(0);
            PropertyFX busRouting = virtualDeviceFX.getProperty("busRouting");
            SnapshotComponentWrapper.wrap(virtualDeviceFX, busRouting, toWrap.getParent(), toWrap);
        } catch (Exception e) {
            LogManager.getLogger().error("andiamo bus routing ristretto alla sola matrice, errori con la gerarchia getChildren");
        }
    }

}
