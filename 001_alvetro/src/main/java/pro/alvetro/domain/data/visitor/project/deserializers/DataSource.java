/*
 * Supplies project JSON text, either whole or line by line.
 */
package pro.alvetro.domain.data.visitor.project.deserializers;

public interface DataSource {
    String readLine();
    String read();
    void close();
}
