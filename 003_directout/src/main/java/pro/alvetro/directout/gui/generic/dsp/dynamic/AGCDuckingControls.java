/*
 * Builds the AGC ducking panel from an FXML layout and gives its attack, hold and release rows one
 * slider and one spinner each, all created for the given VirtualDeviceFX. The controls are built
 * while the FXML loads. After construction, changeBindings hands a DynamicFacade to all six
 * controls. It also ties the pane's visibility to the facade's visualization mode, so the panel
 * shows only while that mode is AGC_DUCKING.
 */
package pro.alvetro.directout.gui.generic.dsp.dynamic;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicVisualizationMode;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider.AgcDuckAttackSlider;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider.AgcDuckHoldSlider;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider.AgcDuckReleaseSlider;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner.AgcDuckAttackSpinner;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner.AgcDuckHoldSpinner;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner.AgcDuckReleaseSpinner;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AGCDuckingControls  extends RefsStackPane {

    protected final VirtualDeviceFX virtualDeviceFX;
    /**
     * Holds the last facade passed to changeBindings; it is null until then and whenever null is
     * passed.
     */
    protected DynamicFacade dynamicFacade;

    @FXML private VBox attackBox;
    @FXML private VBox holdBox;
    @FXML private VBox releaseBox;

    @FXML private BorderPane aBorderPane;
    @FXML private BorderPane hBorderPane;
    @FXML private BorderPane reBorderPane;

    @FXML protected HBox utilsBox;
    @FXML protected HBox content;

    @FXML protected StackPane utilsLeftPane;
    @FXML protected StackPane controls;
    @FXML protected StackPane padding;

    /**
     * These are created in initialize, so they exist only after FXML loading has finished, and
     * changeBindings relies on that.
     */
    private AgcDuckAttackSlider attackSlider;
    private AgcDuckAttackSpinner attackSpinner;
    private AgcDuckHoldSlider holdSlider;
    private AgcDuckHoldSpinner holdSpinner;
    private AgcDuckReleaseSlider releaseSlider;
    private AgcDuckReleaseSpinner releaseSpinner;

    public AGCDuckingControls(VirtualDeviceFX virtualDeviceFX, boolean small) {
        // This is assigned before load because load calls initialize, which passes virtualDeviceFX
        // to every new control.
        this.virtualDeviceFX = virtualDeviceFX;

        // The resource is resolved through the class loader, so the path is taken from the
        // classpath root and has no leading slash.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigy/agcDuckingControls.fxml"));
        // The instance is both controller and root, so the FXML's fx:root element becomes this
        // pane and its fx:id nodes are injected into the @FXML fields.
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
            // This runs after load has returned, so padding and content are already injected;
            // small calls GUIHelper.setComputedSize on padding, otherwise content gets a spacing
            // of 3 between its children.
            if(small) {
                GUIHelper.setComputedSize(padding);
            }
            else {
                content.setSpacing(3);
            }
        } catch (Exception e) {
            // A load failure is only logged and the constructor still returns, so the injected
            // fields and the six controls stay null.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }


    /**
     * Same as passing small = false.
     */
    public AGCDuckingControls(VirtualDeviceFX virtualDeviceFX) {
       this(virtualDeviceFX,false);
    }

    @FXML
    protected void initialize() {
        GUIHelper.setPrefHeight(utilsBox, 45.3);


        attackSlider = new AgcDuckAttackSlider(virtualDeviceFX);
        // set(1, ...) replaces the node at index 1 of each FXML box, so every box must already
        // hold at least two children; index 0 is left as declared.
        attackBox.getChildren().set(1, attackSlider);
        attackSpinner = new AgcDuckAttackSpinner(virtualDeviceFX);
        BorderPane.setAlignment(attackSpinner, Pos.CENTER);
        aBorderPane.setRight(attackSpinner);

        holdSlider = new AgcDuckHoldSlider(virtualDeviceFX);
        holdBox.getChildren().set(1, holdSlider);
        holdSpinner = new AgcDuckHoldSpinner(virtualDeviceFX);
        BorderPane.setAlignment(holdSpinner, Pos.CENTER);
        hBorderPane.setRight(holdSpinner);

        releaseSlider = new AgcDuckReleaseSlider(virtualDeviceFX);
        releaseBox.getChildren().set(1, releaseSlider);
        releaseSpinner = new AgcDuckReleaseSpinner(virtualDeviceFX);
        BorderPane.setAlignment(releaseSpinner, Pos.CENTER);
        reBorderPane.setRight(releaseSpinner);


    }


    public void changeBindings(DynamicFacade dynamicFacade) {
        this.dynamicFacade = dynamicFacade;

        attackSlider.changeBindings(dynamicFacade);
        holdSlider.changeBindings(dynamicFacade);
        releaseSlider.changeBindings(dynamicFacade);

        attackSpinner.changeBindings(dynamicFacade);
        holdSpinner.changeBindings(dynamicFacade);
        releaseSpinner.changeBindings(dynamicFacade);

        // The visible property is unbound first because setting a bound property throws; the pane
        // then stays hidden unless a non-null facade is given.
        visibleProperty().unbind();
        setVisible(false);
        if (!Objects.isNull(dynamicFacade)) {
            // The binding is recomputed on each change of the facade's visualization mode, and
            // Objects.equals treats a null mode as not AGC_DUCKING, so the pane hides.
            visibleProperty().bind(Bindings.createBooleanBinding(() -> {
                DynamicVisualizationMode currentMode = dynamicFacade.getVisualizationMode();
                return Objects.equals(currentMode, DynamicVisualizationMode.AGC_DUCKING);


            }, dynamicFacade.visualizationModeProperty()));
        }
    }
}
