/*
 * Forms a thin reactive layer over IHealthStatusCrudRepository for storing, removing and listing
 * per-host service status rows. Saving a model that has an id updates that row, and findByHostName
 * yields at most one row even if several match.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.HealthStatusModel;
import com.fs.ps.app.domain.repository.reactive.system.IHealthStatusCrudRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class HealthStatusRepositoryService extends BaseRepositoryService {

    @Autowired
    private IHealthStatusCrudRepository healthStatusCrudRepository;

    public Mono<HealthStatusModel> save(HealthStatusModel healthStatusModel) {
        return healthStatusCrudRepository.save(healthStatusModel);
    }

    public Mono<Void> removeById(Long id) {
        return healthStatusCrudRepository.deleteById(id);
    }

    public Flux<HealthStatusModel> findAllHosts() {
        return healthStatusCrudRepository.findAll();
    }

    /**
     * There is no null guard here, so the host name goes straight to the derived query.
     */
    public Mono<HealthStatusModel> findByHostName(String hostName) {
        return healthStatusCrudRepository.findFirstByHostName(hostName);
    }
}
