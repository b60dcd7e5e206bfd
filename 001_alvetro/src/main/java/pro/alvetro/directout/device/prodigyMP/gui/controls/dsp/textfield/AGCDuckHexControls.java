/*
 * Panel for AGC/ducking settings: three text fields for threshold, a second parameter and target
 * level, laid out in a grid below an LED row. changeBindings points the fields and the mode
 * property at a ProdigyMPDynamicFacade, or at nothing when given null. Each field shows the facade
 * value in decimal. On Enter it parses decimal or 0x-prefixed hex input and writes it back through
 * the facade, marking bad input with a red border. The mode disables the grid when OFF and picks
 * the second row's caption.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.textfield;

import java.util.Objects;
import java.util.regex.Pattern;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.facade.limiter.AGCDuckingMode;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.prodigyMP.facade.limiter.ProdigyMPDynamicFacade;
import pro.alvetro.directout.gui.generic.dsp.led.AGCDuckingModeLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AGCDuckHexControls extends RefsStackPane {
    /**
     * Shared logic of the three fields; each anonymous subclass supplies only the facade getter
     * and setter for its parameter.
     */
    private static abstract class AGCDuckHexField extends DefaultTextField implements RebindableControl<ProdigyMPDynamicFacade> {
        private static final String ERROR_CSS = "-fx-border-color: -alvetro-accent-red; -fx-border-width: 1; -fx-border-insets: -1;";
        
        /**
         * Null until relinkToProperties receives a facade; while null, Enter is ignored and the
         * field is empty and disabled.
         */
        private ProdigyMPDynamicFacade facade;

        @SuppressWarnings("exports")
        @DefaultListenable
        private ReadOnlyIntegerWrapper property;

        private BooleanProperty error;
        
        public AGCDuckHexField(final VirtualDeviceFX virtualDeviceFX) {
            super(virtualDeviceFX);
        }

        @Override
        public void setup(final VirtualDeviceFX virtualDeviceFX) {
            // The style follows the flag whenever its value changes: a red border when true, the
            // default style when false. Setting the same value again does not invalidate the
            // property, so the style is left as it is.
            this.error = new SimpleBooleanProperty(false) {
                @Override
                protected void invalidated() {
                    super.invalidated();

                    final boolean currentlyInError = this.get();

                    if (currentlyInError) {
                        AGCDuckHexField.this.setStyle(ERROR_CSS);
                    } else {
                        AGCDuckHexField.this.setStyle("");
                    }
                }
            };

            GUIHelper.setPrefWidth(this, 110);

            this.setOnAction(
                event -> {
                    if (facade == null) return;

                    // Cleared first so that a valid entry removes the red border left by an
                    // earlier bad one.
                    this.error.set(false);

                    int toSet = 0;
                    String text = this.getText();

                    text = text.trim();

                    if (text.isBlank()) {
                        this.error.set(true);
                        return;
                    }

                    boolean inError = false;

                    // hasChars is true when the text contains any non-digit character. A minus
                    // sign counts, so negative numbers such as -5 are rejected.
                    final var matcher = Pattern.compile(REGEX_HAS_CHARS).matcher(text);
                    final boolean hasChars = matcher.matches() || matcher.find();

                    int base = -1;

                    if (hasChars) {
                        final boolean isHex = Pattern.compile(REGEX_HEX).matcher(text).matches();

                        // For example, 0x1F passes: the prefix is cut because Integer.parseInt
                        // does not accept it, and 1F in base 16 gives 31. Text such as 12a or a
                        // bare 0x leaves base at -1 and is an error.
                        if (isHex) {
                            base = 16;
                            text = text.substring(2);
                        }
                    } else {
                        base = 10;
                    }

                    if (base != -1) {
                        // Values beyond the int range fail here: 0xFFFFFFFF or 99999999999 throw
                        // NumberFormatException, which is logged and marked as an error.
                        try {
                            toSet = Integer.parseInt(text, base);
                        } catch (final Exception exception) {
                            LogManager.getLogger().error(exception.getMessage(), exception);
                            inError = true;
                        }
                    } else {
                        inError = true;
                    }

                    if (inError) {
                        this.error.set(true);
                        return;
                    }

                    // Only the facade is written and the text is not reformatted here;
                    // updateStatus shows values in decimal, so 0x1F is displayed as 31.
                    this.setProperty(facade, toSet);
                }
            );
        }

        @Override
        public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
            // Must run before relinkToProperties, which unbinds this wrapper and would otherwise
            // fail on null.
            this.property = new ReadOnlyIntegerWrapper(0);
        }

        @Override
        public void updateStatus() {
            if (facade == null) {
                this.setText("");
                this.setDisable(true);
                return;
            }

            this.setDisable(false);
            final int current = this.property.get();
            this.setText("" + current);
        }

        @Override
        public void relinkToProperties(final ProdigyMPDynamicFacade facade) {
            this.facade = facade;

            // Unbinding first is needed because set() on a bound property throws; with a null
            // facade the value falls back to 0.
            this.property.unbind();

            if (!Objects.isNull(facade)) {
                this.property.bind(this.getProperty(facade));
            } else {
                this.property.set(0);
            }
        }

        abstract ObservableIntegerValue getProperty(final ProdigyMPDynamicFacade facade);

        abstract void setProperty(final ProdigyMPDynamicFacade facade, final int toSet);
    }

    private static final String REGEX_HAS_CHARS = "\\D+";
    /**
     * Needs at least one hex digit after 0x or 0X, and the whole trimmed text must match.
     */
    private static final String REGEX_HEX = "0[xX][0-9a-fA-F]+";

    /**
     * Starts as null, so until changeBindings runs the grid stays enabled and the second caption
     * reads Attenuation.
     */
    private final ObjectProperty<AGCDuckingMode> mode;

    private final AGCDuckHexField param16Field;
    private final AGCDuckHexField param32Field;
    private final AGCDuckHexField targetLevelField;

    private final AGCDuckingModeLed[] ledArray;

    public AGCDuckHexControls(final VirtualDeviceFX virtualDeviceFX) {
        this.mode = new SimpleObjectProperty<>();

        this.setMargin(this, new Insets(10));

        // Threshold field, reading and writing the facade's param16 value.
        this.param16Field = new AGCDuckHexField(virtualDeviceFX) {
            @Override
            ObservableIntegerValue getProperty(final ProdigyMPDynamicFacade facade) {
                return facade.agcDuckParam16Property();
            }

            @Override
            void setProperty(final ProdigyMPDynamicFacade facade, final int toSet) {
                facade.setAgcDuckParam16(toSet);
            }
        };

        this.param32Field = new AGCDuckHexField(virtualDeviceFX) {
            @Override
            ObservableIntegerValue getProperty(final ProdigyMPDynamicFacade facade) {
                return facade.agcDuckParam32Property();
            }

            @Override
            void setProperty(final ProdigyMPDynamicFacade facade, final int toSet) {
                facade.setAgcDuckParam32(toSet);
            }
        };

        this.targetLevelField = new AGCDuckHexField(virtualDeviceFX) {
            @Override
            ObservableIntegerValue getProperty(final ProdigyMPDynamicFacade facade) {
                return facade.agcDuckingTargetLevelProperty();
            }

            @Override
            void setProperty(final ProdigyMPDynamicFacade facade, final int toSet) {
                facade.setAgcDuckingTargetLevel(toSet);
            }
        };

        final var grid = new GridPane();

        // Disabling the grid disables every field in it whenever the mode is OFF.
        grid.disableProperty().bind(Bindings.equal(this.mode, AGCDuckingMode.OFF));
        
        // The first column holds captions at a fixed 90 pixels; the second takes the remaining
        // width and centers the fields.
        grid.getColumnConstraints().setAll(
            new ColumnConstraints(90, 90, 90, Priority.NEVER, HPos.LEFT, true),
            new ColumnConstraints(-1, -1, -1, Priority.ALWAYS, HPos.CENTER, true)
        );

        grid.setAlignment(Pos.CENTER);
        grid.setHgap(5);
        grid.setVgap(7.5);

        GridPaneUtilities.replaceNode(grid, new Label("Threshold"), 0, 0);
        GridPaneUtilities.replaceNode(grid, this.param16Field, 1, 0);
        
        final Label label = new Label("");
        
        // The caption is Max Gain for OFF and AGC, and Attenuation for any other mode, including
        // null.
        label.textProperty().bind(
            Bindings.when(
                Bindings.equal(this.mode, AGCDuckingMode.OFF).or(Bindings.equal(this.mode, AGCDuckingMode.AGC))
            ).then(
                "Max Gain"
            ).otherwise("Attenuation")
        );
        
        GridPaneUtilities.replaceNode(grid, label, 0, 1);
        GridPaneUtilities.replaceNode(grid, this.param32Field, 1, 1);
        
        GridPaneUtilities.replaceNode(grid, new Label("Target Level"), 0, 2);
        GridPaneUtilities.replaceNode(grid, this.targetLevelField, 1, 2);

        this.ledArray = new AGCDuckingModeLed[] {};

        final HBox leds = new HBox();

        leds.setAlignment(Pos.CENTER);

        final VBox content = new VBox(7.5, leds, grid);

        content.setAlignment(Pos.CENTER);

        this.getChildren().setAll(content);
    }

    /**
     * Passes the same facade, possibly null, to each field and LED, then rebinds the mode. The
     * unbind must come before set, because set() on a bound property throws. A null facade forces
     * OFF, which disables the grid.
     */
    public void changeBindings(ProdigyMPDynamicFacade facade) {
        this.param16Field.changeBindings(facade);
        this.param32Field.changeBindings(facade);
        this.targetLevelField.changeBindings(facade);

        for (final AGCDuckingModeLed led: this.ledArray) led.changeBindings(facade);

        this.mode.unbind();

        if (facade != null) {
            this.mode.bind(facade.agcDuckingModeProperty());
        } else {
            this.mode.set(AGCDuckingMode.OFF);
        }
    }
}
