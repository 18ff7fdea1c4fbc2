/*
 * Runs one due schedule entry and advances its timing: process marks an expired entry deleted and
 * returns it, otherwise it dispatches on the schedule type to report emailing, item duplication, a
 * purchase-order import or a host health check. It then stamps the last run and next run on the
 * same model and returns it. Report entries decode their JSON recurring info, fetch report data
 * for a computed date range, and send one summary email plus per-user emails to users outside the
 * configured utilization limits. Reactive work is started with subscribe and not awaited, so the
 * model's timing is updated before those emails, imports or duplications finish.
 */
package com.fs.ps.app.application.scheduler;

import com.fs.ps.app.application.reports.dto.UserUtilizationDetails;
import com.fs.ps.app.application.reports.export.ExportService;
import com.fs.ps.app.application.services.port.IHealthStatusService;
import com.fs.ps.app.application.services.port.IProjectService;
import com.fs.ps.app.application.services.port.IPurchaseOrderService;
import com.fs.ps.app.application.services.port.IScheduleService;
import com.fs.ps.app.application.services.port.ITaskActivityService;
import com.fs.ps.app.application.services.port.ITaskService;
import com.fs.ps.app.application.services.response.project.HealthStatusResponse;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.common.mapper.Mapper;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.common.util.StartEndDate;
import com.fs.ps.app.common.util.StringUtils;
import com.fs.ps.app.domain.model.ScheduleModel;
import com.fs.ps.app.domain.repository.utils.JsonUtils;
import com.fs.ps.app.notification.email.info.EmailTemplateInfo;
import com.fs.ps.app.notification.manager.EmailNotificationManager;

import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class SchedulingService {

    private static final Logger log = LoggerFactory.getLogger(SchedulingService.class);
    /**
     * Prefix joined to the report type to pick the per-user template, so report type X uses
     * template defaulter-X.
     */
    public static final String DEFAULTER = "defaulter-";
    @Autowired
    private IProjectService projectService;
    @Autowired
    private IPurchaseOrderService purchaseOrderService;
    @Autowired
    private ITaskService taskService;
    @Autowired
    private EmailNotificationManager emailNotificationManager;
    @Autowired
    private ITaskActivityService taskActivityService;
    @Autowired
    private IHealthStatusService healthStatusService;
    @Autowired
    private JsonUtils jsonUtils;
    @Autowired
    private IScheduleService scheduleService;
    @Autowired
    private ExportService exportService;


    /**
     * Returns the updated model for the caller to persist, or null for REMINDER entries. On any
     * exception thrown synchronously it returns the model without a new last or next run, so the
     * entry stays due. An expired entry is marked deleted and returned before any work runs.
     */
    public ScheduleModel process(final ScheduleModel scheduleModel) {
        try {
            if (scheduleModel.isExpired()) {
                scheduleModel.markDeleted();
                return scheduleModel;
            }
            log.warn("Scheduler Running for " + scheduleModel.getScheduleType());
            switch (scheduleModel.getScheduleType()) {
                case REPORT -> processReportNotification(scheduleModel);
                case ITEM_RECURRING -> processItemRecurring(scheduleModel);
                case REMINDER -> {
                    // REMINDER returns null here and so skips the timestamp updates below.
                    return null;
                }
                case SALESFORCE -> {
                    // Imports from one hour before the previous run, so a last run at 10:00 gives
                    // a window starting at 09:00, overlapping the previous window by an hour; the
                    // team id is passed along with it.
                    purchaseOrderService.createSalesForcePurchaseOrders(DateUtils.toLocalDateTime(scheduleModel.getLastRun()).minus(1, ChronoUnit.HOURS), scheduleModel.getUserTeamId()).subscribe();
                }
                case HEALTH_CHECK -> {
                    healthStatusService.getAndUpdateAllHostHealthStatusLive()
                            .map(healthStatusResponse -> {
                                // Any host whose status is not UP, in any letter case, triggers a
                                // critical email naming the host and the minutes since it was last
                                // seen.
                                if (!"UP".equalsIgnoreCase(healthStatusResponse.getStatus())) {
                                    emailNotificationManager.sendNotification(
                                            EmailTemplateInfo.builder()
                                                    .groupName("system")
                                                    .toList(Set.of("support@company.example"))
                                                    .subject("[CRITICAL] :Server Down - " + healthStatusResponse.getHostName() + ", Last Seen In Mins : " + healthStatusResponse.getLastSeenInMins())
                                                    .build()
                                    );
                                }
                                // The map is kept only for its email side effect. onErrorReturn
                                // below turns any failure, including the NotFoundException raised
                                // when no hosts are stored, into one ERROR response that ends the
                                // stream.
                                return healthStatusResponse;
                            })
                            .onErrorReturn(HealthStatusResponse.builder().status("ERROR").build())
                            .subscribe();
                }
                // Other types only have their timing advanced.
                default -> {
                }
            }

            // Runs for every handled type except REMINDER, even while the subscribed work above is
            // still running.
            scheduleModel.setLastRun(DateUtils.getCurrentTimeStamp());
            scheduleModel.updateNextRun();
            return scheduleModel;
        } catch (Exception e) {
            log.error("Unable to process schedule item : {}", scheduleModel, e);
            return scheduleModel;
        }
    }

    /**
     * Does nothing unless recurring info is present, the computed range has both ends, and the
     * report type enum exists with email enabled. The report data is cast to a list of utilization
     * details, so this path serves reports whose data has that shape.
     */
    private void processReportNotification(ScheduleModel scheduleModel) {
        log.warn("processReportNotification");
        if (StringUtils.isNotEmpty(scheduleModel.getRecurringInfo())) {
            ScheduleModel.AutoReportInfo autoReportInfo = jsonUtils.convert(scheduleModel.getRecurringInfo(), ScheduleModel.AutoReportInfo.class);
            // The range comes from the duration type name plus the skip-weekend flag; its start
            // date also labels every email as dateString.
            StartEndDate startEndDate = DateUtils.getStartAndEndDates(autoReportInfo.getReportDurationType().name(), autoReportInfo.isSkipWeekEndAndGetPreviousWorkingDay());
            if (Objects.nonNull(startEndDate.getEndDate()) && Objects.nonNull(startEndDate.getStartDate())
                    && Objects.nonNull(autoReportInfo.getReportTypeEnum())
                    && autoReportInfo.getReportTypeEnum().isEmailEnabled()) {
                exportService.getReportData(autoReportInfo.getReportType(), startEndDate.getStartDate(), startEndDate.getEndDate(), autoReportInfo.getUserTeamIds(), null)
                        .doOnSuccess(reportResponse -> {
                            // A report with null data sends nothing at all.
                            if (Objects.nonNull(reportResponse.getData())) {
                                List<UserUtilizationDetails> userUtilizationDetails = (List<UserUtilizationDetails>) reportResponse.getData();
                                log.warn("processReportNotification : userUtilizationDetails : " + userUtilizationDetails.size());
                                // The summary email goes out only when a to list is set. The to
                                // and cc values are comma-separated strings turned into sets, and
                                // a blank cc string leaves cc null. Its model holds one row map
                                // per user plus the range start date.
                                if (StringUtils.isNotBlank(scheduleModel.getToList())) {
                                    log.warn("processReportNotification : Sending Over All Utilization");
                                    EmailTemplateInfo emailTemplateInfo
                                            = EmailTemplateInfo.builder()
                                            .toList(Mapper.convertCommaStringToSet(scheduleModel.getToList()))
                                            .ccList(StringUtils.isNoneBlank(
                                                    scheduleModel.getCcList())
                                                    ? Mapper.convertCommaStringToSet(scheduleModel.getCcList()) : null)
                                            .senderName(scheduleModel.getName())
                                            .subject(scheduleModel.getSubject())
                                            .templateName(autoReportInfo.getReportType())
                                            .model(
                                                    Map.of(
                                                            "userUtilizations",
                                                            userUtilizationDetails.stream().map(userUtilizationDetail -> getReportModel(userUtilizationDetail, startEndDate)).toList(),
                                                            "dateString", DateUtils.toStringDate(startEndDate.getStartDate())
                                                    )
                                            )
                                            .build();
                                    emailNotificationManager.sendNotification(emailTemplateInfo);
                                }
                                // Per-user emails are independent of the summary. Each user picked
                                // by isNotifyUserEnabled whose address is not in the exclude list
                                // gets one, with the reporting manager copied when one is set.
                                if (autoReportInfo.getNotifyDefaulters()) {
                                    userUtilizationDetails.forEach(userUtilization -> {
                                        // A null or empty exclude list becomes an empty list so
                                        // contains can be called; it is rebuilt for each user.
                                        List<String> excludedList = CollectionUtils.isNotEmpty(autoReportInfo.getExcludeMails()) ? autoReportInfo.getExcludeMails() : List.of();
                                        // Utilization is truncated to an int before comparing, so
                                        // 79.9 counts as 79.
                                        if (isNotifyUserEnabled(autoReportInfo, (int) userUtilization.getUtilizationDouble(), userUtilization.getLeaveOrHolidayMins())
                                                && !excludedList.contains(userUtilization.getEmailId())) {
                                            log.warn("Sending Defaulter Utilization : email " + userUtilization.getEmailId());
                                            EmailTemplateInfo emailTemplateInfoDefaulter
                                                    = EmailTemplateInfo.builder()
                                                    .toList(Set.of(userUtilization.getEmailId()))
                                                    .ccList(StringUtils.isNoneBlank(userUtilization.getReportingManagerEmail())
                                                            ? Set.of(userUtilization.getReportingManagerEmail()) : null)
                                                    .senderName(scheduleModel.getName())
                                                    .subject(scheduleModel.getSubject())
                                                    .templateName(DEFAULTER + autoReportInfo.getReportType())
                                                    .model(getReportModel(userUtilization, startEndDate))
                                                    .build();
                                            emailNotificationManager.sendNotification(emailTemplateInfoDefaulter);
                                        }
                                    });
                                }
                            }
                        }).subscribe();
            }
        }
    }

    /**
     * Explicit limits on the report info override the report type's defaults. A user qualifies
     * when at or below a non-negative lower limit, or at or above a non-negative upper limit, and
     * only with zero leave or holiday minutes; a negative limit turns that side off. Example: with
     * lower 80 and upper -1, utilization 75 and no leave gives 80 >= 75, so true; utilization 90
     * gives false; any leave minutes give false.
     */
    private boolean isNotifyUserEnabled(ScheduleModel.AutoReportInfo autoReportInfo, int utilizationValue, int holidayOrLeaveMins) {
        int lowerLimit = autoReportInfo.getLowerLimit() != null ? autoReportInfo.getLowerLimit() : autoReportInfo.getReportTypeEnum().getLowerLimit();
        int upperLimit = autoReportInfo.getUpperLimit() != null ? autoReportInfo.getUpperLimit() : autoReportInfo.getReportTypeEnum().getUpperLimit();
        return ((lowerLimit >= 0 && lowerLimit >= utilizationValue) || (upperLimit >= 0 && upperLimit <= utilizationValue)) && holidayOrLeaveMins == 0;
    }

    /**
     * Builds the per-user template model used both for the summary rows and for defaulter emails.
     * Map.of takes at most ten pairs, which these fill, so the map is copied into a HashMap to add
     * dateString.
     */
    private Map<String, Object> getReportModel(UserUtilizationDetails userUtilizationDetail, StartEndDate startEndDate) {
        String dateString = DateUtils.toStringDate(startEndDate.getStartDate());
        Map<String, Object> model = new HashMap<>(Map.of(
                "employeeName",
                StringUtils.defaultIfEmpty(userUtilizationDetail.getEmployeeName()),
                "userGroupName",
                StringUtils.defaultIfEmpty(userUtilizationDetail.getUserGroupName()),
                "empId",
                StringUtils.defaultIfEmpty(userUtilizationDetail.getEmpId()),
                "reportingManager",
                StringUtils.defaultIfEmpty(userUtilizationDetail.getReportingManager()),
                "billableHours",
                StringUtils.defaultIfEmpty(userUtilizationDetail.getBillableHours()),
                "nonBillableHours",
                StringUtils.defaultIfEmpty(userUtilizationDetail.getNonBillableHours()),
                "leaveOrHolidayHours",
                StringUtils.defaultIfEmpty(userUtilizationDetail.getLeaveOrHolidayHours()),
                "noOfWorkingDays",
                StringUtils.defaultIfEmpty("" + userUtilizationDetail.getNoOfWorkingDays()),
                "utilizationPercentage",
                StringUtils.defaultIfEmpty(userUtilizationDetail.getUtilizationPercentage()),
                "totalHours",
                StringUtils.defaultIfEmpty(userUtilizationDetail.getTotalHours())
        ));
        model.put("dateString", dateString);
        return model;
    }

    /**
     * Decodes the recurring info and duplicates the scheduled item according to its type. PROJECT
     * duplicates the project and its listed child tasks under the new project id. TASK duplicates
     * the task and its listed child activities under the new task id. TASK_ACTIVITY duplicates the
     * activity, and any other type returns at once. A NotFoundException for the scheduled item
     * marks the schedule deleted; one signalled by the running duplication also stores it. process
     * ignores the returned model, which is the same object it passed in.
     */
    private ScheduleModel processItemRecurring(ScheduleModel scheduleModel) {
        try {
            if (StringUtils.isNotEmpty(scheduleModel.getRecurringInfo())) {
                ScheduleModel.ItemRecurringInfo itemRecurringInfo = jsonUtils.convert(scheduleModel.getRecurringInfo(), ScheduleModel.ItemRecurringInfo.class);
                switch (itemRecurringInfo.getType()) {
                    case PROJECT:
                        projectService.duplicate(scheduleModel.getItemId())
                                .map(projectResponse -> {
                                    // Child ids are optional; a null list duplicates only the
                                    // parent.
                                    Optional.ofNullable(itemRecurringInfo.getChildItemsTobeRecurrent())
                                            .ifPresent(itemIds -> itemIds.forEach(itemId -> {
                                                taskService.duplicate(projectResponse.getId(), itemId)
                                                        .subscribe();
                                            }));
                                    return projectResponse;
                                }).onErrorResume(NotFoundException.class, e -> markDeleted(scheduleModel)).subscribe();
                        break;
                    case TASK:
                        taskService.duplicate(scheduleModel.getItemId())
                                .map(taskResponse -> {
                                    Optional.ofNullable(itemRecurringInfo.getChildItemsTobeRecurrent())
                                            .ifPresent(itemIds -> itemIds.forEach(itemId -> {
                                                taskActivityService.duplicate(taskResponse.getId(), itemId)
                                                        .subscribe();
                                            }));
                                    return taskResponse;
                                }).onErrorResume(NotFoundException.class, e -> markDeleted(scheduleModel)).subscribe();
                        break;
                    case TASK_ACTIVITY:
                        taskActivityService.duplicate(scheduleModel.getItemId())
                                .onErrorResume(NotFoundException.class, e -> markDeleted(scheduleModel)).subscribe();
                        break;
                    default:
                        return scheduleModel;
                }
            }
        } catch (NotFoundException e) {
            scheduleModel.markDeleted();
        }
        return scheduleModel;
    }

    private <T> Mono<T> markDeleted(ScheduleModel scheduleModel) {
        scheduleModel.markDeleted();
        return scheduleService.save(scheduleModel).then(Mono.empty());
    }
}
