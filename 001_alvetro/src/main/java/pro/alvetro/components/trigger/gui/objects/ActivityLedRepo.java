/*
 * Keeps one shared set of activity LEDs in an eagerly created singleton that registers itself on
 * the trigger bus from its constructor. Each trigger ID gets its own LED, wrapped in an observable
 * property and created on first request by getLedFromTrigger. Triggers that never had an LED
 * requested only affect the global LED. On each trigger, listen turns the global LED green for 500
 * ms when the action manager knows the trigger, and the trigger's own LED for 1000 ms. A timer
 * task turns each LED back to gray.
 */
package pro.alvetro.components.trigger.gui.objects;

import com.google.common.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.trigger.core.TriggerBusSingleton;
import pro.alvetro.domain.data.Trigger;

/**
 * Holds the activity leds of the triggers and the global activity led,
 * and lets them blink when a trigger is received on the trigger bus.
 */
public class ActivityLedRepo {
    private static ActivityLedRepo instance = new ActivityLedRepo();
    private Map<Long, SimpleObjectProperty<LockSyncLed>> ledMap;
    /**
     * Blink flag per trigger ID. It is always written together with the ledMap entry, so the
     * unboxing get in listen never meets a missing key for an ID that is in ledMap.
     */
    private Map<Long, Boolean> ledStatusMap;
    private LockSyncLed gvLed;
    /**
     * True while the global LED is green. A trigger arriving inside the 500 ms window schedules
     * nothing, so the blink is not extended.
     */
    private boolean gvLedBlinking;

    private ActivityLedRepo() {
        TriggerBusSingleton.getInstance().getTriggerBus().register(this);
        ledMap = new HashMap<>();
        ledStatusMap = new HashMap<>();
        gvLed = new LockSyncLed(12);
    }

    public static ActivityLedRepo getInstance() {
        return instance;
    }

    @Subscribe
    private void listen(Trigger trigger) {
        long id = trigger.getTriggerID();
        if (ActionManager.getInstance().isRegisteredTrigger(id) && !gvLedBlinking) {
            gvLed.setGreen();
            gvLedBlinking = true;
            GUIHelper.getTimer().schedule(new TimerTask() {
                @Override
                public void run() {
                    gvLed.setGray();
                    gvLedBlinking = false;
                }
            }, 500);
        }
        if (ledMap.containsKey(id) && !ledStatusMap.get(id)) {

            SimpleObjectProperty<LockSyncLed> objectLed = ledMap.get(id);
            LockSyncLed lockSyncLed = objectLed.get();
            lockSyncLed.setGreen();
            ledStatusMap.put(id, true);
            GUIHelper.getTimer().schedule(new TimerTask() {
                @Override
                public void run() {
                    lockSyncLed.setGray();
                    ledStatusMap.put(id, false);
                }
            }, 1000);
        }
    }

    public SimpleObjectProperty<LockSyncLed> getLedFromTrigger(long triggerID) {
        SimpleObjectProperty<LockSyncLed> result;
        if (!ledMap.containsKey(triggerID)) {
            LockSyncLed lockSyncLed = new LockSyncLed(12);
            SimpleObjectProperty<LockSyncLed> objectLed;
            objectLed = new SimpleObjectProperty<>(lockSyncLed);
            result = objectLed;
            ledMap.put(triggerID, objectLed);
            ledStatusMap.put(triggerID, false);
        } else {
            result = ledMap.get(triggerID);
        }
        return result;
    }

    public LockSyncLed getGvLed() {
        return gvLed;
    }
}
