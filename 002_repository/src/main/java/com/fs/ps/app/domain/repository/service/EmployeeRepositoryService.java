/*
 * Puts the employee, account activation, attendance and app config repositories behind one Spring
 * component. It adds null and empty guards, audit timestamps and the conversion of Timestamp query
 * bounds to LocalDateTime. Lookups given a null id or email, and team or id list queries given a
 * null or empty list, return an empty publisher without touching the database. Saving an employee
 * sets createdDate once and sets modifiedDate on every call before handing the model to the
 * repository.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.AccountsActivationModel;
import com.fs.ps.app.domain.model.AppConfigModel;
import com.fs.ps.app.domain.model.AttendanceModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.repository.reactive.employee.IAccountsActivationCrudRepository;
import com.fs.ps.app.domain.repository.reactive.employee.IAppConfigCrudRepository;
import com.fs.ps.app.domain.repository.reactive.employee.IAttendanceCrudRepository;
import com.fs.ps.app.domain.repository.reactive.employee.IEmployeeCrudRepository;

import java.sql.Timestamp;
import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Slf4j
@Component
public class EmployeeRepositoryService extends BaseRepositoryService {

    @Autowired
    private IEmployeeCrudRepository employeeCrudRepository;

    @Autowired
    private IAccountsActivationCrudRepository accountsActivationCrudRepository;

    @Autowired
    private IAttendanceCrudRepository attendanceCrudRepository;

    @Autowired
    private IAppConfigCrudRepository appConfigCrudRepository;

    public Mono<EmployeeModel> findEmployeeByEmail(String email) {
        return Objects.isNull(email) ? Mono.empty() : employeeCrudRepository.findFirstByEmailIgnoreCase(email);
    }

    public Mono<EmployeeModel> findById(Long id) {
        return Objects.isNull(id) ? Mono.empty() : employeeCrudRepository.findById(id);
    }

    /**
     * The model is changed before the save is subscribed, so the caller's object carries the new
     * dates even if the save later fails. On a first save both dates get the same instant.
     */
    public Mono<EmployeeModel> save(EmployeeModel employeeModel) {
        log.info("Save or update employee : id {}", employeeModel.getId());
        Timestamp now = now();
        if (Objects.isNull(employeeModel.getCreatedDate())) {
            employeeModel.setCreatedDate(now);
        }
        employeeModel.setModifiedDate(now);
        return employeeCrudRepository.save(employeeModel);
    }

    public Mono<AccountsActivationModel> save(AccountsActivationModel accountsActivationModel) {
        return accountsActivationCrudRepository.save(accountsActivationModel);
    }

    public Mono<AttendanceModel> save(AttendanceModel attendanceModel) {
        return attendanceCrudRepository.save(attendanceModel);
    }

    /**
     * A null or empty list returns Flux.empty, so findAllById is never called when there is
     * nothing to fetch.
     */
    public Flux<EmployeeModel> findAllEmployees(List<Long> ids) {
        return isEmpty(ids) ? Flux.empty() : employeeCrudRepository.findAllById(ids);
    }

    public Flux<EmployeeModel> findAllEmployees() {
        return employeeCrudRepository.findAll();
    }

    /**
     * Returns employees whose active column equals the argument, so passing false lists the
     * inactive ones.
     */
    public Flux<EmployeeModel> findAllActiveEmployees(Boolean active) {
        return employeeCrudRepository.findAllByActive(active);
    }

    /**
     * A null or empty team list returns nothing instead of issuing an IN query with no values.
     */
    public Flux<EmployeeModel> findEmployeeByTeamIds(List<Long> userTeamIds) {
        return isEmpty(userTeamIds) ? Flux.empty() : employeeCrudRepository.findAllByUserTeamIdIn(userTeamIds);
    }

    public Mono<Void> deleteEmployeeById(Long id) {
        return employeeCrudRepository.deleteById(id);
    }

    /**
     * from and to must not be null, because toLocalDateTime is called on them before the query
     * runs.
     */
    public Flux<AttendanceModel> findAttendance(Long employeeId, Timestamp from, Timestamp to) {
        return attendanceCrudRepository.findAttendance(employeeId, from.toLocalDateTime(), to.toLocalDateTime());
    }

    public Flux<AttendanceModel> findAttendance(List<Long> userTeamIds, Timestamp from, Timestamp to) {
        return isEmpty(userTeamIds) ? Flux.empty()
                : attendanceCrudRepository.findAttendanceByTeams(userTeamIds, from.toLocalDateTime(), to.toLocalDateTime());
    }

    public Mono<Void> deleteAttendanceById(Long id) {
        return attendanceCrudRepository.deleteById(id);
    }

    public Mono<AccountsActivationModel> getAccountActivationModel(Long employeeId, String identifier) {
        return accountsActivationCrudRepository.findFirstByEmployeeIdAndIdentifier(employeeId, identifier);
    }

    public Mono<Void> deleteAccountActivationModel(String identifier) {
        // then() drops the deleted-row count, so callers learn only whether the call completed or
        // failed.
        return accountsActivationCrudRepository.removeByIdentifier(identifier).then();
    }

    /**
     * The primitive active flag is boxed for the derived query, and a null id returns empty.
     */
    public Mono<AppConfigModel> findAppConfigById(Long id, boolean active) {
        return Objects.isNull(id) ? Mono.empty() : appConfigCrudRepository.findFirstByIdAndActive(id, active);
    }
}
