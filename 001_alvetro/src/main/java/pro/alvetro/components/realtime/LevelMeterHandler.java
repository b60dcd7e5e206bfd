/*
 * Receives one array of meter values per update from a level meter service.
 */
package pro.alvetro.components.realtime;

public interface LevelMeterHandler {
    void computeNewValue(float[] values);
}
