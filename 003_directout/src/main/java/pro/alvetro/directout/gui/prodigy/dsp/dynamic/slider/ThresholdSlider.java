/*
 * A vertical slider that shows and edits a dynamics threshold held by a DynamicFacade, spanning
 * the meter configuration's lower to upper limit. relinkToProperties stores the facade and its
 * threshold and side-chain properties. updateStatus then copies the threshold into the slider and
 * picks the thumb shape from the side-chain flag. User edits go back to the facade through
 * setThreshold, from the slider action, the double-click popup or an Alt-click. The thumb is
 * decorated on first show, so until then updateStatus has to cope with a null thumb.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;

import org.controlsfx.control.PopOver;
import org.reactfx.value.Val;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLinearSlider;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.textfield.popup.PopupDoubleField;
import pro.alvetro.components.presentation.util.textfield.type.DoubleField;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.StringUtils;

public class ThresholdSlider extends DefaultLinearSlider implements RebindableControl<DynamicFacade> {

    /**
     * Both paths are used as the thumb's -fx-shape: LEFT_ARROW when no facade is linked or side
     * chain is off, and RIGHT_ARROW when side chain is on.
     */
    private static final String LEFT_ARROW = "M 28.598846,94.874681 C 19.168784,103.47684 9.7396835,112.07985 0.31168256,120.68344 9.7470255,129.26802 19.182705,137.85193 28.618999,146.43587 28.6113,129.24874 28.604674,112.06181 28.598846,94.874681 Z m 0.02015,51.561189 H 145.14263 220.93336 V 94.874681 H 145.14263 28.618999 c 5e-6,17.187129 -8e-6,34.374059 0,51.561189 z";
    private static final String RIGHT_ARROW = "m 192.6462,94.874681 c 9.42989,8.601999 18.85892,17.204949 28.28716,25.808759 -9.43536,8.5846 -18.87121,17.16866 -28.30732,25.75243 0.008,-17.18705 0.0145,-34.37421 0.0202,-51.561189 z m -0.0202,51.561189 c -64.10477,0 -128.209545,0 -192.31431744,0 0,-17.18706 0,-34.37413 0,-51.561189 64.10478544,0 128.20956744,0 192.31435744,0 -3e-5,17.187059 6e-5,34.374129 -4e-5,51.561189 z";

    private DynamicFacade dynamicFacade;

    @DefaultListenable
    private ReadOnlyDoubleProperty property;
    @DefaultListenable
    private ReadOnlyBooleanProperty sideChainProperty;

    /**
     * Skin node found by the ".thumb" lookup; it stays null until the slider is first shown, and
     * every use checks for that.
     */
    private StackPane thumb;

    public ThresholdSlider(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, DirectOutFaderConfigurations.METER_CONFIGURATION.getLowerMeterLimit(), DirectOutFaderConfigurations.METER_CONFIGURATION.getUpperMeterLimit(), 0.0);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefHeight(this, 234);
        setFocusTraversable(false);

        setOrientation(Orientation.VERTICAL);
        setTranslateY(-7);
        setBlockIncrement(0.1);

        // The listener below is an anonymous class rather than a lambda so that it can pass itself
        // as this to removeListener after the first show.
        Val<Boolean> showingProperty = Val.showingProperty(this);

        // The thumb only exists once the skin is applied, so it is decorated on first show
        ChangeListener<Boolean> changeListener = new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    // applyCss makes the skin build its nodes now, so the lookup that follows can
                    // find the thumb.
                    applyCss();
                    thumb = (StackPane) lookup(".thumb");
                    Label label = new Label("");
                    label.setFont(FontManager.getFont("arial-monospaced", 11));
                    // The binding on valueProperty reformats on every change, e.g. -12.34 becomes
                    // "-12.3" and 3 becomes "+3.0", before StringUtils.fitString is applied with
                    // width 5 and right alignment.
                    label.textProperty().bind(Bindings.createStringBinding(() -> StringUtils.fitString(String.format("%+2.1f", getValue()), 5, TextAlignment.RIGHT), valueProperty()));
                    label.setScaleX(0.7);
                    // The Group wraps the label so that its 0.7 horizontal scale counts in the
                    // layout bounds the thumb is sized against.
                    thumb.getChildren().add(new Group(label));
                    thumb.setStyle("-fx-shape: \"" + LEFT_ARROW + "\"");
                    thumb.setPadding(new Insets(4, 6, 4, 6));
                    thumb.setOnMouseClicked(event -> {
                        if (event.getButton().equals(MouseButton.PRIMARY)) {
                            // Click count is tested before Alt, so an Alt double-click opens the
                            // popup instead of resetting the threshold.
                            if (event.getClickCount() == 2) {
                                // The popup uses the same limits as the slider, starts from the
                                // facade's current threshold, and its action writes the field's
                                // parsed value to the facade.
                                PopupDoubleField popupDoubleField = new PopupDoubleField(
                                        DirectOutFaderConfigurations.METER_CONFIGURATION.getLowerMeterLimit(),
                                        DirectOutFaderConfigurations.METER_CONFIGURATION.getUpperMeterLimit(),
                                        dynamicFacade.getThreshold());
                                popupDoubleField.setOnAction(actionEvent -> dynamicFacade.setThreshold(((DoubleField) popupDoubleField.getTextField()).getValue()));
                                popupDoubleField.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
                                popupDoubleField.show(thumb);
                            } else if (event.isAltDown()) {
                                // An Alt single click with the primary button sets the threshold
                                // to 0.0 directly on the facade.
                                dynamicFacade.setThreshold(0.0);
                            }
                        }
                    });
                    // Decoration runs only once. updateStatus then gives the new thumb the shape
                    // that matches the current side-chain state.
                    showingProperty.removeListener(this);
                    updateStatus();
                }
            }
        };
        showingProperty.addListener(changeListener);

        // Slider edits send getRealValue to the facade rather than the plain slider value.
        setOnAction(() -> dynamicFacade.setThreshold(getRealValue()));

        setDoubleClickEditEnabled(true);
        setResetActionEnabled(true);
        setResetValue(0.0);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    /**
     * Without a facade the slider shows 0, is disabled and gets LEFT_ARROW. Otherwise it is
     * enabled, takes the threshold through setRealValue, and the side-chain flag picks the shape,
     * with true giving RIGHT_ARROW.
     */
    public void updateStatus() {
        if (dynamicFacade == null) {
            setValue(0);
            setDisable(true);
            if (thumb != null) {
                thumb.setStyle("-fx-shape: \"" + LEFT_ARROW + "\"");
            }
            return;
        }

        setDisable(false);
        setRealValue(property.getValue());
        if (thumb != null) {
            if (sideChainProperty.get()) {
                thumb.setStyle("-fx-shape: \"" + RIGHT_ARROW + "\"");
            } else {
                thumb.setStyle("-fx-shape: \"" + LEFT_ARROW + "\"");
            }
        }
    }

    @Override
    public void relinkToProperties(DynamicFacade dynamicFacade) {
        // The properties are only replaced for a non-null facade, so a null relink keeps the old
        // references. updateStatus checks the facade first and never reads them in that case.
        this.dynamicFacade = dynamicFacade;

        if (dynamicFacade != null) {
            property = dynamicFacade.thresholdProperty();
            sideChainProperty = dynamicFacade.sideChainProperty();
        }
    }
}
