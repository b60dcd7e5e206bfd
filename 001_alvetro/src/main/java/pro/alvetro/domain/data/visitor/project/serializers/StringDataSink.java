/*
 * Collects written strings in memory in call order; getString returns everything appended so far,
 * and close leaves it usable.
 */
package pro.alvetro.domain.data.visitor.project.serializers;

public class StringDataSink implements DataSink {
    private StringBuilder stringBuilder;

    public StringDataSink() {
        stringBuilder = new StringBuilder();
    }

    @Override
    public void write(String data) {
        stringBuilder.append(data);
    }

    @Override
    public void close() {
        // nothing to do here
    }

    public String getString() {
        return stringBuilder.toString();
    }
}
