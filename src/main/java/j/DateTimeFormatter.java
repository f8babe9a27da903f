/*
 * Holds a composite printer/parser together with a locale, decimal style, resolver style, and an
 * optional chronology and zone, and uses it to turn temporal values into text. The static
 * factories and the static initializer build each instance through DateTimeFormatterBuilder.
 * format and formatTo wrap the temporal and this formatter in a DateTimePrintContext, and the
 * composite printer appends the text. The static initializer must run in its written order,
 * because later constants append earlier ones: ISO_LOCAL_DATE is reused by ISO_OFFSET_DATE,
 * ISO_DATE and ISO_LOCAL_DATE_TIME, which feeds ISO_OFFSET_DATE_TIME, and that in turn feeds
 * ISO_ZONED_DATE_TIME.
 */
package j$.time.format;

import j$.time.DateTimeException;
import j$.time.Period;
import j$.time.ZoneId;
import j$.time.chrono.Chronology;
import j$.time.chrono.IsoChronology;
import j$.time.temporal.ChronoField;
import j$.time.temporal.IsoFields;
import j$.time.temporal.TemporalAccessor;
import j$.time.temporal.TemporalQuery;
import j$.util.Objects;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class DateTimeFormatter {

    public static final DateTimeFormatter ISO_LOCAL_DATE;
    public static final DateTimeFormatter ISO_OFFSET_DATE;
    public static final DateTimeFormatter ISO_DATE;
    public static final DateTimeFormatter ISO_LOCAL_TIME;
    public static final DateTimeFormatter ISO_OFFSET_TIME;
    public static final DateTimeFormatter ISO_TIME;
    public static final DateTimeFormatter ISO_LOCAL_DATE_TIME;
    public static final DateTimeFormatter ISO_OFFSET_DATE_TIME;
    public static final DateTimeFormatter ISO_ZONED_DATE_TIME;
    public static final DateTimeFormatter ISO_DATE_TIME;
    public static final DateTimeFormatter ISO_ORDINAL_DATE;
    public static final DateTimeFormatter ISO_WEEK_DATE;
    public static final DateTimeFormatter ISO_INSTANT;
    public static final DateTimeFormatter BASIC_ISO_DATE;
    public static final DateTimeFormatter RFC_1123_DATE_TIME;

    /**
     * Both queries ignore the accessor they are given and return a fixed answer, Period.ZERO or
     * Boolean.FALSE.
     */
    private static final TemporalQuery PARSED_EXCESS_DAYS = accessor -> Period.ZERO;
    private static final TemporalQuery PARSED_LEAP_SECOND = accessor -> Boolean.FALSE;

    private final DateTimeFormatterBuilder.CompositePrinterParser printerParser;
    private final Locale locale;
    private final DecimalStyle decimalStyle;
    private final ResolverStyle resolverStyle;
    private final Set resolverFields;
    private final Chronology chrono;
    private final ZoneId zone;

    /**
     * Package-private, so instances come from the builder or the factories below. The
     * printer/parser, locale, decimal style and resolver style must be non-null. The resolver
     * fields, chronology and zone may be null, as with ISO_LOCAL_TIME, which passes a null
     * chronology.
     */
    DateTimeFormatter(DateTimeFormatterBuilder.CompositePrinterParser compositePrinterParser, Locale locale, DecimalStyle decimalStyle, ResolverStyle resolverStyle, Set set, Chronology chronology, ZoneId zoneId) {
        printerParser = Objects.requireNonNull(compositePrinterParser, "printerParser");
        resolverFields = set;
        this.locale = Objects.requireNonNull(locale, "locale");
        this.decimalStyle = Objects.requireNonNull(decimalStyle, "decimalStyle");
        this.resolverStyle = Objects.requireNonNull(resolverStyle, "resolverStyle");
        chrono = chronology;
        zone = zoneId;
    }

    /**
     * Only a date style is given; the time style passed to appendLocalized is null. The result
     * resolves SMART in the ISO chronology.
     */
    public static DateTimeFormatter ofLocalizedDate(FormatStyle formatStyle) {
        Objects.requireNonNull(formatStyle, "dateStyle");
        return new DateTimeFormatterBuilder().appendLocalized(formatStyle, null).toFormatter(ResolverStyle.SMART, IsoChronology.INSTANCE);
    }

    /**
     * The pattern letters are turned into builder steps by appendPattern; the two-argument form
     * below differs only in handing the locale to toFormatter.
     */
    public static DateTimeFormatter ofPattern(String str) {
        return new DateTimeFormatterBuilder().appendPattern(str).toFormatter();
    }

    public static DateTimeFormatter ofPattern(String str, Locale locale) {
        return new DateTimeFormatterBuilder().appendPattern(str).toFormatter(locale);
    }

    /**
     * The buffer starts at 32 characters and grows as needed; all printing goes through formatTo.
     */
    public String format(TemporalAccessor temporalAccessor) {
        StringBuilder sb = new StringBuilder(32);
        formatTo(temporalAccessor, sb);
        return sb.toString();
    }

    /**
     * A StringBuilder target is written in place. Any other Appendable receives the whole text in
     * one append after printing finishes, so a failure inside the printer leaves that target
     * untouched. An IOException from the append is rethrown as a DateTimeException with the same
     * message and cause.
     */
    public void formatTo(TemporalAccessor temporalAccessor, Appendable appendable) {
        Objects.requireNonNull(temporalAccessor, "temporal");
        Objects.requireNonNull(appendable, "appendable");
        try {
            DateTimePrintContext dateTimePrintContext = new DateTimePrintContext(temporalAccessor, this);
            if (appendable instanceof StringBuilder) {
                printerParser.format(dateTimePrintContext, (StringBuilder) appendable);
                return;
            }
            StringBuilder sb = new StringBuilder(32);
            printerParser.format(dateTimePrintContext, sb);
            appendable.append(sb);
        } catch (IOException e) {
            throw new DateTimeException(e.getMessage(), e);
        }
    }

    public Chronology getChronology() {
        return chrono;
    }

    public DecimalStyle getDecimalStyle() {
        return decimalStyle;
    }

    public Locale getLocale() {
        return locale;
    }

    public ZoneId getZone() {
        return zone;
    }

    /**
     * Hands out the composite marked optional or not, through withOptional, for use where this
     * formatter is wrapped into another.
     */
    DateTimeFormatterBuilder.CompositePrinterParser toPrinterParser(boolean optional) {
        return printerParser.withOptional(optional);
    }

    @Override
    public String toString() {
        // A composite string that starts with "[" is returned unchanged. Otherwise its first and
        // last characters are cut off, so "(abc)" becomes "abc".
        String string = printerParser.toString();
        return string.startsWith("[") ? string : string.substring(1, string.length() - 1);
    }

    static {
        // The year takes 4 to 10 digits with the EXCEEDS_PAD sign style, so a plain four-digit
        // year prints without a sign. Month and day are fixed at two digits, joined by '-'.
        DateTimeFormatterBuilder builder = new DateTimeFormatterBuilder().appendValue(ChronoField.YEAR, 4, 10, SignStyle.EXCEEDS_PAD).appendLiteral('-').appendValue(ChronoField.MONTH_OF_YEAR, 2).appendLiteral('-').appendValue(ChronoField.DAY_OF_MONTH, 2);
        // STRICT resolution and the ISO chronology are shared by the ISO constants. The time-only
        // and instant formatters pass a null chronology instead.
        ResolverStyle resolverStyle = ResolverStyle.STRICT;
        IsoChronology isoChronology = IsoChronology.INSTANCE;
        ISO_LOCAL_DATE = builder.toFormatter(resolverStyle, isoChronology);
        ISO_OFFSET_DATE = new DateTimeFormatterBuilder().parseCaseInsensitive().append(ISO_LOCAL_DATE).appendOffsetId().toFormatter(resolverStyle, isoChronology);
        ISO_DATE = new DateTimeFormatterBuilder().parseCaseInsensitive().append(ISO_LOCAL_DATE).optionalStart().appendOffsetId().toFormatter(resolverStyle, isoChronology);
        // Seconds and the fraction sit in nested optional sections that are never closed
        // explicitly, so both run to the end. The fraction takes 0 to 9 digits and includes its
        // decimal point.
        ISO_LOCAL_TIME = new DateTimeFormatterBuilder().appendValue(ChronoField.HOUR_OF_DAY, 2).appendLiteral(':').appendValue(ChronoField.MINUTE_OF_HOUR, 2).optionalStart().appendLiteral(':').appendValue(ChronoField.SECOND_OF_MINUTE, 2).optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).toFormatter(resolverStyle, null);
        ISO_OFFSET_TIME = new DateTimeFormatterBuilder().parseCaseInsensitive().append(ISO_LOCAL_TIME).appendOffsetId().toFormatter(resolverStyle, null);
        ISO_TIME = new DateTimeFormatterBuilder().parseCaseInsensitive().append(ISO_LOCAL_TIME).optionalStart().appendOffsetId().toFormatter(resolverStyle, null);
        ISO_LOCAL_DATE_TIME = new DateTimeFormatterBuilder().parseCaseInsensitive().append(ISO_LOCAL_DATE).appendLiteral('T').append(ISO_LOCAL_TIME).toFormatter(resolverStyle, isoChronology);
        // Offset parsing is switched to lenient only around appendOffsetId, and parseStrict
        // restores strict parsing afterwards.
        ISO_OFFSET_DATE_TIME = new DateTimeFormatterBuilder().parseCaseInsensitive().append(ISO_LOCAL_DATE_TIME).parseLenient().appendOffsetId().parseStrict().toFormatter(resolverStyle, isoChronology);
        // The bracketed zone region is optional. It is parsed case-sensitively even though the
        // offset part before it is case-insensitive.
        ISO_ZONED_DATE_TIME = new DateTimeFormatterBuilder().append(ISO_OFFSET_DATE_TIME).optionalStart().appendLiteral('[').parseCaseSensitive().appendZoneRegionId().appendLiteral(']').toFormatter(resolverStyle, isoChronology);
        ISO_DATE_TIME = new DateTimeFormatterBuilder().append(ISO_LOCAL_DATE_TIME).optionalStart().appendOffsetId().optionalStart().appendLiteral('[').parseCaseSensitive().appendZoneRegionId().appendLiteral(']').toFormatter(resolverStyle, isoChronology);
        ISO_ORDINAL_DATE = new DateTimeFormatterBuilder().parseCaseInsensitive().appendValue(ChronoField.YEAR, 4, 10, SignStyle.EXCEEDS_PAD).appendLiteral('-').appendValue(ChronoField.DAY_OF_YEAR, 3).optionalStart().appendOffsetId().toFormatter(resolverStyle, isoChronology);
        ISO_WEEK_DATE = new DateTimeFormatterBuilder().parseCaseInsensitive().appendValue(IsoFields.WEEK_BASED_YEAR, 4, 10, SignStyle.EXCEEDS_PAD).appendLiteral("-W").appendValue(IsoFields.WEEK_OF_WEEK_BASED_YEAR, 2).appendLiteral('-').appendValue(ChronoField.DAY_OF_WEEK, 1).optionalStart().appendOffsetId().toFormatter(resolverStyle, isoChronology);
        ISO_INSTANT = new DateTimeFormatterBuilder().parseCaseInsensitive().appendInstant().toFormatter(resolverStyle, null);
        // The fields are fixed-width with no separators, and the year is exactly four digits. The
        // optional offset uses the "+HHMMss" pattern and prints "Z" for a zero offset.
        BASIC_ISO_DATE = new DateTimeFormatterBuilder().parseCaseInsensitive().appendValue(ChronoField.YEAR, 4).appendValue(ChronoField.MONTH_OF_YEAR, 2).appendValue(ChronoField.DAY_OF_MONTH, 2).optionalStart().parseLenient().appendOffset("+HHMMss", "Z").parseStrict().toFormatter(resolverStyle, isoChronology);
        // Fixed English names keyed by field value: day of week 1 to 7 maps Monday to Sunday, and
        // month 1 to 12 maps January to December. This keeps RFC 1123 text the same in every
        // locale.
        Map map = new HashMap();
        map.put(1L, "Mon");
        map.put(2L, "Tue");
        map.put(3L, "Wed");
        map.put(4L, "Thu");
        map.put(5L, "Fri");
        map.put(6L, "Sat");
        map.put(7L, "Sun");
        Map map2 = new HashMap();
        map2.put(1L, "Jan");
        map2.put(2L, "Feb");
        map2.put(3L, "Mar");
        map2.put(4L, "Apr");
        map2.put(5L, "May");
        map2.put(6L, "Jun");
        map2.put(7L, "Jul");
        map2.put(8L, "Aug");
        map2.put(9L, "Sep");
        map2.put(10L, "Oct");
        map2.put(11L, "Nov");
        map2.put(12L, "Dec");
        // The leading day name and its comma are optional. The day of month takes 1 or 2 digits,
        // and the seconds are optional. The offset uses "+HHMM" and prints "GMT" for zero. Parsing
        // is case-insensitive and lenient throughout, with SMART resolution.
        RFC_1123_DATE_TIME = new DateTimeFormatterBuilder().parseCaseInsensitive().parseLenient().optionalStart().appendText(ChronoField.DAY_OF_WEEK, map).appendLiteral(", ").optionalEnd().appendValue(ChronoField.DAY_OF_MONTH, 1, 2, SignStyle.NOT_NEGATIVE).appendLiteral(' ').appendText(ChronoField.MONTH_OF_YEAR, map2).appendLiteral(' ').appendValue(ChronoField.YEAR, 4).appendLiteral(' ').appendValue(ChronoField.HOUR_OF_DAY, 2).appendLiteral(':').appendValue(ChronoField.MINUTE_OF_HOUR, 2).optionalStart().appendLiteral(':').appendValue(ChronoField.SECOND_OF_MINUTE, 2).optionalEnd().appendLiteral(' ').appendOffset("+HHMM", "GMT").toFormatter(ResolverStyle.SMART, isoChronology);
    }

}
