/*
 * Builds a narrow automix group panel: a behavior combo box above a bias fader, stacked in one
 * VBox. The constructor calls init, which creates both controls without any group. changeBindings
 * later points them at a chosen automix group, handing the facade to the combo box and the group's
 * bias channel to the fader. The fields are protected, so a subclass can extend init and
 * changeBindings and add to the same content box.
 */
package pro.alvetro.directout.gui.maven.home.pane.dsp.automix;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.StackVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupFacade;
import pro.alvetro.directout.gui.maven.cmb.automix.MavenAutomixGroupSpeedComboBox;
import pro.alvetro.directout.gui.maven.fader.automix.MavenAutomixBiasFader;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Automix Controls
 */
public class MavenCompactAutomixGroupControls extends RefsStackPane {
    private static final String TEXT_BIAS = "Hush Wizard";
    protected final VirtualDeviceFX virtualDeviceFX;
    protected final double spacing;
    /**
     * The group last given to changeBindings; it is null until then or after a null is passed, and
     * subclasses read it.
     */
    protected AutomixGroupFacade groupFacade;
    protected VBox content;
    protected MavenAutomixGroupSpeedComboBox speedCmb;
    protected MavenAutomixBiasFader biasFader;

    public MavenCompactAutomixGroupControls(VirtualDeviceFX virtualDeviceFX, double spacing) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.spacing = spacing;

        // virtualDeviceFX and spacing are assigned before this call because init, including any
        // subclass override, reads them; an override also runs before the subclass constructor
        // body.
        init();
    }

    protected void init() {
        GUIHelper.setPrefWidth(this, 110);

        Label behavior = new Label("Behavior");
        this.speedCmb = new MavenAutomixGroupSpeedComboBox(virtualDeviceFX);
        VBox speedBox = new VBox(2.5, behavior, this.speedCmb);
        speedBox.setAlignment(Pos.CENTER);

        this.biasFader = new MavenAutomixBiasFader();
        // The fader is placed inside a device component pane tied to this device, and that pane,
        // not the bare fader, goes into the layout.
        StackVirtualDeviceFXComponent<MavenAutomixBiasFader> biasComponent = StackVirtualDeviceFXComponent.createPane(this.virtualDeviceFX, this.biasFader);
        // A height of -1 equals Region.USE_COMPUTED_SIZE, so only the width is fixed.
        biasComponent.setPrefSize(55.1, -1);

        VBox biasBox = new VBox(2.5, new Label(TEXT_BIAS), biasComponent);
        biasBox.setAlignment(Pos.CENTER);

        // The content box uses the spacing passed to the constructor between the behavior box and
        // the bias box.
        this.content = new VBox(this.spacing, speedBox, biasBox);
        this.content.setAlignment(Pos.TOP_CENTER);
        HBox.setHgrow(this.content, Priority.ALWAYS);

        this.setPadding(new Insets(2, 4, 2, 4));

        getChildren().setAll(this.content);
    }

    public void changeBindings(AutomixGroupFacade groupFacade) {
        this.groupFacade = groupFacade;

        // With a null facade the field is cleared but both controls keep whatever group they were
        // bound to before.
        if (groupFacade != null) {
            this.speedCmb.changeBindings(groupFacade);
            ComponentDomainElementFX<?> speedElement = groupFacade.getSpeedComponentDomainElementFX();
            // The combo box first receives the facade, then is wrapped around the group's speed
            // element for this device.
            this.speedCmb.wrap(virtualDeviceFX, speedElement);

            FacadeChannelFX biasChannel = groupFacade.getBiasAsAutomixChannel();
            // The fader follows the group's bias exposed as a channel, so it moves with that
            // group's bias value.
            this.biasFader.setChannelFX(biasChannel);
        }
    }
}
