/*
 * Device controller contract with start and stop, plus a typed handler for updated values.
 */
package pro.alvetro.api;

/**
 * Controller for device.
 */
public interface SystemController {

    void start();
    void stop();

    <T> void handle(Class<? extends T> clazz, Object parent, T updatedValue);


}
