/*
 * One employee's row in the utilization report. Hour fields hold minute totals divided by 60 as
 * two-decimal text, while noOfWorkingDays, utilizationDouble and leaveOrHolidayMins keep the raw
 * numbers behind them.
 */
package com.fs.ps.app.application.reports.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UserUtilizationDetails {
    private Long employeeId;
    private String employeeName;
    private String userGroupName;
    private String empId;
    private String reportingManager;
    private String reportingManagerEmail;
    private String emailId;
    private String billableHours;
    private String nonBillableHours;
    private String leaveOrHolidayHours;
    private String totalHours;
    private String utilizationPercentage;
    private int noOfWorkingDays;
    private double utilizationDouble;
    private int leaveOrHolidayMins;
}
