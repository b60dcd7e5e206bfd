/*
 * Standard routing pane: a string patch grid, sized 5 and 4, where four output blocks (AES and
 * MADI, channels 1-32 and 33-64) are each patched to one of five inputs, OFF included. The
 * constructor gives a patch strategy and an FX link the same output and input lists, initializes
 * the grid, then sets its status opposite to individualRoutingEnable. Finally it wraps the grid in
 * a snapshot component over four bank-routing properties. The container must be populated by init
 * before the snapshot step runs.
 */
package pro.alvetro.directout.device.andiamoAES_SRC.gui.home.panes.routing;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.SimpleStringProperty;
import javafx.scene.Node;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.patchgrid.StringPatchPane;
import pro.alvetro.components.presentation.patchgrid.multiselection.PortRoutingMultiSelectionStrategy;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.AndiamoAESSRCHome;
import pro.alvetro.directout.gui.andiamo.AndiamoPortRoutingLinkToFX;
import pro.alvetro.directout.gui.andiamo.AndiamoPortRoutingPatchStrategy;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoAESSRCStandardRoutingPane extends StringPatchPane {

    /**
     * These strings are the values wrapped into the key and value lists below. Editing one
     * therefore changes what the strategy, the link and the grid all receive.
     */
    public static final String IN_OFF = "OFF";
    public static final String IN_AES_UP = "AES 1-32 In";
    public static final String IN_AES_DW = "AES 33-64 In";
    public static final String IN_MADI_1_32 = "MADI 1-32 In";
    public static final String IN_MADI_33_64 = "MADI 33-64 In";

    public static final String OUT_AES_UP = "AES 1-32 Out";
    public static final String OUT_AES_DW = "AES 33-64 Out";
    public static final String OUT_MADI_1_32 = "MADI 1-32 Out";
    public static final String OUT_MADI_33_64 = "MADI 33-64 Out";
    private final PropertyFX individualRoutingEnable;
    private final VirtualDeviceFX virtualDeviceFX;

    public AndiamoAESSRCStandardRoutingPane(AndiamoAESSRCHome home) {
        super(home.getVirtualDeviceFX(), 5, 4);
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        // The multi-selection strategy is set before init so that the grid is built with it.
        getPatchPane().getMultiSelectionService().setStrategy(new PortRoutingMultiSelectionStrategy());
        //init lists
        List<SimpleStringProperty> allInputs = new ArrayList<>();
        // OFF is placed first, giving it index 0 among the five inputs.
        allInputs.add(new SimpleStringProperty(IN_OFF));
        allInputs.add(new SimpleStringProperty(IN_AES_UP));
        allInputs.add(new SimpleStringProperty(IN_AES_DW));
        allInputs.add(new SimpleStringProperty(IN_MADI_1_32));
        allInputs.add(new SimpleStringProperty(IN_MADI_33_64));

        List<SimpleStringProperty> allOutputs = new ArrayList<>();
        allOutputs.add(new SimpleStringProperty(OUT_AES_UP));
        allOutputs.add(new SimpleStringProperty(OUT_AES_DW));
        allOutputs.add(new SimpleStringProperty(OUT_MADI_1_32));
        allOutputs.add(new SimpleStringProperty(OUT_MADI_33_64));

        AndiamoPortRoutingPatchStrategy patchStrategy = new AndiamoPortRoutingPatchStrategy();
        AndiamoPortRoutingLinkToFX linkToFX = new AndiamoPortRoutingLinkToFX();
        // The strategy and the link are registered before init, which needs both.
        super.setLinkToFX(linkToFX);
        super.setPatchStrategy(patchStrategy);

        // The strategy and the link receive the same list instances, so they share the same
        // property objects, with outputs as keys and inputs as values.
        patchStrategy.setKeysVals(allOutputs, allInputs);
        linkToFX.setKeysVals(allOutputs, allInputs);

        patchStrategy.setVirtualDevice(virtualDeviceFX);

        super.setVirtualDeviceFX(virtualDeviceFX);
        // Uses the same order as setKeysVals: outputs first, inputs second.
        super.init(allOutputs, allInputs);

        this.individualRoutingEnable = this.virtualDeviceFX.getProperty("individualRoutingEnable");
        // Runs after init, which is what creates the controls being stripped.
        getPatchPane().getControls().removeLabelsControls();
        // The negation gives this pane the opposite status to the matrix panes, which pass the
        // value unnegated.
        updateStatus(!(boolean) this.individualRoutingEnable.getValue());
        // listen changes
        InvalidationListener invalidationListener = observable -> updateStatus(!(boolean) this.individualRoutingEnable.getValue());
        storeStrongReference(invalidationListener);
        this.individualRoutingEnable.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));

        // Must follow init, since the snapshot reads the patch container's first child.
        initSnapshot();
    }

    private void initSnapshot() {
        // The four slots are filled in a fixed order: DA, AES, MADI 1-32, MADI 33-64.
        ComponentDomainElementFX[] props = new ComponentDomainElementFX[4];
        // Matrix out->in
        props[0] = this.virtualDeviceFX.getProperty("bankRoutingDAOut");
        props[1] = this.virtualDeviceFX.getProperty("bankRoutingAESOut");
        props[2] = this.virtualDeviceFX.getProperty("bankRoutingMADI0132Out");
        props[3] = this.virtualDeviceFX.getProperty("bankRoutingMADI3364Out");
        // Snapshot
        try {
            // The wrap targets the container's first child and that child's parent. An empty
            // container throws IndexOutOfBoundsException, which the catch logs as a warning so
            // construction still completes.
            SnapshotComponentWrapper.wrap(
                    virtualDeviceFX,
                    props,
                    ((Node)getPatchPane().getContainer().getChildren().get(0)).getParent(),
                    new Node[]{(Node)getPatchPane().getContainer().getChildren().get(0)}
            );
        } catch (Exception e) {
            LogManager.getLogger().log(Level.WARN, "Andiamo aes standard routing, controllare lo stack di chiamate", e);
        }
    }

    /**
     * Overridden with an empty body, so this pane adds no column-selection setup.
     */
    @Override
    protected void initColSelection() {
    }

    /**
     * Likewise empty, so no label-selection setup runs here.
     */
    @Override
    protected void initLabelSelection() {
    }

}
