/*
 * Reactive Spring Data repository for EmployeeLeaveTransactionModel rows keyed by Long, adding a
 * custom delete query and a bulk id lookup to the inherited CRUD operations.
 */
package com.fs.ps.app.domain.repository.reactive.hrms;

import com.fs.ps.app.domain.model.EmployeeLeaveTransactionModel;

import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface IEmployeeLeaveTransactionCrudRepository extends ReactiveCrudRepository<EmployeeLeaveTransactionModel, Long> {
    @Query("delete  from fs_employee_leave_transaction where id = :itemId ")
    Mono<Void> removeById(Long itemId);

    /**
     * Spring Data derives an IN query from this method name, returning each row whose id appears
     * in the list.
     */
    Flux<EmployeeLeaveTransactionModel>findAllByIdIn(List<Long> id);

    Flux<EmployeeLeaveTransactionModel> findAllByLeaveTransactionIdIn(List<Long> leaveTransactionIds);




}
