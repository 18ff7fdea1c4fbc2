/*
 * Declares derived reactive queries on employees: a case-insensitive email lookup that returns the
 * first match, all rows with a given active flag, and all rows whose userTeamId is in a list.
 */
package com.fs.ps.app.domain.repository.reactive.employee;

import com.fs.ps.app.domain.model.EmployeeModel;

import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IEmployeeCrudRepository extends ReactiveCrudRepository<EmployeeModel, Long> {

    Mono<EmployeeModel> findFirstByEmailIgnoreCase(String email);

    Flux<EmployeeModel> findAllByActive(Boolean active);

    Flux<EmployeeModel> findAllByUserTeamIdIn(List<Long> userTeamIds);
}
