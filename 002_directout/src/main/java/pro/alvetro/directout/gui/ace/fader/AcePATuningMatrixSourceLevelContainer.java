/*
 * Clickable cell that shows one matrix source's level as text and colour, and steps that level
 * through three presets. changeBindings attaches a source, a bus-selection property shared with
 * other cells, and the bus this cell belongs to; until then clicks are ignored. A click on a cell
 * whose bus is not selected only selects that bus. Once the bus is selected, a primary click on an
 * unmuted source cycles 0 dB, then -6 dB, then -144 dB, then back to 0 dB. The label text and both
 * styles are bound to the source's level and mute.
 */
package pro.alvetro.directout.gui.ace.fader;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixSourceChannelFX;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;

public class AcePATuningMatrixSourceLevelContainer extends RefsStackPane {

    private AceMatrixSourceChannelFX sourceChannel;
    private ObjectProperty<AceMatrix64x64BusFacade> busProperty;
    private AceMatrix64x64BusFacade bus;

    private final Label theLabel;
    private final ObjectProperty<AutoLevel> autoLevel;

    private final StringProperty theText = new SimpleStringProperty("");

    public AcePATuningMatrixSourceLevelContainer() {
        this.theLabel = new Label();
        theLabel.setStyle("-fx-text-fill: -fx-high-contrast-text;");
        theLabel.setFont(FontManager.getFont("Arial", 10.0));
        theLabel.textProperty().bind(theText);
        this.autoLevel = new SimpleObjectProperty<>(AutoLevel.DB_0);

        getChildren().setAll(theLabel);
        setStyle("-fx-background-color: derive(-back-like-color, -20%);");
        setOnMouseClicked(event -> {
            // Both references stay null until changeBindings supplies them, and a null source
            // turns the click into a no-op.
            if(sourceChannel == null || busProperty == null) {
                return;
            }
            AceMatrix64x64BusFacade currentBus = busProperty.get();
            // Buses are compared by number, and the shared property is set to this cell's bus
            // either way, so a first click only moves the selection.
            boolean wasSelected = currentBus.getBusNumber() == this.bus.getBusNumber();
            busProperty.set(bus);

            if(!wasSelected) {
                return;
            }

            if(Objects.equals(event.getButton(), MouseButton.PRIMARY)) {

                if (sourceChannel.isMute()) {
                    return;
                }
                double currentLevel = sourceChannel.getLevel();
                // For example, level -3 gives DB_MINUS_6, so -144 is set; level -10 gives
                // DB_MINUS_INF, so 0 is set; level 0 gives DB_0, so -6 is set.
                AutoLevel nearest = AutoLevel.getNearest(currentLevel);
                AutoLevel toSet = null;
                if (Objects.equals(nearest, AutoLevel.DB_0)) {
                    toSet = AutoLevel.DB_MINUS_6;
                } else if (Objects.equals(nearest, AutoLevel.DB_MINUS_6)) {
                    toSet = AutoLevel.DB_MINUS_INF;
                } else if (Objects.equals(nearest, AutoLevel.DB_MINUS_INF)) {
                    toSet = AutoLevel.DB_0;
                }
                this.autoLevel.set(toSet);
                sourceChannel.setLevel(toSet.getLevel());
            }
        });
    }

    public void changeBindings(AceMatrixSourceChannelFX sourceChannel, ObjectProperty<AceMatrix64x64BusFacade> busProperty, AceMatrix64x64BusFacade bus) {
        this.sourceChannel = sourceChannel;
        this.busProperty = busProperty;
        this.bus = bus;

        // All three are unbound first, since the else branch sets them directly and setting a
        // bound property throws.
        theText.unbind();
        styleProperty().unbind();
        theLabel.styleProperty().unbind();
        if(sourceChannel != null) {
            theText.bind(Bindings.createStringBinding(()-> {
                        boolean mute = sourceChannel.isMute();
                        if(!mute) {
                            // The cast truncates toward zero, so -6.7 shows "-6", and anything at
                            // or below -144 shows the infinity sign; a muted source shows "M"
                            // whatever its level.
                            int level = (int) sourceChannel.getLevel();
                            String res;
                            if(level <= -144) {
                                res = "∞";
                            } else {
                                res = String.format("%d", level);
                            }
                            return res;
                        }
                        return "M";
                    },
                    sourceChannel.levelProperty(),
                    sourceChannel.muteProperty()));

            // Colours need an exact match: 0 is green and -6 is yellow, while -3 keeps the default
            // background. At or below -144 is black, and mute gives red before any level test.
            styleProperty().bind(Bindings.createStringBinding(()-> {
                        boolean mute = sourceChannel.isMute();
                        double level = sourceChannel.getLevel();
                        if(mute) {
                            return "-fx-background-color: red";
                        } else if(level == AutoLevel.DB_0.getLevel()) {
                            return "-fx-background-color: green;";
                        } else if (level == AutoLevel.DB_MINUS_6.getLevel()) {
                            return "-fx-background-color: yellow";
                        } else if(level <= AutoLevel.DB_MINUS_INF.getLevel()) {
                            return "-fx-background-color: black";
                        }
                        return "-fx-background-color: derive(-back-like-color, -20%);";
                    },
                    sourceChannel.muteProperty(),
                    sourceChannel.levelProperty()));
            // Black text is used only on the yellow -6 background; every other state keeps the
            // high-contrast text colour.
            theLabel.styleProperty().bind(Bindings.createStringBinding(()-> {
                        boolean mute = sourceChannel.isMute();
                        if(!mute) {
                            double level = sourceChannel.getLevel();
                            if (level == AutoLevel.DB_MINUS_6.getLevel()) {
                                return "-fx-text-fill: black;";
                            }
                        }
                        return "-fx-text-fill: -fx-high-contrast-text;";
                    },
                    sourceChannel.muteProperty(),
                    sourceChannel.levelProperty()));
        } else {
            this.theText.set("");
            theLabel.setStyle("-fx-text-fill: -fx-high-contrast-text;");
            setStyle("-fx-background-color: derive(-back-like-color, -20%);");
        }
    }

    /**
     * Preset levels in dB used by the click cycle and the colour tests; -144 is the floor that the
     * cell treats as minus infinity.
     */
    enum AutoLevel {
        DB_0(0.0),
        DB_MINUS_6(-6.0),
        DB_MINUS_INF(-144.0);

        private final double level;

        AutoLevel(double level) {
            this.level = level;
        }

        public double getLevel() {
            return level;
        }

        /**
         * Rounds down to the highest preset at or below the level rather than the closest one:
         * -0.5 gives DB_MINUS_6 and -6.1 gives DB_MINUS_INF.
         */
        public static AutoLevel getNearest(double level) {
            if(level >= DB_0.level) {
                return DB_0;
            } else if(level >= DB_MINUS_6.level) {
                return DB_MINUS_6;
            }
            return DB_MINUS_INF;
        }
    }
}
