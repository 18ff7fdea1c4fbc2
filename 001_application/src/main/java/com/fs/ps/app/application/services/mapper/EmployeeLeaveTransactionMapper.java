/*
 * Copies leave-transaction fields in two stateless steps: from one transaction record nested in a
 * REST response into the domain model, and from that model into the service's leave response. The
 * two static map overloads differ only in parameter type, so the argument's type picks the step.
 * The first step sets no sync value; the second copies sync, so sync can only reach the response
 * if it is set on the model elsewhere.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.response.employee.EmployeeLeaveResponse;
import com.fs.ps.app.domain.model.EmployeeLeaveTransactionModel;
import com.fs.ps.app.zinghr.rest.response.EmployeeLeaveTransactionResponse;

public class EmployeeLeaveTransactionMapper {
    /**
     * Builds a fresh model from a single transaction record; a null record fails with
     * NullPointerException at the first getter.
     */
    public static EmployeeLeaveTransactionModel map(
            EmployeeLeaveTransactionResponse.EmployeeLeaveTransaction employeeLeaveTransaction) {
        return EmployeeLeaveTransactionModel.builder()
                .employeeCode(employeeLeaveTransaction.getEmployeeCode())
                .leaveTypeCode(employeeLeaveTransaction.getLeaveTypeCode())
                .leaveTypeDescription(employeeLeaveTransaction.getLeaveTypeDescription())
                .applicationFromDate(employeeLeaveTransaction.getApplicationFromDate())
                .applicationToDate(employeeLeaveTransaction.getApplicationToDate())
                .startDateShift(employeeLeaveTransaction.getStartDateShift())
                .endDateShift(employeeLeaveTransaction.getEndDateShift())
                .status(employeeLeaveTransaction.getStatus())
                .numberOfDays(employeeLeaveTransaction.getNumberOfDays())
                .remarks(employeeLeaveTransaction.getRemarks())
                .reason(employeeLeaveTransaction.getReason())
                .leaveTransactionId(employeeLeaveTransaction.getLeaveTransactionId())
                .appliedDate(employeeLeaveTransaction.getAppliedDate())
                .build();
    }

    /**
     * Copies the same fields back out, plus sync; a model built only by the first overload carries
     * whatever sync value the model builder leaves by default.
     */
    public static EmployeeLeaveResponse map(EmployeeLeaveTransactionModel employeeLeaveTransactionModel) {
        return EmployeeLeaveResponse.builder()
                .employeeCode(employeeLeaveTransactionModel.getEmployeeCode())
                .leaveTypeCode(employeeLeaveTransactionModel.getLeaveTypeCode())
                .leaveTypeDescription(employeeLeaveTransactionModel.getLeaveTypeDescription())
                .applicationFromDate(employeeLeaveTransactionModel.getApplicationFromDate())
                .applicationToDate(employeeLeaveTransactionModel.getApplicationToDate())
                .startDateShift(employeeLeaveTransactionModel.getStartDateShift())
                .endDateShift(employeeLeaveTransactionModel.getEndDateShift())
                .status(employeeLeaveTransactionModel.getStatus())
                .numberOfDays(employeeLeaveTransactionModel.getNumberOfDays())
                .remarks(employeeLeaveTransactionModel.getRemarks())
                .reason(employeeLeaveTransactionModel.getReason())
                .leaveTransactionId(employeeLeaveTransactionModel.getLeaveTransactionId())
                .id(employeeLeaveTransactionModel.getId())
                .appliedDate(employeeLeaveTransactionModel.getAppliedDate())
                .sync(employeeLeaveTransactionModel.getSync())
                .build();
    }
}
