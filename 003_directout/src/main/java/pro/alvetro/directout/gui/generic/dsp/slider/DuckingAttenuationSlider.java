/*
 * Provides a vertical slider that reads and writes the AGC ducking gain of a DynamicFacade.
 * relinkToProperties stores the facade and caches its gain property, and updateStatus then copies
 * that property into the slider, or disables the slider when there is no facade. The slider's
 * action rounds its real value and writes it back to the facade. The first time the slider is
 * shown, its thumb gets a signed value label, a custom shape and click handlers, and updateStatus
 * runs once.
 */
package pro.alvetro.directout.gui.generic.dsp.slider;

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

public class DuckingAttenuationSlider extends DefaultLinearSlider implements RebindableControl<DynamicFacade> {

    /**
     * SVG path data, set as the thumb's -fx-shape once the slider is first shown.
     */
    private static final String SVG_SHAPE = "m 33.261906,77.773804 c 49.388891,0 98.777784,0 148.166674,0 0,20.914682 0,41.829366 0,62.744046 -49.38889,0 -98.777783,0 -148.166674,0 0,-20.91468 0,-41.829364 0,-62.744046 z";

    /**
     * Stays null until relinkToProperties supplies a facade; while it is null, updateStatus keeps
     * the slider disabled at 0 and the action handler does nothing.
     */
    private DynamicFacade facade;
    /**
     * Cached from the facade in relinkToProperties and read by updateStatus; it is null whenever
     * facade is null.
     */
    @DefaultListenable
    private ReadOnlyIntegerProperty gain;

    public DuckingAttenuationSlider(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, -60.0, 0.0, 0.0, 1.0);
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {

        GUIHelper.setPrefHeight(this, 234);


        setOrientation(Orientation.VERTICAL);
        setFocusTraversable(false);
        setTranslateY(-7);
        setResetValue(0d);

        setDoubleClickEditEnabled(true);
        setResetActionEnabled(true);

        // Pushes the slider's position to the device, but only when a facade is bound.
        setOnAction(() -> {
            if (facade == null) {
                return;
            }
            final double realValue = getRealValue();
            // Rounds to the nearest whole number because the facade takes an int: -12.6 becomes
            // -13, and -12.5 becomes -12 because Math.round rounds halves upward.
            final int toSet = (int) Math.round(realValue);
            facade.setAgcDuckingGain(toSet);
        });


        // The thumb node only exists once the skin is built, so decorating it waits until the
        // slider is first shown.
        final Val<Boolean> showingProperty = Val.showingProperty(this);
        showingProperty.addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {

                if (newValue) {
                    // Forces CSS and skin application so that lookup(".thumb") finds the node.
                    applyCss();

                    final StackPane thumb = (StackPane) lookup(".thumb");

                    final Label label = new Label("");
                    label.setFont(FontManager.getFont("arial-monospaced", 11));
                    // Shows the rounded value with an explicit sign, so -7.4 shows as "-7" and 0
                    // as "+0", fitted to five characters and right-aligned.
                    label.textProperty().bind(Bindings.createStringBinding(() -> {
                        double value = getValue();
                        final int asInt = (int) Math.round(value);
                        return StringUtils.fitString(String.format("%+d", asInt), 5, TextAlignment.RIGHT);
                    }, valueProperty()));
                    label.setScaleX(0.7);

                    // add a label as a child
                    thumb.getChildren().add(new Group(label));
                    // give the thumb its shape
                    thumb.setStyle("-fx-shape: \"" + SVG_SHAPE + "\"");
                    thumb.setPadding(new Insets(2, 4, 2, 4));

                    // A primary double-click opens an integer popup limited to the real min and
                    // max and filled with the facade's current gain. A primary click with Alt held
                    // sets the gain to 0. Both paths write straight to the facade rather than
                    // moving the slider.
                    thumb.setOnMouseClicked((MouseEvent event) -> {
                        if (event.getButton().equals(MouseButton.PRIMARY)) {
                            if (event.getClickCount() == 2) {
                                final PopupIntegerField popup = new PopupIntegerField(getRealMin(), getRealMax(), facade.getAgcDuckingGain());
                                popup.setOnAction((final ActionEvent actionEvent) -> {
                                    final int toSet = popup.getTextField().getValue();
                                    facade.setAgcDuckingGain(toSet);
                                });
                                popup.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
                                popup.show(thumb);
                            } else if (event.isAltDown()) {
                                facade.setAgcDuckingGain(0);
                            }

                        }
                    });
                    // Detaches itself so the decoration happens only once; otherwise each later
                    // showing would add another label to the thumb.
                    showingProperty.removeListener(this);
                    // Syncs the slider with the bound gain as soon as it becomes visible.
                    updateStatus();
                }
            }
        });
    }


    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {

    }

    /**
     * Needs relinkToProperties to have run first, because gain is read only when facade is
     * non-null.
     */
    public void updateStatus()  {
        if (facade == null) {
            setValue(0);
            setDisable(true);
        } else {
            setDisable(false);

            final int current = gain.get();
            setRealValue(current);
        }
    }

    @Override
    public void relinkToProperties(final DynamicFacade facade) {
        // Only swaps the references; it does not refresh the display, so updateStatus must be
        // called afterwards.
        this.facade = facade;
        if (facade != null) {
            this.gain = facade.agcDuckingGainProperty();
        } else {
            this.gain = null;
        }
    }

}
