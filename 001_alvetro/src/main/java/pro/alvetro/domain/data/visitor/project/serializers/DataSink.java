/*
 * Destination for text output: write appends a string, close ends output.
 */
package pro.alvetro.domain.data.visitor.project.serializers;

public interface DataSink {
    void write(String data);

    void close();
}
