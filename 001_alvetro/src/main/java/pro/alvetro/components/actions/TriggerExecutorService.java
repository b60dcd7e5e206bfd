/*
 * Hands each Trigger to the trigger bus through one of three executors, so posting never runs on
 * the caller's thread. FLOAT triggers are split by their ID's parity between two dedicated
 * executors. All other types share a third. This keeps a busy stream of FLOAT triggers from
 * queuing behind other trigger types.
 */
package pro.alvetro.components.actions;

import java.util.concurrent.ExecutorService;

import pro.alvetro.components.trigger.core.TriggerBusSingleton;
import pro.alvetro.components.trigger.data.TriggerType;
import pro.alvetro.domain.data.Trigger;
import pro.alvetro.domain.utils.Executor;

public class TriggerExecutorService {
  private static final ExecutorService executorServiceTrigger = Executor.newSingleThreadExecutor();
  private static final ExecutorService executorServiceTriggerCont1 =
      Executor.newSingleThreadExecutor();
  private static final ExecutorService executorServiceTriggerCont2 =
      Executor.newSingleThreadExecutor();

  /**
   * The trigger type is matched by comparing its string with the FLOAT description. For example,
   * FLOAT ID 4 goes to the first continuous executor and ID 7 to the second. A negative odd ID
   * gives a remainder of -1, so it also goes to the second.
   */
  public static void postTrigger(Trigger trigger) {
    if (trigger.getTriggerType().equals(TriggerType.FLOAT.getDescription())) {
      if (trigger.getTriggerID() % 2 == 0) {
        executorServiceTriggerCont1.execute(
            () -> TriggerBusSingleton.getInstance().getTriggerBus().post(trigger));
      } else {
        executorServiceTriggerCont2.execute(
            () -> TriggerBusSingleton.getInstance().getTriggerBus().post(trigger));
      }
    } else {
      executorServiceTrigger.execute(
          () -> TriggerBusSingleton.getInstance().getTriggerBus().post(trigger));
    }
  }
}
