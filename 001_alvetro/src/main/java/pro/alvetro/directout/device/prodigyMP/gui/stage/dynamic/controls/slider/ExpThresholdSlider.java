/*
 * Vertical slider for a dynamics facade's expander threshold, bounded by the meter configuration's
 * lower and upper limits. setup styles the slider, makes its action write the real value back as
 * the expander threshold, and enables double-click editing and a reset to -72. The first time the
 * slider is shown, it shapes the thumb as an arrow with a live numeric label, adds a double-click
 * popup editor, then calls updateStatus. relinkToProperties stores the facade with its exp
 * threshold and side-chain properties, and updateStatus reads them to set the value, enabled state
 * and arrow direction.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.slider;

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

/**
 *  ExpThresholdSlider
 *
 */
public class ExpThresholdSlider extends DefaultLinearSlider implements RebindableControl < DynamicFacade > {
    /**
     * SVG path used as the thumb's -fx-shape while side-chain is off or no facade is bound.
     */
    private static final String LEFT_ARROW = "M 28.598846,94.874681 C 19.168784,103.47684 9.7396835,112.07985 0.31168256,120.68344 9.7470255,129.26802 19.182705,137.85193 28.618999,146.43587 28.6113,129.24874 28.604674,112.06181 28.598846,94.874681 Z m 0.02015,51.561189 H 145.14263 220.93336 V 94.874681 H 145.14263 28.618999 c 5e-6,17.187129 -8e-6,34.374059 0,51.561189 z";
    /**
     * SVG path used as the thumb's -fx-shape while the side-chain property is true.
     */
    private static final String RIGHT_ARROW = "m 192.6462,94.874681 c 9.42989,8.601999 18.85892,17.204949 28.28716,25.808759 -9.43536,8.5846 -18.87121,17.16866 -28.30732,25.75243 0.008,-17.18705 0.0145,-34.37421 0.0202,-51.561189 z m -0.0202,51.561189 c -64.10477,0 -128.209545,0 -192.31431744,0 0,-17.18706 0,-34.37413 0,-51.561189 64.10478544,0 128.20956744,0 192.31435744,0 -3e-5,17.187059 6e-5,34.374129 -4e-5,51.561189 z";


    /**
     *  dsp
     */
    private DynamicFacade dynamicFacade;

    /**
     *  property
     */
    @DefaultListenable
    private ReadOnlyDoubleProperty property;

    /**
     *   sideChainProperty
     */
    @DefaultListenable
    private ReadOnlyBooleanProperty sideChainProperty;

    /**
     *  thumb
     */
    private StackPane thumb;

    /**
     *  Class Constructor
     *
     * @param  virtualDeviceFX  -
     */
    public ExpThresholdSlider(final VirtualDeviceFX virtualDeviceFX) {
        // The lower and upper bounds are the meter configuration's limits, the same bounds the
        // popup editor uses.
        super(virtualDeviceFX,
              DirectOutFaderConfigurations.METER_CONFIGURATION.getLowerMeterLimit(),
              DirectOutFaderConfigurations.METER_CONFIGURATION.getUpperMeterLimit(),
              0.0);
    }


    /**
     *  setup
     */
    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefHeight(this, 234);
        setFocusTraversable(false);

        setOrientation(Orientation.VERTICAL);

        // Shifts the slider up 7 pixels without changing the space it takes in layout.
        setTranslateY(-7);

        // A block increment of 0.1 sets the step used for track clicks and keyboard moves.
        setBlockIncrement(0.1);

        // A ReactFX Val that is true while this node is in a showing window. The thumb node exists
        // only once the skin is built, so its styling waits for this.
        final Val < Boolean > showingProperty = Val.showingProperty(this);
        showingProperty.addListener(new ChangeListener < Boolean > () {
            @Override
            public void changed(final ObservableValue < ? extends Boolean > observable,
                                final Boolean oldValue,
                                final Boolean newValue) {
                if (newValue) {
                    // applyCss forces the skin and its CSS to be applied now, so lookup(".thumb")
                    // can find the thumb node.
                    applyCss();

                    thumb = (StackPane) lookup(".thumb");

                    final Label label = new Label("");
                    label.setFont(FontManager.getFont("arial-monospaced", 11));
                    // The label text follows the slider value, formatted with a sign and one
                    // decimal, so -12.34 becomes "-12.3" and 3 becomes "+3.0". It is then passed
                    // to StringUtils.fitString with width 5 and right alignment.
                    label.textProperty().bind(
                        Bindings.createStringBinding(() -> {
                            return StringUtils.fitString(
                                String.format("%+2.1f", getValue()), 5, TextAlignment.RIGHT
                            );
                        }, valueProperty())
                    );

                    label.setScaleX(0.7);

                    // The Group lets the thumb size itself to the label's horizontally scaled
                    // width.
                    thumb.getChildren().add(new Group(label));
                    thumb.setStyle("-fx-shape: \"" + LEFT_ARROW + "\"");
                    thumb.setPadding(new Insets(4, 6, 4, 6));

                    // A primary double-click opens a popup field bounded by the meter limits and
                    // seeded with the facade's current exp threshold, anchored under the thumb.
                    // Confirming it writes the entered value as the new exp threshold.
                    thumb.setOnMouseClicked(event -> {
                        if (event.getButton().equals(MouseButton.PRIMARY)) {
                            if (event.getClickCount() == 2) {
                                final PopupDoubleField popupDoubleField
                                        = new PopupDoubleField(
                                                DirectOutFaderConfigurations
                                                        .METER_CONFIGURATION.getLowerMeterLimit(),
                                                DirectOutFaderConfigurations
                                                        .METER_CONFIGURATION.getUpperMeterLimit(),
                                                dynamicFacade.getExpThreshold()
                                );

                                popupDoubleField.setOnAction(actionEvent -> {
                                    dynamicFacade.setExpThreshold(
                                            popupDoubleField.getTextField().getValue()
                                    );
                                });

                                popupDoubleField.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
                                popupDoubleField.show(thumb);
                            } else {
                                if (event.isAltDown()) {
                                    dynamicFacade.setThreshold(0);
                                }
                            }
                        }
                    });

                    // The listener removes itself, so the thumb is decorated only once, on the
                    // first show.
                    showingProperty.removeListener(this);

                    // Applies value, enabled state and arrow shape now that thumb is set; any
                    // earlier call skipped the shape because thumb was null.
                    updateStatus();
                }
            }
        });

        // Slider actions send getRealValue() to the facade as the expander threshold.
        setOnAction(() -> {
            dynamicFacade.setExpThreshold(getRealValue());
        });

        setDoubleClickEditEnabled(true);

        setResetActionEnabled(true);
        // The reset action returns the slider to -72.
        setResetValue(-72);
    }


    /**
     *  linkToProperties
     */
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {}


    /**
     *  updateStatus
     */
    public void updateStatus() {
        // With no facade, the slider shows 0, is disabled and the thumb falls back to the left
        // arrow. The thumb null check covers calls made before the first show.
        if (dynamicFacade == null) {
            setValue(0);
            setDisable(true);

            if (thumb != null) {
                thumb.setStyle("-fx-shape: \"" + LEFT_ARROW + "\"");
            }
            return;
        }

        setDisable(false);
        // property and sideChainProperty are read here, so relinkToProperties must have run with
        // this facade first.
        setRealValue(property.getValue());

        if (thumb != null) {
            // Side-chain on points the thumb right; otherwise it points left.
            if (sideChainProperty.get()) {
                thumb.setStyle("-fx-shape: \"" + RIGHT_ARROW + "\"");
            } else {
                thumb.setStyle("-fx-shape: \"" + LEFT_ARROW + "\"");
            }
        }
    }


    /**
     *  relinkToProperties
     */
    @Override
    public void relinkToProperties(final DynamicFacade dynamicFacade) {
        // A null facade leaves the old property references in place, but updateStatus returns
        // before reading them when dynamicFacade is null.
        this.dynamicFacade = dynamicFacade;

        if (dynamicFacade != null) {
            property = dynamicFacade.expThresholdProperty();
            sideChainProperty = dynamicFacade.sideChainProperty();
        }
    }
}
