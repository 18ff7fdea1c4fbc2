/*
 * Builds report payloads, and only the utilization report gets data. getReportData loads four
 * things: the selected active employees, all employees keyed by id for manager lookup, the
 * accepted leaves, and the task activities of the selected employees in the range. It then calls
 * utilization once per employee with that shared data. utilization counts the weekdays in the
 * range and subtracts leave weekdays at a full working day each. It sums the logged minutes by
 * billable flag and turns the total into a percentage, using leaveDays and hours as helpers.
 */
package com.fs.ps.app.application.reports.export;

import com.fs.ps.app.application.reports.dto.ReportResponse;
import com.fs.ps.app.application.reports.dto.UserUtilizationDetails;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.EmployeeLeaveTransactionModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.model.ScheduleModel;
import com.fs.ps.app.domain.model.TaskActivityModel;
import com.fs.ps.app.domain.repository.service.EmployeeLeaveTransactionRepositoryService;
import com.fs.ps.app.domain.repository.service.EmployeeRepositoryService;
import com.fs.ps.app.domain.repository.service.TaskActivityRepositoryService;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Builds report data. The utilization report gives, per active employee, the logged task
 * activity time in the range against the working time less accepted leave.
 */
@Service
public class ExportService {

    /**
     * Eight hours in minutes, charged for each weekday of the range and for each leave weekday
     * inside it.
     */
    private static final int WORKING_DAY_MINS = 480;

    @Autowired
    private EmployeeRepositoryService employeeRepositoryService;

    @Autowired
    private TaskActivityRepositoryService taskActivityRepositoryService;

    @Autowired
    private EmployeeLeaveTransactionRepositoryService employeeLeaveTransactionRepositoryService;

    /**
     * Any other report type returns at once with null data. For utilization, data is a list with
     * one UserUtilizationDetails per selected employee.
     */
    public Mono<ReportResponse> getReportData(String reportType, LocalDateTime start, LocalDateTime end, List<Long> userTeamIds, List<Long> employeeIds) {
        if (ScheduleModel.ReportType.of(reportType) != ScheduleModel.ReportType.UTILIZATION) {
            return Mono.just(ReportResponse.builder().reportType(reportType).build());
        }
        // A null userTeamIds selects every active employee. A null employeeIds applies no id
        // filter, while an empty list keeps nobody. active must be TRUE, and a null deleted flag
        // counts as not deleted.
        Flux<EmployeeModel> employees = (Objects.isNull(userTeamIds) ? employeeRepositoryService.findAllActiveEmployees(true)
                : employeeRepositoryService.findEmployeeByTeamIds(userTeamIds))
                .filter(employee -> Boolean.TRUE.equals(employee.getActive()) && !Boolean.TRUE.equals(employee.getDeleted()))
                .filter(employee -> Objects.isNull(employeeIds) || employeeIds.contains(employee.getId()));
        // collectList and collectMap emit even when their source is empty, so zip always proceeds.
        // The map spans all employees, so an inactive manager still resolves, and with duplicate
        // ids the later entry wins. Activities are fetched once for all selected ids, not per
        // employee.
        return Mono.zip(employees.collectList(),
                        employeeRepositoryService.findAllEmployees().collectMap(EmployeeModel::getId),
                        employeeLeaveTransactionRepositoryService.findAll()
                                .filter(leave -> "Final Acceptance".equals(leave.getStatus())).collectList())
                .flatMap(data -> taskActivityRepositoryService
                        .findByEmployeeIdsAndDate(data.getT1().stream().map(EmployeeModel::getId).toList(), DateUtils.toTimeStamp(start), DateUtils.toTimeStamp(end))
                        .collectList()
                        .map(activities -> data.getT1().stream()
                                .map(employee -> utilization(employee, data.getT2(), data.getT3(), activities, start, end))
                                .toList()))
                .map(details -> ReportResponse.builder().reportType(reportType).data(details).build());
    }

    private UserUtilizationDetails utilization(EmployeeModel employee, Map<Long, EmployeeModel> employees, List<EmployeeLeaveTransactionModel> leaves,
                                               List<TaskActivityModel> activities, LocalDateTime start, LocalDateTime end) {
        // Counts Monday-to-Friday dates from the start date through the end date, both included; a
        // Monday to the following Sunday gives 5. An end date before the day preceding the start
        // makes datesUntil throw.
        int workingDays = (int) start.toLocalDate().datesUntil(end.toLocalDate().plusDays(1))
                .filter(day -> day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY).count();
        // Leaves match on employee code, so an employee with no code also matches leaves with no
        // code. Each leave weekday in range costs a full 480 minutes.
        int leaveMins = (int) leaves.stream()
                .filter(leave -> Objects.equals(leave.getEmployeeCode(), employee.getEmpCode()))
                .mapToLong(leave -> leaveDays(leave, start.toLocalDate(), end.toLocalDate()) * WORKING_DAY_MINS).sum();
        // A null billable flag counts as non-billable and null minutes as 0, so the two sums split
        // the employee's activities without overlap.
        int billable = activities.stream().filter(activity -> employee.getId().equals(activity.getEmployeeId()) && Boolean.TRUE.equals(activity.getBillable()))
                .mapToInt(activity -> Objects.requireNonNullElse(activity.getMinutes(), 0)).sum();
        int nonBillable = activities.stream().filter(activity -> employee.getId().equals(activity.getEmployeeId()) && !Boolean.TRUE.equals(activity.getBillable()))
                .mapToInt(activity -> Objects.requireNonNullElse(activity.getMinutes(), 0)).sum();
        // A Monday-to-Friday range with a two-day leave gives 5 × 480 − 960 = 1440 minutes.
        int available = workingDays * WORKING_DAY_MINS - leaveMins;
        // 1080 logged minutes over 1440 gives 75.0. With no available time, such as a weekend-only
        // range or leave on every weekday, the result is 0 instead of a division. Values above 100
        // are kept.
        double utilization = available > 0 ? (billable + nonBillable) * 100.0 / available : 0;
        // A null manager id, or an id missing from the map, leaves both manager fields null.
        EmployeeModel manager = Objects.isNull(employee.getManagerId()) ? null : employees.get(employee.getManagerId());
        // The percentage text uses two decimals and the default locale's decimal separator.
        return UserUtilizationDetails.builder()
                .employeeId(employee.getId())
                .employeeName(employee.getName())
                .emailId(employee.getEmail())
                .empId(employee.getEmpCode())
                .userGroupName(employee.getDepartment())
                .reportingManager(Objects.isNull(manager) ? null : manager.getName())
                .reportingManagerEmail(Objects.isNull(manager) ? null : manager.getEmail())
                .billableHours(hours(billable))
                .nonBillableHours(hours(nonBillable))
                .leaveOrHolidayHours(hours(leaveMins))
                .totalHours(hours(billable + nonBillable))
                .noOfWorkingDays(workingDays)
                .leaveOrHolidayMins(leaveMins)
                .utilizationDouble(utilization)
                .utilizationPercentage(String.format("%.2f", utilization))
                .build();
    }

    /** Weekdays of the leave that fall in the range. */
    private long leaveDays(EmployeeLeaveTransactionModel leave, LocalDate start, LocalDate end) {
        // A leave lacking either date counts for nothing.
        if (Objects.isNull(leave.getApplicationFromDate()) || Objects.isNull(leave.getApplicationToDate())) {
            return 0;
        }
        LocalDate from = leave.getApplicationFromDate().toLocalDateTime().toLocalDate();
        LocalDate to = leave.getApplicationToDate().toLocalDateTime().toLocalDate();
        // Clipping to the range: a Thursday-to-next-Tuesday leave in a Monday-to-Friday range
        // becomes Thursday to Friday, which is 2 days. A leave wholly outside the range ends with
        // from after to, giving 0.
        from = from.isBefore(start) ? start : from;
        to = to.isAfter(end) ? end : to;
        return from.isAfter(to) ? 0 : from.datesUntil(to.plusDays(1))
                .filter(day -> day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY).count();
    }

    private String hours(int minutes) {
        // 90 minutes gives "1.50", with the decimal separator taken from the default locale.
        return String.format("%.2f", minutes / 60.0);
    }
}
