/*
 * Builds a 110-pixel-wide column with two boxes separated by the caller's spacing: a Behavior
 * label over a group speed combo box, and a bias label over a bias fader wrapped in a device
 * component. init creates both controls once for the device. changeBindings later points them at
 * one automix group facade: the combo gets the group and its speed element, and the fader gets the
 * group's bias channel.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.automix;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.StackVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.automix.cmb.AutomixGroupSpeedComboBox;
import pro.alvetro.directout.device.prodigyMP.gui.controls.fader.automix.ProdigyMPAutomixBiasFader;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Narrow column holding the group's behavior combo and bias fader. Both controls stay unbound
 * until changeBindings supplies a group.
 */
public class ProdigyMPCompactAutomixGroupControls extends RefsStackPane {

    //CONSTANTS
    private static final String TEXT_BIAS = "Hush Wizard";

    // FIELDS

    protected final VirtualDeviceFX virtualDeviceFX;
    /**
     * Vertical gap between the behavior box and the bias box, read by init.
     */
    protected final double spacing;
    /**
     * The last facade passed to changeBindings, kept even when it is null.
     */
    protected AutomixGroupFacade groupFacade;
    protected VBox content;
    protected AutomixGroupSpeedComboBox speedCmb;
    protected ProdigyMPAutomixBiasFader biasFader;

    // CONSTRUCTORS

    public ProdigyMPCompactAutomixGroupControls(VirtualDeviceFX virtualDeviceFX, double spacing) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.spacing = spacing;
        // init reads virtualDeviceFX and spacing, so both fields are set before this call.
        init();
    }

    // INIT

    protected void init() {

        // width-fixed controls
        GUIHelper.setPrefWidth(this, 110d);

        //Speed Combo Box
        Label behavior = new Label("Behavior");
        speedCmb = new AutomixGroupSpeedComboBox(virtualDeviceFX);
        VBox speedBox = new VBox(2.5, behavior, speedCmb);
        speedBox.setAlignment(Pos.CENTER);

        //Bias Fader
        biasFader = new ProdigyMPAutomixBiasFader();
        // The layout holds this wrapper, not the bare fader, and the wrapper is what gets sized
        // below.
        StackVirtualDeviceFXComponent<ProdigyMPAutomixBiasFader> biasComponent = StackVirtualDeviceFXComponent.createPane(virtualDeviceFX, biasFader);
        // A height of -1 is JavaFX's USE_COMPUTED_SIZE, so only the width is fixed.
        biasComponent.setPrefSize(55.1, -1);
        VBox biasBox = new VBox(2.5, new Label(TEXT_BIAS), biasComponent);
        biasBox.setAlignment(Pos.CENTER);

        //CONTAINER

        content = new VBox(spacing, speedBox, biasBox);
        content.setAlignment(Pos.TOP_CENTER);
        HBox.setHgrow(content, Priority.ALWAYS);
        setPadding(new Insets(2, 4, 2, 4));
        // setAll replaces any existing children, so content becomes the only child.
        getChildren().setAll(content);
    }


    //API - FACADING

    public void changeBindings(AutomixGroupFacade groupFacade) {
        this.groupFacade = groupFacade;
        // A null facade is stored but changes neither control, so both keep whatever binding they
        // had before.
        if (groupFacade != null) {
            // The combo is given the group first, and then wrapped with that group's speed element
            // for this device.
            speedCmb.changeBindings(groupFacade);
            ComponentDomainElementFX<?> speedElement = groupFacade.getSpeedComponentDomainElementFX();
            speedCmb.wrap(virtualDeviceFX, speedElement);
            FacadeChannelFX biasChannel = groupFacade.getBiasAsAutomixChannel();
            // The fader is pointed at the group's bias, obtained as an automix channel.
            biasFader.setChannelFX(biasChannel);
        }

    }
}
