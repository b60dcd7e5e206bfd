/*
 * Provides a vertical slider that edits the AGC ducking threshold of a DynamicFacade, which
 * relinkToProperties binds by caching the facade and its threshold property. updateStatus mirrors
 * that property into the slider, or disables the slider and sets it to 0 when no facade is bound.
 * Moving the slider writes its rounded real value to the facade. The thumb is shaped, labelled and
 * given mouse shortcuts on the first showing, after which the listener removes itself and the
 * slider is refreshed.
 */
package pro.alvetro.directout.gui.generic.dsp.slider;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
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
import pro.alvetro.components.presentation.util.textfield.popup.PopupIntegerField;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.StringUtils;

public class DuckingThresholdSlider extends DefaultLinearSlider implements RebindableControl<DynamicFacade> {

    /**
     * SVG path data, applied as the thumb's -fx-shape when the slider is first shown.
     */
    private static final String RIGHT_ARROW = "m 192.6462,94.874681 c 9.42989,8.601999 18.85892,17.204949 28.28716,25.808759 -9.43536,8.5846 -18.87121,17.16866 -28.30732,25.75243 0.008,-17.18705 0.0145,-34.37421 0.0202,-51.561189 z m -0.0202,51.561189 c -64.10477,0 -128.209545,0 -192.31431744,0 0,-17.18706 0,-34.37413 0,-51.561189 64.10478544,0 128.20956744,0 192.31435744,0 -3e-5,17.187059 6e-5,34.374129 -4e-5,51.561189 z";
    /**
     * Null means unbound: the action handler returns early and updateStatus disables the control.
     */
    private DynamicFacade dynamicFacade;
    /**
     * The threshold property cached from dynamicFacade; it is kept null together with the facade.
     */
    @DefaultListenable
    private ReadOnlyIntegerProperty threshold;
    /**
     * Holds the skin's thumb after the first showing; it is null before then.
     */
    private StackPane thumb;

    public DuckingThresholdSlider(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, -60.0, 0.0, 0.0, 1.0);
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        // Runs the base class setup before the settings below.
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefHeight(this, 198);


        setFocusTraversable(false);
        setOrientation(Orientation.VERTICAL);
        setTranslateY(-2);

        setResetValue(0d);
        setDoubleClickEditEnabled(true);
        setResetActionEnabled(true);

        // Sends the slider position to the device only when a facade is bound.
        setOnAction(() -> {
            if (dynamicFacade == null) {
                return;
            }
            final double realValue = getRealValue();
            // Converts to the int the facade expects, so -3.7 becomes -4 and -3.5 becomes -3 under
            // Math.round.
            final int toSet = (int) Math.round(realValue);
            dynamicFacade.setAgcDuckingThreshold(toSet);
        });

        // The thumb is created with the skin, so the lookup is put off until the control first
        // appears on screen.
        final Val<Boolean> showingProperty = Val.showingProperty(this);
        showingProperty.addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {

                if (newValue) {
                    // Makes the skin exist now so that the .thumb lookup returns a node.
                    applyCss();

                    thumb = (StackPane) lookup(".thumb");

                    final Label label = new Label("");
                    label.setFont(FontManager.getFont("arial-monospaced", 11));
                    // Rebuilds the text on every value change as a signed integer, so -18.2 shows
                    // as "-18" and 0 as "+0", padded to width 5 and right-aligned.
                    label.textProperty().bind(Bindings.createStringBinding(() -> {
                        double value = getValue();
                        final int asInt = (int) Math.round(value);
                        return StringUtils.fitString(String.format("%+d", asInt), 5, TextAlignment.RIGHT);
                    }, valueProperty()));
                    label.setScaleX(0.7);

                    // add a label as a child
                    thumb.getChildren().add(new Group(label));
                    // give the thumb its shape
                    thumb.setStyle("-fx-shape: \"" + RIGHT_ARROW + "\"");
                    // This padding is larger than the attenuation slider's, so the thumb shape is
                    // bigger around its label.
                    thumb.setPadding(new Insets(4, 6, 4, 6));

                    // A double primary click opens an integer popup bounded by the real range and
                    // filled with the facade's current threshold. A primary click with Alt held
                    // sets the threshold to 0. Both write to the facade directly.
                    thumb.setOnMouseClicked((MouseEvent event) -> {
                        if (event.getButton().equals(MouseButton.PRIMARY)) {
                            if (event.getClickCount() == 2) {
                                final PopupIntegerField popup = new PopupIntegerField(getRealMin(), getRealMax(), dynamicFacade.getAgcDuckingThreshold());
                                popup.setOnAction((final ActionEvent actionEvent) -> {
                                    final int toSet = popup.getTextField().getValue();
                                    dynamicFacade.setAgcDuckingThreshold(toSet);
                                });
                                popup.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
                                popup.show(thumb);
                            } else if (event.isAltDown()) {
                                dynamicFacade.setAgcDuckingThreshold(0);
                            }

                        }
                    });
                    // Removing the listener ensures the thumb is decorated only once, even if the
                    // slider is hidden and shown again.
                    showingProperty.removeListener(this);
                    // Refreshes the value and enabled state now that the slider is visible.
                    updateStatus();
                }
            }
        });
    }


    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
    }

    /**
     * Assumes relinkToProperties has set threshold whenever dynamicFacade is non-null.
     */
    public void updateStatus()  {
        if (dynamicFacade == null) {
            setValue(0);
            setDisable(true);
        } else {
            setDisable(false);

            final int current = threshold.get();
            setRealValue(current);
        }
    }


    @Override
    public void relinkToProperties(final DynamicFacade facade) {
        // Updates only the references; callers must call updateStatus afterwards to refresh what
        // is shown.
        dynamicFacade = facade;
        if (!Objects.isNull(facade)) {
            threshold = facade.agcDuckingThresholdProperty();
        } else {
            threshold = null;
        }
    }

}
