/*
 * Maps a row of fs_employee_leave_transaction: one leave as the HR source reports it, with its
 * dates, shifts, status and day count.
 */
package com.fs.ps.app.domain.model;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
@Table("fs_employee_leave_transaction")
public class EmployeeLeaveTransactionModel {
    @Id
    private Long id;
    private String employeeCode;
    private String leaveTypeCode;
    private String leaveTypeDescription;
    private Timestamp applicationFromDate;
    private Timestamp applicationToDate;
    private String startDateShift;
    private String endDateShift;
    private String status;
    private Double numberOfDays;
    private String remarks;
    private String reason;
    /**
     * The transaction's id in the HR source, distinct from the primary key; the sync and
     * findAllByLeaveTransactionId match rows on it.
     */
    private Long leaveTransactionId;
    private Timestamp appliedDate;
    /**
     * Reads FALSE after a sync changes a stored leave's status.
     */
    private Boolean sync;
}
