/*
 * Prints each written string to standard output with no added newline; close does nothing.
 */
package pro.alvetro.domain.data.visitor.project.serializers;

public class StdoutDataSink implements DataSink {
    public StdoutDataSink() {
    }

    @Override
    public void write(String data) {
        System.out.print(data);
    }

    @Override
    public void close() {
    }
}
