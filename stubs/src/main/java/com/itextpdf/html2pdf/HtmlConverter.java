// Stands in for iText's pdfHTML converter (com.itextpdf.html2pdf.HtmlConverter); hands on to
// com.openhtmltopdf:openhtmltopdf-pdfbox:1.0.10.
package com.itextpdf.html2pdf;

import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class HtmlConverter {

    private HtmlConverter() {
    }

    /**
     * Writes the HTML document as PDF to the stream, then closes the stream. The HTML must be
     * well-formed (XHTML).
     */
    public static void convertToPdf(String html, OutputStream pdfStream) {
        try (OutputStream out = pdfStream) {
            PdfRendererBuilder builder = new PdfRendererBuilder();
            builder.withHtmlContent(html, null);
            builder.toStream(out);
            builder.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
