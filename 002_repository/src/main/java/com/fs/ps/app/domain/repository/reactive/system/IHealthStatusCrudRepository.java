/*
 * Provides reactive CRUD on health status rows, plus a host-name lookup that returns only the
 * first row if several share a host.
 */
package com.fs.ps.app.domain.repository.reactive.system;

import com.fs.ps.app.domain.model.HealthStatusModel;

import reactor.core.publisher.Mono;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IHealthStatusCrudRepository extends ReactiveCrudRepository<HealthStatusModel, Long> {

    Mono<HealthStatusModel> findFirstByHostName(String hostName);
}
