/*
 * Seven update-level constants with no data or behaviour beyond name and order.
 */
package pro.alvetro.domain.data;

public enum UpdateLevel {

    SNAPSHOT, CONTROLLER, SYSTEM_CONTROLLER, GUI, TRIGGER, UNSTAGER, REMOTE

}
