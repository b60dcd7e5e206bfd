/*
 * Base for model wrappers whose add, update and remove hooks must run on the JavaFX application
 * thread. Each trigger (addedFX, refreshFX, removedFX) first acquires and returns a permit of a
 * shared fair semaphore. It then runs the matching internal wrapper directly when already on the
 * FX thread, or queues it with Platform.runLater otherwise, and then acquires and returns a permit
 * again. Every internal wrapper calls the subclass hook and releases a permit in a finally block,
 * so the release happens even when the hook throws.
 */
package pro.alvetro.domain.FX.modelFX;

import java.util.concurrent.Semaphore;

import javafx.application.Platform;

import org.apache.logging.log4j.LogManager;

public abstract class BaseFX {
    /**
     * One fair permit, shared by the add, update and remove paths of this instance.
     */
    private final Semaphore syncDataAndGUI = new Semaphore(1, true);

    /**
     * Reached only through addedFX, either inline on the FX thread or from the runLater queue.
     */
    protected void internalOnAdd() {
        try {
            onAdd();
        } finally {
            syncDataAndGUI.release();
        }
    }

    protected abstract void onAdd();

    protected void internalOnUpdate() {
        try {
            onUpdate();
        } finally {
            syncDataAndGUI.release();
        }
    }

    protected abstract void onUpdate();


    protected void internalOnRemove() {
        try {
            onRemove();
        } finally {
            syncDataAndGUI.release();
        }
    }

    protected abstract void onRemove();


    protected void addedFX() {
        try {
            syncDataAndGUI.acquire();
        } catch (InterruptedException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        } finally {
            syncDataAndGUI.release();
        }
        // Platform.runLater only queues the hook, so off the FX thread the subclass hook may not
        // have run yet when this method returns.
        if (Platform.isFxApplicationThread()) {
            internalOnAdd();
        } else {
            Platform.runLater(this::internalOnAdd);
        }
        try {
            syncDataAndGUI.acquire();
        } catch (InterruptedException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        } finally {
            syncDataAndGUI.release();
        }
    }

    public void refreshFX() {
        try {
            syncDataAndGUI.acquire();
        } catch (InterruptedException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        } finally {
            syncDataAndGUI.release();
        }
        if (Platform.isFxApplicationThread()) {
            internalOnUpdate();
        } else {
            Platform.runLater(this::internalOnUpdate);
        }
        try {
            syncDataAndGUI.acquire();
        } catch (InterruptedException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        } finally {
            syncDataAndGUI.release();
        }
    }


    protected void removedFX() {
        try {
            syncDataAndGUI.acquire();
        } catch (InterruptedException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        } finally {
            syncDataAndGUI.release();
        }
        if (Platform.isFxApplicationThread()) {
            internalOnRemove();
        } else {
            Platform.runLater(this::internalOnRemove);
        }
        try {
            syncDataAndGUI.acquire();
        } catch (InterruptedException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        } finally {
            syncDataAndGUI.release();
        }
    }

    protected abstract void refreshAllFX();

    /**
     * Does nothing by default; ChannelInFX and ChannelOutFX override it to call their own remove.
     */
    protected void removeAllFX() {
        ;
    }

}
