/*
 * Service layer over the leave-transaction repository: callers save one model, fetch several by
 * leave-transaction id, or stream all rows, and each call passes straight to the injected reactive
 * repository, returning its Mono or Flux unchanged.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.EmployeeLeaveTransactionModel;
import com.fs.ps.app.domain.repository.reactive.hrms.IEmployeeLeaveTransactionCrudRepository;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class EmployeeLeaveTransactionRepositoryService extends BaseRepositoryService {
    private static final Logger log = LoggerFactory.getLogger(EmployeeLeaveTransactionRepositoryService.class);

    @Autowired
    private IEmployeeLeaveTransactionCrudRepository employeeLeaveTransactionCrudRepository;


    /**
     * Runs save in a transaction; ReactiveCrudRepository.save inserts when the entity counts as
     * new, such as a null id, and updates otherwise.
     */
    @Transactional
    public Mono<EmployeeLeaveTransactionModel> save(EmployeeLeaveTransactionModel employeeLeaveTransactionModel) {
        log.info("Save or update employee details : id {}", employeeLeaveTransactionModel.getId());
        return employeeLeaveTransactionCrudRepository.save(employeeLeaveTransactionModel);
    }

    /**
     * The given ids are matched against the leave-transaction id column.
     */
    public Flux<EmployeeLeaveTransactionModel> findAllByLeaveTransactionId(List<Long> leaveTransactionIds) {
        return employeeLeaveTransactionCrudRepository.findAllByLeaveTransactionIdIn(leaveTransactionIds);
    }


    /**
     * Streams every row with no filter or paging.
     */
    public Flux<EmployeeLeaveTransactionModel> findAll() {
        return employeeLeaveTransactionCrudRepository.findAll();
    }

}
