/*
 * Base for runnables that act on a list of configurations with a scene as dialog anchor;
 * setManagers must supply the list before run.
 */
package pro.alvetro.components.trigger.core.serialization;

import java.util.List;

import javafx.scene.Scene;

public abstract class SerializationRunnable <T> implements Runnable {

    protected final Scene anchor;
    protected List<T> configurations;

    public SerializationRunnable(Scene anchor) {
        this.anchor = anchor;
    }

    public void setManagers(List<T> configurations) {
        this.configurations = configurations;
    }
}
