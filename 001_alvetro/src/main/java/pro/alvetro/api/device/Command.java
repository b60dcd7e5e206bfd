/*
 * A single unit of work run by execute, which may throw any exception.
 */
package pro.alvetro.api.device;

public interface Command {

    void execute() throws Exception;
}
