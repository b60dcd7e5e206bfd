package pro.alvetro.components.presentation.stagecomponent.led.interactive;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.paint.RadialGradient;
import javafx.scene.paint.Stop;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.stagecomponent.led.Led;
import pro.alvetro.components.presentation.util.manager.FontManager;

/**
 * Лампочка вкл/выкл. Обладает следующей функциональностью:
 * 1) сеттер/геттер "статуса".
 * Статус "вкл" или "выкл" .
 * Если изместь статус, то изменится при этом цвет лампы.
 * (по умолчанию {@link Led#blue} для вкл, и {@link Led#gray} -выкл)
 * 2) сеттер/геттер текста для лампы:
 * Текст будет отображен поверх лампы.
 * 3) Если установить ToggleGroup и поместить в него лампу, то можно сделать лампу еще и элементом переключения
 * 4) На изменение "статуса" можно повесить событие (например добавить свой чейнджлистенер).
 *
 * <p>
 * Для получения большего контроля над текстом, можно получить внутренний объект -
 * {@link #text}
 */
public class OnOffLed extends InteractiveLed implements Toggle {
    /**
     * Height for the two-argument constructor. Font size is size / 2.5, e.g. 22 gives 8.8.
     */
    private double size;
    private BooleanProperty selected;
    private BooleanProperty readOnly;

    private Text text;
    private final ObjectProperty<ToggleGroup> toggleGroup = new SimpleObjectProperty<>();
    private ChangeListener<Boolean> enabledStandardTextListener;

    /**
     * By default this is the shared Led.blue property itself, not a copy.
     */
    private ObjectProperty<RadialGradient> fill = Led.blue;

    public Text getText() {
        return text;
    }

    public OnOffLed() {
        this(22);
    }

    public OnOffLed(double size) {
        super(size);
        this.size = size;
        init();
        setListener();
    }

    public OnOffLed(double width, double height) {
        super(width, height);
        this.size = height;
        init();
        setListener();
    }

    /**
     * Does not repaint. The new fill shows on the next selection change or applyFill.
     */
    public void setFill(ObjectProperty<RadialGradient> fill) {
        this.fill = fill;
    }

    private void init() {
        text = new Text();
        text.setFont(FontManager.getFont("Arial Bold",size / 2.5));
        text.setTextAlignment(TextAlignment.CENTER);
        StackPane.setAlignment(text, Pos.CENTER);
        // invalidated runs on every change and repaints through onSelectedChange.
        selected = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                onSelectedChange();
            }
        };
        // Standard ON/OFF label. Remove it before setting custom text, or the next selection
        // change overwrites it.
        enabledStandardTextListener = (observable, oldValue, newValue) -> {
            if (newValue) {
                text.setText("ON");
            } else {
                text.setText("OFF");
            }
        };

        selected.addListener(enabledStandardTextListener);
        // Read-only rounds the corners fully (arc = size); editable uses square corners.
        // invalidated fires only on a change, so until the first change the 2px arcs from
        // InteractiveLed stay.
        readOnly = new SimpleBooleanProperty(false){
            @Override
            protected void invalidated() {
                Rectangle rectangle = getLedShape();
                if(isReadOnly()){
                    rectangle.setArcWidth( size);
                    rectangle.setArcHeight(size);
                }
                else{
                    rectangle.setArcWidth(0);
                    rectangle.setArcHeight(0);
                }
            }
        };
        // The initial value is true, so this change fires invalidated and the listener once,
        // leaving a gray LED labeled "OFF".
        setSelected(false);
    }

    public void removeStandardTextListener(){
        selected.removeListener(enabledStandardTextListener);
    }

    /**
     * Also disables selecting through a toggle group by click.
     */
    public void removeStandardClickListener(){
        setOnMouseClicked(null);
    }
    /**
     * Сеттер текста лампы.
     *
     * @param s - текст лампы.
     */
    public void setText(String s) {
        text.setText(s);
    }

    /**
     * Сеттер шрифта текста лампы.
     *
     * @param font - шрифт текста лампы.
     */
    public void setFont(Font font) {
        text.setFont(font);
    }

    /**
     * Keeps the font at height / 2.5 after a resize.
     */
    @Override
    public void setRectHeight(double height) {
        super.setRectHeight(height);
        this.size = height;
        text.setFont(FontManager.getFont("Arial Bold",size / 2.5));
    }

    private void setListener() {
        // Primary button only, and ignored when read-only. In a group, clicking a selected LED
        // keeps it selected. Without a group, a click flips the state.
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if(isReadOnly()){
                    return;
                }
                if (toggleGroup.get() != null) {
                    toggleGroup.get().selectToggle(this);
                } else {
                    selected.setValue(!selected.get());
                }
            }
        });
    }

    /**
     * Показать/скрыть надпись.
     *
     * @param value {@code true} показать надпись
     */
    public void setShowText(boolean value) {
        // The text starts hidden. Adding it while shown throws for a duplicate child.
        if (value) {
            getChildren().add(text);
        } else {
            getChildren().remove(text);
        }
    }

    public void setTextFill(Paint fill) {
        text.setFill(fill);
    }

    @Override
    public ToggleGroup getToggleGroup() {
        return toggleGroup.get();
    }

    @Override
    public void setToggleGroup(ToggleGroup toggleGroup) {
        this.toggleGroup.setValue(toggleGroup);
    }

    @Override
    public ObjectProperty<ToggleGroup> toggleGroupProperty() {
        return toggleGroup;
    }

    @Override
    public boolean isSelected() {
        return selected.get();
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected.set(selected);
    }

    public BooleanProperty selectedProperty() {
        return selected;
    }

    /**
     * Selected: light-gray text over the fill. Unselected: very dark text over gray.
     */
    protected void onSelectedChange() {
        if (isSelected()) {
            text.setFill(Color.LIGHTGRAY);
            applyFill();
        } else {
            text.setFill(Color.DARKGRAY.darker().darker());
            setGray();
        }
    }

    /**
     * Builds a private gradient from the color to the color darkened twice (center 0.5/0.5,
     * proportional radius 0.6), then repaints right away.
     */
    public void setWithGradientFill(Color color) {
        fill = new SimpleObjectProperty<>(new RadialGradient(0.0,
                0.0, 0.5, 0.5, 0.6, true, null,
                new Stop(0, color),
                new Stop(1, color.darker().darker())));
        onSelectedChange();
    }

    /**
     * Rebinding replaces any earlier fill binding.
     */
    private void applyFill() {
        stopBlink();
        getLedShape().fillProperty().bind(fill);
    }

    /**
     * Задает параметры заливки.<br>
     * Автоматически обновляет текущую заливку.<br>
     * Параметр любой {@link Paint},но на самом деле используется только {@link RadialGradient}<br>
     * В противном случае, кидает {@link ClassCastException}
     *
     * @param fill заливка лампы
     */
    public void applyFill(Paint fill) {
        // The value goes into the property object held in fill, so every LED sharing that property
        // sees it.
        this.fill.set((RadialGradient) fill);
        applyFill();
    }

    public BooleanProperty readOnlyProperty() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly.set(readOnly);
    }

    public boolean isReadOnly() {
        return readOnly.get();
    }


}
