/*
 * Declares the start, stop and description calls that every adapter interface must offer.
 */
package pro.alvetro.components.trigger.core;

public interface AdapterInterface {

    void startInterface();
    void stopInterface();

    String getDescription();
}
