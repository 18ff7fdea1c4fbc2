/*
 * Static helpers that turn between Timestamp, Date and LocalDateTime, format dates and build
 * report ranges; the converters, formatters and dayStart/dayEnd return null for a null input
 * instead of throwing. Conversions to and from Timestamp keep the local wall-clock time with no
 * zone, while the Date conversion goes through the JVM default zone. getStartAndEndDates builds a
 * StartEndDate of whole days counted from today's date.
 */
package com.fs.ps.app.common.util;

import java.sql.Timestamp;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;
import java.util.Objects;

public final class DateUtils {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /**
     * HH is the 24-hour clock, and both formats drop fractions of a second.
     */
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private DateUtils() {
    }

    public static Timestamp getCurrentTimeStamp() {
        return new Timestamp(System.currentTimeMillis());
    }

    /** Whole days from the given time to now; the default when the time is null. */
    public static long getTimeDifferenceInDays(Timestamp from, Long defaultIfNull) {
        // toDays truncates: a time 36 hours back gives 1, and a time in the future gives a
        // negative count.
        return Objects.isNull(from) ? defaultIfNull : Duration.between(from.toLocalDateTime(), LocalDateTime.now()).toDays();
    }

    public static Long getTimeDifferenceInMinute(Timestamp from, Timestamp to) {
        // Whole minutes, truncated, negative when to is before from; 10:00:00 to 11:30:59 gives
        // 90.
        return Objects.isNull(from) || Objects.isNull(to) ? null : Duration.between(from.toLocalDateTime(), to.toLocalDateTime()).toMinutes();
    }

    public static String toStringDateTime(LocalDateTime dateTime) {
        return Objects.isNull(dateTime) ? null : DATE_TIME.format(dateTime);
    }

    public static String toStringDate(Timestamp timestamp) {
        return Objects.isNull(timestamp) ? null : toStringDate(timestamp.toLocalDateTime());
    }

    public static String toStringDate(LocalDateTime dateTime) {
        return Objects.isNull(dateTime) ? null : DATE.format(dateTime);
    }

    public static Timestamp toTimeStamp(LocalDateTime dateTime) {
        return Objects.isNull(dateTime) ? null : Timestamp.valueOf(dateTime);
    }

    public static LocalDateTime toLocalDateTime(Timestamp timestamp) {
        return Objects.isNull(timestamp) ? null : timestamp.toLocalDateTime();
    }

    public static LocalDateTime toLocalDateTime(Date date) {
        // Uses the JVM default zone, so the same Date gives different local times under different
        // zone settings.
        return Objects.isNull(date) ? null : LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }

    public static Timestamp dayStart(LocalDateTime dateTime) {
        // The same day at 00:00.
        return Objects.isNull(dateTime) ? null : Timestamp.valueOf(dateTime.toLocalDate().atStartOfDay());
    }

    public static Timestamp dayEnd(LocalDateTime dateTime) {
        // LocalTime.MAX is 23:59:59.999999999, and Timestamp keeps the nanoseconds, so the end
        // covers the whole day.
        return Objects.isNull(dateTime) ? null : Timestamp.valueOf(dateTime.toLocalDate().atTime(LocalTime.MAX));
    }

    /**
     * The range before today for a duration type: DAILY the previous day (the Friday before when
     * that is a weekend day and skipWeekend is set), WEEKLY the previous Monday to Sunday,
     * MONTHLY the previous month; an unknown type gives an empty range.
     */
    public static StartEndDate getStartAndEndDates(String durationType, boolean skipWeekend) {
        LocalDate today = LocalDate.now();
        LocalDate start;
        LocalDate end;
        // String.valueOf turns a null type into the text "null", which falls to the default branch
        // instead of throwing in the switch.
        switch (String.valueOf(durationType)) {
            case "DAILY" -> {
                start = today.minusDays(1);
                // Run on a Monday, yesterday is a Sunday, so the range becomes the Friday before;
                // run on a Sunday, the Saturday also moves to that Friday.
                if (skipWeekend && (start.getDayOfWeek() == DayOfWeek.SATURDAY || start.getDayOfWeek() == DayOfWeek.SUNDAY)) {
                    start = start.with(TemporalAdjusters.previous(DayOfWeek.FRIDAY));
                }
                end = start;
            }
            case "WEEKLY" -> {
                // previous(MONDAY) is strictly before today: on a Monday it is already last week's
                // Monday, so no week is taken off; on a Wednesday it is this week's Monday, and
                // one week is taken off to reach the previous full week.
                start = today.with(TemporalAdjusters.previous(DayOfWeek.MONDAY)).minusWeeks(today.getDayOfWeek() == DayOfWeek.MONDAY ? 0 : 1);
                end = start.plusDays(6);
            }
            case "MONTHLY" -> {
                // minusMonths first clamps to a valid day, as on a 31st going into a 30-day month,
                // but withDayOfMonth(1) then moves to the 1st, so the clamp has no effect.
                start = today.minusMonths(1).withDayOfMonth(1);
                end = start.with(TemporalAdjusters.lastDayOfMonth());
            }
            default -> {
                return new StartEndDate(null, null);
            }
        }
        // Both bounds are inclusive whole days: start at midnight, end at the last nanosecond.
        return new StartEndDate(start.atStartOfDay(), end.atTime(LocalTime.MAX));
    }
}
