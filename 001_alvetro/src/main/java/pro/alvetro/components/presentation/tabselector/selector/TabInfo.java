/*
 * Describes one tab: its key, the toggle button that selects it, the pane class to build, an
 * optional action, and a constructor resolved once when the info is made. Every static create
 * overload ends in the six-parameter one. That overload builds a button labelled with the key's
 * value, optionally bound to a text source and disabled on request. Selectors register these infos
 * in TabInfoHolder and later call the stored constructor to build panes.
 */
package pro.alvetro.components.presentation.tabselector.selector;

import java.lang.reflect.Constructor;
import java.util.function.BiConsumer;

import javafx.beans.value.ObservableValue;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.ToggleButton;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.domain.tab.TabKey;

public class TabInfo {
    private final TabKey key;
    private final ToggleButton button;
    private final Class<? extends TabStackPane> clazz;
    /**
     * Optional callback that takes this info and a pane of the tab's type; it is null when an
     * overload without it is used.
     */
    private final BiConsumer<TabInfo, ? extends TabStackPane> action;
    /**
     * Resolved once here; it is null when clazz is null or the lookup fails, so code building
     * panes from it has to handle null.
     */
    private final Constructor<? extends TabStackPane> constructor;
    /**
     * Extra indexes set after creation; null until setAdditionalIndexes is called.
     */
    private int[] additionalIndexes;

    /**
     * Private, so every instance comes from create and always has a button.
     */
    private TabInfo(TabKey key, ToggleButton button, Class<? extends TabStackPane> clazz, Class<?>[] constructorTypes, BiConsumer<TabInfo, ? extends TabStackPane> action) {
        this.key = key;
        this.button = button;
        this.clazz = clazz;
        this.action = action;
        Constructor<? extends TabStackPane> theConstructor = null;
        try {
            if (clazz != null) {
                // Explicit parameter types select the matching public constructor. Without them,
                // the first public constructor reported by reflection is used; that order is
                // unspecified, so such classes should declare exactly one.
                if (constructorTypes != null) {
                    theConstructor = clazz.getConstructor(constructorTypes);
                } else {
                    theConstructor = (Constructor<? extends TabStackPane>) clazz.getConstructors()[0];
                }
            }
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        this.constructor = theConstructor;
        additionalIndexes = null;
    }

    public TabKey getKey() {
        return key;
    }

    public ToggleButton getButton() {
        return button;
    }

    public Class<? extends TabStackPane> getClazz() {
        return clazz;
    }

    public BiConsumer<TabInfo, ? extends TabStackPane> getAction() {
        return action;
    }

    public Constructor<? extends TabStackPane> getConstructor() {
        return constructor;
    }

    /**
     * Varargs, and the array is stored as passed: setAdditionalIndexes(2, 5) stores {2, 5}, and a
     * call with no arguments stores an empty array, not null.
     */
    public void setAdditionalIndexes(int... additionalIndexes) {
        this.additionalIndexes = additionalIndexes;
    }

    public int[] getAdditionalIndexes() {
        return additionalIndexes;
    }

    /**
     * Shortest form, which gives the first public constructor, an enabled button, and no binding
     * or action.
     */
    public static <T extends TabStackPane> TabInfo create(TabKey key, Class<T> clazz) {
        return create(key, clazz, null, false);
    }

    public static <T extends TabStackPane> TabInfo create(TabKey key, Class<T> clazz, Class<?>[] constructorTypes) {
        return create(key, clazz, constructorTypes, false);
    }

    public static <T extends TabStackPane> TabInfo create(TabKey key, Class<T> clazz, Class<?>[] constructorTypes, boolean disabled) {
        return create(key, clazz, constructorTypes, (ObservableValue<? extends String>) null, disabled);
    }

    public static <T extends TabStackPane> TabInfo create(TabKey key, Class<T> clazz, ObservableValue<? extends String> textBinding) {
        return create(key, clazz, null, textBinding, false);
    }

    public static <T extends TabStackPane> TabInfo create(TabKey key, Class<T> clazz, Class<?>[] constructorTypes, ObservableValue<? extends String> textBinding) {
        return create(key, clazz, constructorTypes, textBinding, false);
    }

    public static <T extends TabStackPane> TabInfo create(TabKey key, Class<T> clazz, Class<?>[] constructorTypes, ObservableValue<? extends String> textBinding, boolean disabled) {
        return create(key, clazz, constructorTypes, textBinding, (BiConsumer<TabInfo, T>) null, disabled);
    }

    public static <T extends TabStackPane> TabInfo create(TabKey key, Class<T> clazz, BiConsumer<TabInfo, T> action) {
        return create(key, clazz, null, action, false);
    }

    public static <T extends TabStackPane> TabInfo create(TabKey key, Class<T> clazz, Class<?>[] constructorTypes, BiConsumer<TabInfo, T> action) {
        return create(key, clazz, constructorTypes, action, false);
    }

    public static <T extends TabStackPane> TabInfo create(TabKey key, Class<T> clazz, Class<?>[] constructorTypes, BiConsumer<TabInfo, T> action, boolean disabled) {
        return create(key, clazz, constructorTypes, null, action, disabled);
    }

    public static <T extends TabStackPane> TabInfo create(TabKey key, Class<T> clazz, ObservableValue<? extends String> textBinding, BiConsumer<TabInfo, T> action) {
        return create(key, clazz, null, textBinding, action, false);
    }

    public static <T extends TabStackPane> TabInfo create(TabKey key, Class<T> clazz, Class<?>[] constructorTypes, ObservableValue<? extends String> textBinding, BiConsumer<TabInfo, T> action) {
        return create(key, clazz, constructorTypes, textBinding, action, false);
    }

    public static <T extends TabStackPane> TabInfo create(TabKey key, Class<T> clazz, Class<?>[] constructorTypes, ObservableValue<? extends String> textBinding, BiConsumer<TabInfo, T> action, boolean disabled) {
        // The key's value gives the initial text. A binding, when given, replaces that text at
        // once and makes it read-only, because a bound JavaFX property cannot be set directly.
        ToggleButton toggleButton = new ToggleButton(key.value());
        if (textBinding != null) {
            toggleButton.textProperty().bind(textBinding);
        }
        // Long labels are shortened with an ellipsis in the middle, breaking at word boundaries
        // where possible.
        toggleButton.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
        toggleButton.setDisable(disabled);
        return new TabInfo(key, toggleButton, clazz, constructorTypes, action);
    }
}
