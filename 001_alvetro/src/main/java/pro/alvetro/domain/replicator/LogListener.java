/*
 * Receives Log objects one at a time through a single callback method.
 */
package pro.alvetro.domain.replicator;

public interface LogListener {

    void log(Log log);
}
