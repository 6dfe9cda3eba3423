// Stand-in for the app's API server: money amounts in fen and their display forms.
package standin;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Amounts are kept as fen (1/100 yuan) in longs; the API shows them as yuan strings.
 */
public final class Money {

    private Money() {
    }

    /**
     * 1234567 fen gives "12345.67".
     */
    public static String plain(long fen) {
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(fen / 100.0);
    }

    /**
     * 1234567 fen gives "12,345.67".
     */
    public static String grouped(long fen) {
        return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(fen / 100.0);
    }

    /**
     * Whole yuan with grouping: 5000000 fen gives "50,000".
     */
    public static String groupedYuan(long fen) {
        return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(fen / 100);
    }

    /**
     * Whole yuan without grouping when the amount has no fen part: 300000 gives "3000", 12345
     * gives "123.45".
     */
    public static String yuan(long fen) {
        return fen % 100 == 0 ? String.valueOf(fen / 100) : plain(fen);
    }

    /**
     * A rate in basis points of a percent (1/10000) as a percentage: 5 gives "0.05%".
     */
    public static String percent(int basisPoints) {
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(basisPoints / 100.0) + "%";
    }
}
