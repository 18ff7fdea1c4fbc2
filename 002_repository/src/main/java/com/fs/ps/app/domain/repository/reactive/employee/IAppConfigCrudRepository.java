/*
 * Gives reactive access to app config rows; the derived query finds a row only when both its id
 * and its active flag match the arguments.
 */
package com.fs.ps.app.domain.repository.reactive.employee;

import com.fs.ps.app.domain.model.AppConfigModel;

import reactor.core.publisher.Mono;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IAppConfigCrudRepository extends ReactiveCrudRepository<AppConfigModel, Long> {

    Mono<AppConfigModel> findFirstByIdAndActive(Long id, Boolean active);
}
