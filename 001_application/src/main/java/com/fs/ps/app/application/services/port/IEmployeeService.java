/*
 * Declares the reactive contract for employee accounts: login and token refresh, device
 * registration and removal, account activation, password changes, profile create and update,
 * status flags, listing and attendance records. Every method returns a Reactor Mono or Flux, so
 * callers must subscribe before any work runs, and results or errors arrive through that
 * publisher. Single results use Mono and collections use Flux, which can complete empty.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.request.employee.EmployeeRequest;
import com.fs.ps.app.application.services.request.employee.EmployeeRolesRequest;
import com.fs.ps.app.application.services.request.user.AccountActivationRequest;
import com.fs.ps.app.application.services.request.user.AuthRequest;
import com.fs.ps.app.application.services.request.user.ChangePasswordRequest;
import com.fs.ps.app.application.services.request.user.DeviceRegistrationRequest;
import com.fs.ps.app.application.services.request.user.UpdatePasswordRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import com.fs.ps.app.application.services.response.employee.EmployeeResponse.EmployeeAttendanceResponse;
import com.fs.ps.app.application.services.response.employee.EmployeeResponse.EmployeeSuccessResponse;
import com.fs.ps.app.application.services.response.user.AuthResponse;
import com.fs.ps.app.domain.model.AccountsActivationModel;

import java.time.LocalDateTime;
import java.util.List;

import javax.validation.constraints.NotNull;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface IEmployeeService {

    public Mono<AuthResponse> login(AuthRequest authRequest);

    public Mono<GeneralResponse> registration(DeviceRegistrationRequest request);

    public Mono<GeneralResponse> initiateAccountActivation(AccountActivationRequest accountActivationRequest);

    public Mono<GeneralResponse> validateAccountActivation(AccountActivationRequest accountActivationRequest);

    public Mono<GeneralResponse> changePassword(ChangePasswordRequest changePasswordRequest);

    /**
     * Takes only an employee id, unlike login; the NotNull constraint is checked only where a Bean
     * Validation method validator is applied.
     */
    public Mono<AuthResponse> authRefresh(@NotNull Long employeeId);

    public Mono<GeneralResponse> updatePassword(UpdatePasswordRequest updatePasswordRequest);

    /**
     * Unlike update, create emits a plain Object, so callers must check the emitted type before
     * using it.
     */
    public Mono<Object> create(EmployeeRequest employeeRequest);

    public Mono<EmployeeResponse> update(EmployeeRequest employeeRequest);

    /**
     * Shares its Long-id-plus-argument shape with active, updateExitDate and unlock, and all four
     * emit the same success response type.
     */
    public Mono<EmployeeSuccessResponse> delete(Long id, Boolean deleted);

    public Mono<EmployeeSuccessResponse> active(Long id, Boolean activeStatus);

    public Mono<EmployeeSuccessResponse> updateExitDate(Long id, LocalDateTime exitDate);

    public Mono<EmployeeSuccessResponse> unlock(Long id, Boolean isUnlock);

    public Mono<EmployeeSuccessResponse> remove(Long id);

    public Flux<EmployeeResponse> list(List<Long> userTeamIds);

    public Flux<EmployeeResponse> listAll(Boolean isActive);

    /**
     * Overloads the Boolean-flag form above, taking no filter argument.
     */
    public Flux<EmployeeResponse> listAll();

    public Mono<EmployeeResponse> getEmployeeDetails(Long employeeId);

    public Mono<EmployeeResponse> info(Long id);

    /**
     * Overloaded by the second attendance method, which takes a single employee id instead of a
     * list over the same start and end range.
     */
    public Flux<EmployeeAttendanceResponse> attendance(List<Long> userTeamIds, LocalDateTime startDate, LocalDateTime endDate);

    /**
     * Takes and emits the domain model directly rather than a request or response type.
     */
    public Mono<AccountsActivationModel> save(AccountsActivationModel accountsActivationModel);

    public Mono<EmployeeAttendanceResponse> markAttendance(Long employeeId, LocalDateTime date);

    public Flux<EmployeeAttendanceResponse> attendance(Long employeeId, LocalDateTime startDate, LocalDateTime endDate);

    public Mono<EmployeeSuccessResponse> deleteAttendance(Long attendanceId);

    public Flux<EmployeeResponse> updateEmployeesRole(@NotNull EmployeeRolesRequest employeeRolesRequest);

    public Mono<GeneralResponse> deviceDelete(Long employeeId);
}
