/*
 * A rectangular LED that acts as a JavaFX Toggle: a primary click either asks its ToggleGroup to
 * select it or, with no group, flips its own selected state. Selection drives the look, blue when
 * selected and gray when not, through the selected property's invalidated hook. Corners are
 * rounded with a fixed arc of 15.
 */
package pro.alvetro.components.presentation.stagecomponent.led.rectangular;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseButton;

/**
 * An upgrade of rectangular led: implements javafx.scene.control.Toggle, works as JavaFX buttons
 */
public class RectangularOnOffLed extends RectangularLed implements Toggle {
    private static final double ARC_RADIUS = 15;

    private SimpleBooleanProperty selectedProperty;
    private ObjectProperty<ToggleGroup> toggleGroupProperty;

    public RectangularOnOffLed(double width, double height, String text) {
        super(width, height, text);
        // Applied after the superclass constructor, so it replaces the square default; switching
        // readOnly later resets the arc to the height or 0.
        rectangle.setArcWidth(ARC_RADIUS);
        rectangle.setArcHeight(ARC_RADIUS);

        // Starts false, matching a fresh LED's gray fill, so no invalidation is needed at
        // construction; each later change recolors via onSelectedChange.
        selectedProperty = new SimpleBooleanProperty(this, "enabled", false) {
            @Override
            protected void invalidated() {
                onSelectedChange();
            }
        };
        toggleGroupProperty = new SimpleObjectProperty<>(this, "toggleGroup", null);
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // With a group, clicking an already selected LED keeps it selected; without one,
                // each click toggles it.
                if (getToggleGroup() != null) {
                    getToggleGroup().selectToggle(this);
                } else {
                    setSelected(!isSelected());
                }
            }
        });
    }

    public RectangularOnOffLed(double width, double height) {
        this(width, height, DEFAULT_TEXT);
    }

    public RectangularOnOffLed(String text) {
        this(DEFAULT_WIDTH, DEFAULT_HEIGHT, text);
    }

    /**
     * Led constructor with custom width set
     *
     * @param width of led
     * @param text  to display
     */
    public RectangularOnOffLed(double width, String text) {
        this(width, DEFAULT_HEIGHT, text);
    }

    /**
     * Led constructor with default width
     * and empty text
     */
    public RectangularOnOffLed() {
        this(DEFAULT_TEXT);
    }

    private void onSelectedChange() {
        if (isSelected()) {
            setBlue();
        } else {
            setGray();
        }
    }

    public ToggleGroup getToggleGroup() {
        return toggleGroupProperty.get();
    }

    /**
     * Only stores the group; nothing here registers this LED in the group's toggles.
     */
    public void setToggleGroup(ToggleGroup toggleGroup) {
        this.toggleGroupProperty.set(toggleGroup);
    }

    public ObjectProperty<ToggleGroup> toggleGroupProperty() {
        return toggleGroupProperty;
    }

    @Override
    public boolean isSelected() {
        return selectedProperty.get();
    }

    @Override
    public void setSelected(boolean value) {
        selectedProperty.set(value);
    }

    @Override
    public BooleanProperty selectedProperty() {
        return selectedProperty;
    }
}
