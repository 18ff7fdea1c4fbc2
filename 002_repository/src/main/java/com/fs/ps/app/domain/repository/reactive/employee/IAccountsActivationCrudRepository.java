/*
 * Gives reactive access to fs_accounts_activation rows: a lookup by employee and identifier, and a
 * delete by identifier.
 */
package com.fs.ps.app.domain.repository.reactive.employee;

import com.fs.ps.app.domain.model.AccountsActivationModel;

import org.springframework.data.r2dbc.repository.Modifying;
import org.springframework.data.r2dbc.repository.Query;

import reactor.core.publisher.Mono;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IAccountsActivationCrudRepository extends ReactiveCrudRepository<AccountsActivationModel, Long> {

    Mono<AccountsActivationModel> findFirstByEmployeeIdAndIdentifier(Long employeeId, String identifier);

    @Modifying
    @Query("DELETE FROM fs_accounts_activation WHERE identifier = :identifier")
    Mono<Integer> removeByIdentifier(String identifier);
}
