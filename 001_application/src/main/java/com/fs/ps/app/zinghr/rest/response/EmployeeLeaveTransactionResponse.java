/*
 * Body of the leave-transactions call that the HR client decodes: a wrapper around a list, whose
 * nested class holds the fields of one leave transaction, all with Lombok accessors, builders and
 * both constructors.
 */
package com.fs.ps.app.zinghr.rest.response;

import java.sql.Timestamp;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EmployeeLeaveTransactionResponse {
    /**
     * The client passes this list on as its result, so it is what callers of
     * getEmployeeLeaveTransactions receive.
     */
    private List<EmployeeLeaveTransaction> transactions;

    /**
     * One transaction as decoded; the from, to and applied dates are java.sql.Timestamp, and
     * numberOfDays is a Double, so fractional day counts are kept.
     */
    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class EmployeeLeaveTransaction {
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
        private Long leaveTransactionId;
        private Timestamp appliedDate;
    }
}
