/*
 * One leave transaction as returned to clients: employee code, leave type, date range with shift
 * markers, status, day count and remarks.
 */
package com.fs.ps.app.application.services.response.employee;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EmployeeLeaveResponse {
    private Long id;
    private String employeeCode;
    private String leaveTypeCode;
    private String leaveTypeDescription;
    private Timestamp applicationFromDate;
    private Timestamp applicationToDate;
    private String startDateShift;
    private String endDateShift;
    /**
     * Status as text; the utilization report counts stored leaves only when their status is Final
     * Acceptance.
     */
    private String status;
    private Double numberOfDays;
    private String remarks;
    private String reason;
    private Long leaveTransactionId;
    private Timestamp appliedDate;
    private Boolean sync;
}
