/*
 * Makes LED controls blink at three rates by rebinding their fill between a shared on color and
 * each LED's own off color. Each rate has two registries, one for Led and one for RectangularLed.
 * Each registry maps a color property to a weakly held set of LEDs. Each rate also has its own
 * TimerTask on the GUIHelper timer, which flips a flag and binds every registered LED on or off.
 * Timer ticks, registration and removal all do their map work on the JavaFX thread, so the maps
 * and flags are touched only there. One shared instance is built when the class loads, and
 * building it starts all three timers.
 */
package pro.alvetro.components.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.WeakHashMap;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.scene.paint.Color;
import javafx.scene.paint.RadialGradient;

import pro.alvetro.components.presentation.stagecomponent.led.Led;
import pro.alvetro.components.presentation.stagecomponent.led.rectangular.RectangularLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.utils.ThreadHelper;

public class LedBlinkingHelper {

    /**
     * Phase of the 500 ms blinker; true means the last tick bound LEDs to their on color. It is
     * read and flipped only inside Platform.runLater.
     */
    private boolean flag = false;
    /**
     * Phase flags for the 250 ms and 1000 ms blinkers, handled the same way as flag.
     */
    private boolean fasterFlag = false;
    private boolean slowerFlag = false;

    /**
     * Registry for the normal rate: each key is one of the properties in Led.ledColors, and its
     * value holds the LEDs that blink in that color. setBlink looks up the set with get, so the
     * color passed in must be one of these key properties.
     */
    @SuppressWarnings("rawtypes")
    private final HashMap<ObjectProperty<RadialGradient>, Set<Led<?>>> ledMap;
    private final HashMap<ObjectProperty<Color>, Set<RectangularLed>> rectangularLedMap;

    @SuppressWarnings("rawtypes")
    private final HashMap<ObjectProperty<RadialGradient>, Set<Led<?>>> fasterLedMap;
    private final HashMap<ObjectProperty<Color>, Set<RectangularLed>> fasterRectangularLedMap;

    @SuppressWarnings("rawtypes")
    private final HashMap<ObjectProperty<RadialGradient>, Set<Led<?>>> slowerLedMap;
    private final HashMap<ObjectProperty<Color>, Set<RectangularLed>> slowerRectangularLedMap;

    private final TimerTask timerTask;
    private final TimerTask fasterTimerTask;
    private final TimerTask slowerTimerTask;

    @SuppressWarnings("rawtypes")
    LedBlinkingHelper() {
        ledMap = new HashMap<>();
        fasterLedMap = new HashMap<>();
        slowerLedMap = new HashMap<>();
        for (ObjectProperty<RadialGradient> color : Led.ledColors) {
            // Each set is backed by a WeakHashMap, so an LED that is no longer referenced
            // elsewhere drops out of the registry on its own. stopBlink is only needed for an LED
            // that is still in use.
            Set<Led<?>> leds = Collections.newSetFromMap(new WeakHashMap<>());
            ledMap.put(color, leds);

            Set<Led<?>> fasterLeds = Collections.newSetFromMap(new WeakHashMap<>());
            fasterLedMap.put(color, fasterLeds);

            Set<Led<?>> slowerLeds = Collections.newSetFromMap(new WeakHashMap<>());
            slowerLedMap.put(color, slowerLeds);
        }

        rectangularLedMap = new HashMap<>();
        fasterRectangularLedMap = new HashMap<>();
        slowerRectangularLedMap = new HashMap<>();
        // Same layout for rectangular LEDs, keyed by the Color properties in
        // RectangularLed.ledColors.
        for (ObjectProperty<Color> color : RectangularLed.ledColors) {
            Set<RectangularLed> leds = Collections.newSetFromMap(new WeakHashMap<>());
            rectangularLedMap.put(color, leds);

            Set<RectangularLed> fasterLeds = Collections.newSetFromMap(new WeakHashMap<>());
            fasterRectangularLedMap.put(color, fasterLeds);

            Set<RectangularLed> slowerLeds = Collections.newSetFromMap(new WeakHashMap<>());
            slowerRectangularLedMap.put(color, slowerLeds);
        }

        timerTask = new TimerTask() {
            @SuppressWarnings({"rawtypes", "unchecked"})
            @Override
            public void run() {
                // The timer thread never touches the maps or the flag; all the work is posted to
                // the JavaFX thread, where setBlink and stopBlink also change the sets.
                Platform.runLater(() -> {
                    // The flag is toggled first, and it starts false, so the first tick (delay 0)
                    // turns LEDs on and the next tick, 500 ms later, turns them off: a full on/off
                    // cycle of 1 s.
                    flag = !flag;
                    if (flag) {
                        setLedsOn(ledMap, rectangularLedMap);
                    } else {
                        setLedsOff(ledMap, rectangularLedMap);
                    }
                });
            }
        };
        // Period of 500 ms; the faster and slower tasks below use 250 ms and 1000 ms, giving full
        // cycles of 0.5 s and 2 s.
        GUIHelper.getTimer().scheduleAtFixedRate(timerTask, 0, 500);
        fasterTimerTask = new TimerTask() {
            @SuppressWarnings({"rawtypes", "unchecked"})
            @Override
            public void run() {
                Platform.runLater(() -> {
                    fasterFlag = !fasterFlag;
                    if (fasterFlag) {
                        setLedsOn(fasterLedMap, fasterRectangularLedMap);
                    } else {
                        setLedsOff(fasterLedMap, fasterRectangularLedMap);
                    }
                });
            }
        };
        GUIHelper.getTimer().scheduleAtFixedRate(fasterTimerTask, 0, 250);
        slowerTimerTask = new TimerTask() {
            @SuppressWarnings({"rawtypes", "unchecked"})
            @Override
            public void run() {
                Platform.runLater(() -> {
                    slowerFlag = !slowerFlag;
                    if (slowerFlag) {
                        setLedsOn(slowerLedMap, slowerRectangularLedMap);
                    } else {
                        setLedsOff(slowerLedMap, slowerRectangularLedMap);
                    }
                });
            }
        };
        GUIHelper.getTimer().scheduleAtFixedRate(slowerTimerTask, 0, 1000);
    }

    /**
     * Binds each registered LED's fill to the color property of the set it sits in, so while the
     * LED is on, a later change to that shared property recolors it. Binding replaces any binding
     * the fill already had, including the off-color binding from setLedsOff.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void setLedsOn(HashMap<ObjectProperty<RadialGradient>, Set<Led<?>>> ledMap, HashMap<ObjectProperty<Color>, Set<RectangularLed>> rectangularLedMap) {
        for (Map.Entry<ObjectProperty<RadialGradient>, Set<Led<?>>> entry : ledMap.entrySet()) {
            ObjectProperty<RadialGradient> color = entry.getKey();
            Set<Led<?>> leds = entry.getValue();
            for (Led<?> led : leds) {
                led.getLedShape().fillProperty().bind(color);
            }
        }
        for (Map.Entry<ObjectProperty<Color>, Set<RectangularLed>> entry : rectangularLedMap.entrySet()) {
            ObjectProperty<Color> color = entry.getKey();
            Set<RectangularLed> leds = entry.getValue();
            for (RectangularLed led : leds) {
                led.getRectangle().fillProperty().bind(color);
                // The text color change is posted as a further runLater for each LED, so it runs
                // after this tick's fill bindings rather than in the same step.
                Platform.runLater(() -> {
                    led.setTextStyle("-fx-text-fill: black");
                });
            }
        }
    }

    /**
     * Rebinds each registered LED's fill to its own offColorProperty; the map keys are not used
     * here, only the sets are walked.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void setLedsOff(HashMap<ObjectProperty<RadialGradient>, Set<Led<?>>> ledMap, HashMap<ObjectProperty<Color>, Set<RectangularLed>> rectangularLedMap) {

        for (Set<Led<?>> leds : ledMap.values()) {
            for (Led<?> led : leds) {
                led.getLedShape().fillProperty().bind(led.offColorProperty());
            }
        }
        for (Set<RectangularLed> leds : rectangularLedMap.values()) {
            for (RectangularLed led : leds) {
                led.getRectangle().fillProperty().bind(led.offColorProperty());
                // While the LED is off, the text fill goes back to the -fx-high-contrast-text
                // looked-up color, mirroring the black text set while it is on.
                Platform.runLater(() -> {
                    led.setTextStyle("-fx-text-fill: -fx-high-contrast-text");
                });
            }
        }
    }

    public void setBlink(Led<?> led, ObjectProperty<RadialGradient> color) {
        setBlink(led, color, ledMap);
    }

    public void setFasterBlink(Led<?> led, ObjectProperty<RadialGradient> color) {
        setBlink(led, color, fasterLedMap);
    }

    public void setSlowerBlink(Led<?> led, ObjectProperty<RadialGradient> color) {
        setBlink(led, color, slowerLedMap);
    }

    /**
     * Adds the LED to the set for color in the given speed map, on the JavaFX thread. The fill
     * changes on the next tick of that rate, not at once. The LED is not removed from other colors
     * or rates, so call stopBlink first when switching; otherwise more than one timer may rebind
     * it.
     */
    private void setBlink(Led<?> led, ObjectProperty<RadialGradient> color, HashMap<ObjectProperty<RadialGradient>, Set<Led<?>>> ledMap) {
        ThreadHelper.moveToFXThread(() -> {
            Set<Led<?>> leds = ledMap.get(color);
            leds.add(led);
        });
    }

    /**
     * Removes the LED from each of the three speed maps; in each map the search stops at the first
     * color set that holds it. The fill keeps whatever binding the last tick gave it, on or off,
     * until something rebinds it.
     */
    public void stopBlink(Led<?> led) {
        ThreadHelper.moveToFXThread(() -> {
            for (Set<Led<?>> leds : ledMap.values()) {
                if (leds.contains(led)) {
                    leds.remove(led);
                    break;
                }
            }
            for (Set<Led<?>> leds : fasterLedMap.values()) {
                if (leds.contains(led)) {
                    leds.remove(led);
                    break;
                }
            }
            for (Set<Led<?>> leds : slowerLedMap.values()) {
                if (leds.contains(led)) {
                    leds.remove(led);
                    break;
                }
            }
        });
    }

    public void setBlink(RectangularLed led, ObjectProperty<Color> color) {
        setBlink(led, color, rectangularLedMap);
    }

    public void setFasterBlink(RectangularLed led, ObjectProperty<Color> color) {
        setBlink(led, color, fasterRectangularLedMap);
    }

    public void setSlowerBlink(RectangularLed led, ObjectProperty<Color> color) {
        setBlink(led, color, slowerRectangularLedMap);
    }

    /**
     * Rectangular counterpart of setBlink for Led, with the same thread handling and the same rule
     * about other colors and rates.
     */
    private void setBlink(RectangularLed led, ObjectProperty<Color> color, HashMap<ObjectProperty<Color>, Set<RectangularLed>> rectangularLedMap) {
        ThreadHelper.moveToFXThread(() -> {
            Set<RectangularLed> leds = rectangularLedMap.get(color);
            leds.add(led);
        });
    }

    /**
     * Rectangular counterpart of stopBlink for Led: clears the LED from the first matching set of
     * each rate and leaves its last fill binding and text style in place.
     */
    public void stopBlink(RectangularLed led) {
        ThreadHelper.moveToFXThread(() -> {
            for (Set<RectangularLed> leds : rectangularLedMap.values()) {
                if (leds.contains(led)) {
                    leds.remove(led);
                    break;
                }
            }
            for (Set<RectangularLed> leds : fasterRectangularLedMap.values()) {
                if (leds.contains(led)) {
                    leds.remove(led);
                    break;
                }
            }
            for (Set<RectangularLed> leds : slowerRectangularLedMap.values()) {
                if (leds.contains(led)) {
                    leds.remove(led);
                    break;
                }
            }
        });
    }

    /**
     * Built eagerly when the class loads; its constructor schedules the three tasks, so loading
     * this class starts the blinking timers.
     */
    private static final LedBlinkingHelper instance = new LedBlinkingHelper();

    public static LedBlinkingHelper getInstance() {
        return instance;
    }
}
