/*
 * A vertical slider that shows and sets a dynamic's threshold across the meter range. Its thumb is
 * drawn as an arrow carrying the current value, and the arrow points the other way while side
 * chain is on. setup decorates the thumb the first time the slider is shown and wires slider
 * actions, double-click entry and alt-click reset to the facade's threshold. relinkToProperties
 * stores the facade and its threshold and side chain properties. updateStatus copies them into the
 * value, the disabled state and the thumb shape. Without a facade the slider sits at 0 and is
 * disabled.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls;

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
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.StringUtils;

public class ThresholdSlider extends DefaultLinearSlider implements RebindableControl<DynamicFacade> {

    /**
     * SVG path data used as the thumb's -fx-shape; LEFT_ARROW is the default, and RIGHT_ARROW
     * replaces it while side chain is on.
     */
    private static final String LEFT_ARROW = "M 28.598846,94.874681 C 19.168784,103.47684 9.7396835,112.07985 0.31168256,120.68344 "
        + "9.7470255,129.26802 19.182705,137.85193 28.618999,146.43587 28.6113,129.24874 28.604674,112.06181 28.598846,"
        + "94.874681 Z m 0.02015,51.561189 H 145.14263 220.93336 V 94.874681 H 145.14263 28.618999 c 5e-6,17.187129 -8e-6,34.374059 0,"
        + "51.561189 z";

    private static final String RIGHT_ARROW = "m 192.6462,94.874681 c 9.42989,8.601999 18.85892,17.204949 28.28716,25.808759 -9.43536,8.5846 "
        + "-18.87121,17.16866 -28.30732,25.75243 0.008,-17.18705 0.0145,-34.37421 0.0202,-51.561189 z m -0.0202,51.561189 c "
        + "-64.10477,0 -128.209545,0 -192.31431744,0 0,-17.18706 0,-34.37413 0,-51.561189 64.10478544,0 128.20956744,"
        + "0 192.31435744,0 -3e-5,17.187059 6e-5,34.374129 -4e-5,51.561189 z";

    private DynamicFacade dynamicFacade;

    @DefaultListenable
    private ReadOnlyDoubleProperty property;

    @DefaultListenable
    private ReadOnlyBooleanProperty sideChainProperty;

    private StackPane thumb;

    /**
     * The slider spans the same meter limits that the double-click popup uses, and it starts at 0.
     */
    public ThresholdSlider(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,
            DirectOutFaderConfigurations.METER_CONFIGURATION.getLowerMeterLimit(),
            DirectOutFaderConfigurations.METER_CONFIGURATION.getUpperMeterLimit(), 0d);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        super.setup(virtualDeviceFX);

        GUIHelper.setPrefHeight(this, 234d);

        setFocusTraversable(false);
        setOrientation(Orientation.VERTICAL);
        setTranslateY(-7d);
        setBlockIncrement(0.1d);

        Val<Boolean> showingProperty = Val.showingProperty(this);

        // The thumb only exists once the skin is applied, so it is decorated on first show
        showingProperty.addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {

                if (newValue) {

                    // applyCss forces the skin to be built right away, so lookup can find the
                    // .thumb node during this same event.
                    ThresholdSlider.this.applyCss();
                    thumb = (StackPane) ThresholdSlider.this.lookup(".thumb");

                    Label label = new Label("");
                    label.setFont(FontManager.getFont("arial-monospaced", 11d));
                    // For example, a value of -12.34 formats as "-12.3" and 3 formats as "+3.0";
                    // StringUtils.fitString then fits the result to 5 characters, right-aligned.
                    label.textProperty().bind(
                        Bindings.createStringBinding(
                            () -> StringUtils.fitString(String.format("%+2.1f", getValue()), 5, TextAlignment.RIGHT),
                            valueProperty()
                        )
                    );
                    // The label sits inside a Group because a Group's layout bounds include its
                    // children's transforms, so the thumb sizes itself to the label's scaled
                    // width.
                    label.setScaleX(0.7d);

                    thumb.getChildren().add(new Group(label));
                    thumb.setStyle("-fx-shape: \"" + LEFT_ARROW + "\"");
                    thumb.setPadding(new Insets(4d, 6d, 4d, 6d));

                    thumb.setOnMouseClicked(event -> {

                        if (event.getButton().equals(MouseButton.PRIMARY)) {

                            if (event.getClickCount() == 2) {

                                // The popup is limited to the same meter range as the slider and
                                // opens with the facade's current threshold.
                                PopupDoubleField popupDoubleField =
                                    new PopupDoubleField(
                                        DirectOutFaderConfigurations.METER_CONFIGURATION.getLowerMeterLimit(),
                                        DirectOutFaderConfigurations.METER_CONFIGURATION.getUpperMeterLimit(),
                                        dynamicFacade.getThreshold()
                                    );

                                popupDoubleField.setOnAction(actionEvent -> dynamicFacade.setThreshold(popupDoubleField.getTextField().getValue()));
                                popupDoubleField.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
                                popupDoubleField.show(thumb);

                            } else if (event.isAltDown()) {

                                // A single alt-click sets the threshold to 0, the same value as
                                // the slider's reset value.
                                dynamicFacade.setThreshold(0d);

                            }

                        }

                    });

                    // An anonymous class is used so the listener can remove itself; the thumb is
                    // decorated only once, even if the slider is hidden and shown again.
                    showingProperty.removeListener(this);

                    // The thumb exists only from this point, so this call applies the right arrow
                    // for the current side chain state.
                    updateStatus();

                }

            }

        });

        // Slider changes write getRealValue back to the facade; updateStatus reads the threshold
        // back in through setRealValue.
        setOnAction(() -> dynamicFacade.setThreshold(getRealValue()));
        setDoubleClickEditEnabled(true);
        setResetActionEnabled(true);
        setResetValue(0d);

    }

    /**
     * Left empty; the properties are assigned only by relinkToProperties.
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {

        if (dynamicFacade == null) {

            setValue(0d);
            // While disabled, the slider and its thumb receive no mouse input, so the handlers
            // that call the facade do not run while it is null.
            setDisable(true);

            // thumb is still null before the first show; the show listener sets the shape there
            // instead.
            if (thumb != null) thumb.setStyle("-fx-shape: \"" + LEFT_ARROW + "\"");

            return;
        }

        setDisable(false);
        setRealValue(property.getValue());

        if (thumb != null) {

            // Any side chain change reaches the thumb only through updateStatus, since the style
            // is set here and nowhere else.
            if (sideChainProperty.get()) {
                thumb.setStyle("-fx-shape: \"" + RIGHT_ARROW + "\"");
            } else {
                thumb.setStyle("-fx-shape: \"" + LEFT_ARROW + "\"");
            }

        }

    }

    @Override
    public void relinkToProperties(DynamicFacade dynamicFacade) {

        // Only the references are swapped; nothing here redraws the slider, so updateStatus must
        // run afterwards for the new threshold to appear. With a null facade the old properties
        // stay, but updateStatus does not read them.
        this.dynamicFacade = dynamicFacade;

        if (dynamicFacade != null) {

            property = dynamicFacade.thresholdProperty();
            sideChainProperty = dynamicFacade.sideChainProperty();

        }

    }

}
