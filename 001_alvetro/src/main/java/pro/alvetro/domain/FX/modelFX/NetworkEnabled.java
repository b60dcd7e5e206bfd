/*
 * Lets an element be forced offline or online, or made to pull or push.
 */
package pro.alvetro.domain.FX.modelFX;

public interface NetworkEnabled {
    void forceOffline();

    void forceOnline();

    void forcePull();

    void forcePush();
}
