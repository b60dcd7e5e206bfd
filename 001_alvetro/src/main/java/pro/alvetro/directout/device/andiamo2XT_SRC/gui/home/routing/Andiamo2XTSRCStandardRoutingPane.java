/*
 * Builds a fixed routing patch grid of five input sources (OFF, AES3, A/D and two MADI halves)
 * against four output groups. The same ordered input and output lists go to the patch strategy,
 * the FX link and init. The grid's status follows the individualRoutingEnable property through a
 * weakly registered listener. The patch area is wrapped for snapshots of four bank routing
 * properties.
 */
package pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.routing;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.SimpleStringProperty;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.patchgrid.StringPatchPane;
import pro.alvetro.components.presentation.patchgrid.multiselection.PortRoutingMultiSelectionStrategy;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCHome;
import pro.alvetro.directout.gui.andiamo.AndiamoPortRoutingLinkToFX;
import pro.alvetro.directout.gui.andiamo.AndiamoPortRoutingPatchStrategy;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2XTSRCStandardRoutingPane extends StringPatchPane {

    /**
     * These labels double as patch keys: each becomes the initial value of a string property
     * handed to the strategy and the link.
     */
    public static final String IN_OFF = "OFF";
    public static final String IN_AES = "AES3 In";
    public static final String IN_A_D = "A/D";
    public static final String IN_MADI_1_32 = "MADI 1-32 In";
    public static final String IN_MADI_33_64 = "MADI 33-64 In";

    public static final String OUT_AES = "AES3 Out";
    public static final String OUT_D_A = "D/A";
    public static final String OUT_MADI_1_32 = "MADI 1-32 Out";
    public static final String OUT_MADI_33_64 = "MADI 33-64 Out";

    private final PropertyFX individualRoutingEnable;
    private final VirtualDeviceFX virtualDeviceFX;



    public Andiamo2XTSRCStandardRoutingPane(Andiamo2XTSRCHome home) {
        // 5 and 4 match the five inputs and four outputs built below.
        super(home.getVirtualDeviceFX(), 5, 4);
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        getPatchPane().getMultiSelectionService().setStrategy(new PortRoutingMultiSelectionStrategy());
        List<SimpleStringProperty> allInputs = new ArrayList<>();
        allInputs.add(new SimpleStringProperty(IN_OFF));
        allInputs.add(new SimpleStringProperty(IN_AES));
        allInputs.add(new SimpleStringProperty(IN_A_D));
        allInputs.add(new SimpleStringProperty(IN_MADI_1_32));
        allInputs.add(new SimpleStringProperty(IN_MADI_33_64));

        List<SimpleStringProperty> allOutputs = new ArrayList<>();
        allOutputs.add(new SimpleStringProperty(OUT_AES));
        allOutputs.add(new SimpleStringProperty(OUT_D_A));
        allOutputs.add(new SimpleStringProperty(OUT_MADI_1_32));
        allOutputs.add(new SimpleStringProperty(OUT_MADI_33_64));



        AndiamoPortRoutingPatchStrategy patchStrategy = new AndiamoPortRoutingPatchStrategy();
        AndiamoPortRoutingLinkToFX linkToFX = new AndiamoPortRoutingLinkToFX();
        
        super.setLinkToFX(linkToFX);
        super.setPatchStrategy(patchStrategy);

        // Passing the same list instances to strategy, link and init keeps the key order identical
        // in each.
        patchStrategy.setKeysVals(allOutputs, allInputs);
        linkToFX.setKeysVals(allOutputs, allInputs);

        patchStrategy.setVirtualDevice(virtualDeviceFX);
        super.setVirtualDeviceFX(virtualDeviceFX);
        super.init(allOutputs, allInputs);
        getPatchPane().getControls().removeLabelsControls();
        individualRoutingEnable = virtualDeviceFX.getProperty("individualRoutingEnable");
        // Applied now and again on each invalidation. updateStatus receives the inverse of
        // individualRoutingEnable, so enabling individual routing passes false. The cast throws on
        // a null value.
        updateStatus(!(boolean) individualRoutingEnable.getValue());
        InvalidationListener invalidationListener = observable -> {
            updateStatus(!(boolean) individualRoutingEnable.getValue());
        };
        // Strong reference keeps the weakly registered listener alive for the life of this pane.
        storeStrongReference(invalidationListener);
        individualRoutingEnable.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        initSnapshot();
    }


    /**
     * Left empty so no column or label selection is set up.
     */
    protected void initColSelection() {

    }

    @Override
    protected void initLabelSelection() {

    }

    /**
     * Wraps the patch container's first child, within its parent, so snapshots cover the four
     * output bank routing properties. Any failure, such as an empty container, is only logged as a
     * warning, and the pane then works without snapshots.
     */
    private void initSnapshot() {
        ComponentDomainElementFX[] props = new ComponentDomainElementFX[4];
        props[0] = virtualDeviceFX.getProperty("bankRoutingDAOut");
        props[1] = virtualDeviceFX.getProperty("bankRoutingAESOut");
        props[2] = virtualDeviceFX.getProperty("bankRoutingMADI0132Out");
        props[3] = virtualDeviceFX.getProperty("bankRoutingMADI3364Out");

        try {
            SnapshotComponentWrapper.wrap(virtualDeviceFX, props, getPatchPane().getContainer().getChildren().get(0).getParent(), getPatchPane().getContainer().getChildren().get(0));
        } catch (Exception e) {
            LogManager.getLogger().log(Level.WARN, "Andiamo aes standard routing, controllare lo stack di chiamate");
        }
    }

}
