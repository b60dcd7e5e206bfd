/*
 * Every state LockSyncLed can show; DISABLED is handled by its default branch.
 */
package pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync;

public enum LockSyncStatus {

    INVISIBLE, DISABLED,
    NO_LOCK, LOCK,
    SYNC,
    SRC, MASTER,
    MIXED_SRC, MIXED_SRC_MASTER,
    NO_LOCK_MASTER
}
