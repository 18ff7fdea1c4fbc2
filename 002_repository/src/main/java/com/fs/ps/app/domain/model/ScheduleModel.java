/*
 * Maps one row of fs_schedule, a recurring job whose kind is given by ScheduleType, together with
 * the enums and JSON payload types it uses. The shape of the recurringInfo JSON depends on
 * scheduleType, and AutoReportInfo resolves its report key to a ReportType. updateNextRun derives
 * the next due time from lastRun, and IScheduleCrudRepository.findDue picks rows whose next_run
 * has passed. For that reason lastRun should be set before updateNextRun is called.
 */
package com.fs.ps.app.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.sql.Timestamp;
import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
@Table("fs_schedule")
public class ScheduleModel {
    /**
     * 1440 minutes is 24 hours; this value is used whenever intervalMinutes is null.
     */
    private static final int DEFAULT_INTERVAL_MINUTES = 1440;

    @Id
    private Long id;
    private String name;
    private String subject;
    private String toList;
    private String ccList;
    private ScheduleType scheduleType;
    /** JSON of {@link AutoReportInfo} or {@link ItemRecurringInfo}. */
    private String recurringInfo;
    private Long itemId;
    private Long userTeamId;
    private Timestamp lastRun;
    private Timestamp nextRun;
    private Timestamp expiryDate;
    private Integer intervalMinutes;
    private Boolean deleted;

    /**
     * A null expiryDate means the schedule never expires. Otherwise it counts as expired only once
     * expiryDate is strictly earlier than the current time.
     */
    public boolean isExpired() {
        return Objects.nonNull(expiryDate) && expiryDate.before(new Timestamp(System.currentTimeMillis()));
    }

    public void markDeleted() {
        this.deleted = true;
    }

    /**
     * The next run is lastRun, or now if lastRun is null, plus the interval. For example, lastRun
     * at 10:00 with intervalMinutes 30 gives 10:30, and a null interval gives 10:00 the next day.
     * Multiplying by 60_000L does the math in long, so large intervals do not overflow int.
     */
    public void updateNextRun() {
        long base = Objects.nonNull(lastRun) ? lastRun.getTime() : System.currentTimeMillis();
        int minutes = Objects.nonNull(intervalMinutes) ? intervalMinutes : DEFAULT_INTERVAL_MINUTES;
        this.nextRun = new Timestamp(base + minutes * 60_000L);
    }

    public enum ScheduleType { REPORT, ITEM_RECURRING, REMINDER, SALESFORCE, HEALTH_CHECK }

    public enum ReportDurationType { DAILY, WEEKLY, MONTHLY }

    @Getter
    public enum ReportType {
        UTILIZATION("utilization", true, 80, -1);

        private final String key;
        private final boolean emailEnabled;
        private final int lowerLimit;
        private final int upperLimit;

        ReportType(String key, boolean emailEnabled, int lowerLimit, int upperLimit) {
            this.key = key;
            this.emailEnabled = emailEnabled;
            this.lowerLimit = lowerLimit;
            this.upperLimit = upperLimit;
        }

        /**
         * Matches the key without regard to case; an unknown or null key returns null instead of
         * throwing.
         */
        public static ReportType of(String key) {
            for (ReportType type : values()) {
                if (type.key.equalsIgnoreCase(key)) {
                    return type;
                }
            }
            return null;
        }
    }

    @Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
    public static class AutoReportInfo {
        private String reportType;
        private ReportDurationType reportDurationType;
        private boolean skipWeekEndAndGetPreviousWorkingDay;
        private List<Long> userTeamIds;
        private Boolean notifyDefaulters;
        private List<String> excludeMails;
        private Integer lowerLimit;
        private Integer upperLimit;

        @JsonIgnore
        public ReportType getReportTypeEnum() {
            return ReportType.of(reportType);
        }
    }

    public enum ItemType { PROJECT, TASK, TASK_ACTIVITY }

    @Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
    public static class ItemRecurringInfo {
        private ItemType type;
        private List<Long> childItemsTobeRecurrent;
    }
}
