/*
 * Mixing this into a LabelExtension gives it the semicolon CSV label reader and writer by default;
 * an implementation can override either method to use another format.
 */
package pro.alvetro.components.util.label;

import pro.alvetro.api.device.LabelExtension;
import pro.alvetro.domain.data.visitor.DomainFXVisitor;
import pro.alvetro.domain.data.visitor.project.deserializers.DataSource;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;

public interface DefaultLabelExtension extends LabelExtension {

    default DomainFXVisitor createImportLabelVisitor(DataSource source) {
        return new CsvLabelsReaderVisitor(source);
    }

    default DomainFXVisitor createExportLabelVisitor(DataSink dataSink) {
        return new CsvLabelsWriterVisitor(dataSink);
    }
}
