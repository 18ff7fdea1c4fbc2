/*
 * Synchronises employee leave transactions from the ZingHR service into the local store and serves
 * the stored ones. updateLeaveTransactions fetches transactions for a given time and keeps two
 * statuses. It then loads the stored rows for those ids and saves each incoming transaction that
 * lacks a stored row with the same status. getAllLeaves maps every stored row to a response.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.mapper.EmployeeLeaveTransactionMapper;
import com.fs.ps.app.application.services.response.employee.EmployeeLeaveResponse;
import com.fs.ps.app.domain.model.EmployeeLeaveTransactionModel;
import com.fs.ps.app.domain.repository.service.EmployeeLeaveTransactionRepositoryService;
import com.fs.ps.app.zinghr.rest.response.EmployeeLeaveTransactionResponse;
import com.fs.ps.app.zinghr.service.ZingHrServiceImpl;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class EmployeeIntegrationService {
    private static final Logger log = LoggerFactory.getLogger(EmployeeIntegrationService.class);

    @Autowired
    private ZingHrServiceImpl zingHrService;
    @Autowired
    private EmployeeLeaveTransactionRepositoryService employeeLeaveTransactionRepositoryService;

    /**
     * Streams every stored row, mapped one by one, with no filtering or paging.
     */
    public Flux<EmployeeLeaveResponse> getAllLeaves() {
        return employeeLeaveTransactionRepositoryService.findAll()
                .map(EmployeeLeaveTransactionMapper::map);
    }

    /**
     * Starts the sync and returns at once; the pipeline runs on subscribe, and its errors are
     * neither handled nor returned to the caller. The status check is an exact, case-sensitive
     * match, so a status of cancelled in lower case is dropped. Of the kept items, a stored
     * Cancelled against an incoming Final Acceptance is saved, a matching status is skipped, and a
     * transaction with no stored row is saved.
     */
    public void updateLeaveTransactions(final LocalDateTime localDateTime) {
        zingHrService
                .getEmployeeLeaveTransactions(localDateTime)
                // Flatten Mono -> Flux
                .flatMapIterable(employeeLeaveTransactions -> employeeLeaveTransactions)
                // Keep only the statuses we care about
                .filter(leaveTransaction ->
                                List.of("Cancelled", "Final Acceptance")
                                        .contains(leaveTransaction.getStatus())
                )
                // Gather everything into a List
                .collectList()
                // Save the changed transactions, completing when done
                .flatMap(leaveTransactionsList -> {
                    System.out.println("leaveTransactionsList : " + leaveTransactionsList);
                    // An empty list, for example when no transaction has one of the two statuses,
                    // completes without querying the store.
                    if (leaveTransactionsList.isEmpty()) {
                        // no data => nothing to save
                        return Mono.empty();
                    }

                    // Extract the IDs
                    List<Long> leaveTransactionIds = leaveTransactionsList.stream()
                            .map(EmployeeLeaveTransactionResponse.EmployeeLeaveTransaction::getLeaveTransactionId)
                            .collect(Collectors.toList());

                    // Load the existing rows
                    return employeeLeaveTransactionRepositoryService
                            .findAllByLeaveTransactionId(leaveTransactionIds)
                            // Index existing rows by leave-transaction id
                            .collectMap(EmployeeLeaveTransactionModel::getLeaveTransactionId)
                            // Now flatten and filter
                            .flatMapMany(existingMap -> {

                                // If no existing rows at all, all incoming are considered "new" or "mismatched"
                                if (existingMap.isEmpty()) {
                                    return Flux.fromIterable(leaveTransactionsList)
                                            .map(EmployeeLeaveTransactionMapper::map);
                                }

                                // Otherwise, filter out only those mismatched items
                                return Flux.fromIterable(leaveTransactionsList)
                                        .filter(incoming ->
                                                // keep item if it doesn't exist or statuses differ
                                                !(existingMap.get(incoming.getLeaveTransactionId()) != null
                                                        && Objects.equals(
                                                        existingMap.get(incoming.getLeaveTransactionId()).getStatus(),
                                                        incoming.getStatus()))
                                        ).map(leaveTransaction -> {
                                            // A matched stored row gets the incoming status and
                                            // its sync flag set to false and is saved; a new one
                                            // is mapped from the incoming transaction.
                                            EmployeeLeaveTransactionModel existingModel = existingMap.get(leaveTransaction.getLeaveTransactionId());
                                            if (Objects.nonNull(existingModel)) {
                                                existingModel.setStatus(leaveTransaction.getStatus());
                                                existingModel.setSync(false);
                                                return existingModel;
                                            }
                                            return EmployeeLeaveTransactionMapper.map(leaveTransaction);
                                        });
                            }).flatMap(employeeLeaveTransactionRepositoryService::save).then();
                }).subscribe();
    }
}
