/*
 * Builds a plain-text table of fixed-width columns in one shared StringBuilder. The constructor
 * fixes each column's width, setHeader and addRow append padded lines in the order they are
 * called, and build returns everything appended so far. So the header only comes first if
 * setHeader is called before any addRow. A header or row whose value count differs from the column
 * count is logged and appends nothing.
 */
package pro.alvetro.domain.data.misc.logger;

import org.apache.logging.log4j.LogManager;

public class JanAsciiTable {
    private final int columns;
    private final int[] columnSpaces;
    private final StringBuilder stringBuilder;

    /**
     * Columns beyond the given spacings reuse the last given width, e.g. columns 3 with spacing
     * 10, 4 gives widths 10, 4, 4; with no spacings every width is 0.
     */
    public JanAsciiTable(int columns, int ...columnSpacing) {
        this.columns = columns;
        this.columnSpaces = new int[columns];
        var lastVal = 0;
        for (int i = 0; i < columnSpacing.length; i++) {
            this.columnSpaces[i] = columnSpacing[i];
            lastVal = columnSpacing[i];
        }
        for (int i = columnSpacing.length; i < columns; i++) {
            this.columnSpaces[i] = lastVal;
        }
        this.stringBuilder = new StringBuilder();
    }

    public void setHeader(String ...names) {
        if (names.length != columns) {
            LogManager.getLogger().error("Column number/names miss match: columns -> " + columns + " names -> " + names.length);
            return ;
        }

        for (int i = 0, namesLength = names.length; i < namesLength; i++) {
            var name = names[i];
            var columnSpacing = columnSpaces[i];
            stringBuilder.append(name);
            // Header names are not cut, so a name longer than its width runs into the next column;
            // pad turns the negative count into no spaces.
            pad(columnSpacing - name.length());
        }
        stringBuilder.append("\n\n");
    }

    public void addRow(String ...members) {
        if (members.length != columns) {
            LogManager.getLogger().error("Column number/members miss match: columns -> "
                    + columns + " row members -> " + members.length);
            return ;
        }

        for (int i = 0, namesLength = members.length; i < namesLength; i++) {
            var member = members[i];
            if (member == null) {
                member = "null";
            }
            var columnSpacing = columnSpaces[i];
            // A member longer than its column is cut, e.g. "abcdef" in width 4 becomes "abcd", so
            // rows always keep their alignment.
            member = member.substring(0, Math.min(member.length(), columnSpacing)); // cap at the given spacing
            stringBuilder.append(member);
            var length = member.length();
            if(length < columnSpacing) pad(columnSpacing-length);
        }
        stringBuilder.append('\n');
    }

    public String build() {
        return this.stringBuilder.toString();
    }

    /**
     * Negative counts are clamped to zero and append nothing.
     */
    private void pad(int siz) {
        stringBuilder.append(" ".repeat(Math.max(0, siz)));
    }
}
