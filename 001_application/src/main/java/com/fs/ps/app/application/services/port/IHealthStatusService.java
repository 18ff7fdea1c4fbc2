/*
 * Declares the reactive contract for host health status: saving a status model, removing one by
 * id, refreshing statuses for all hosts and reading a system-wide summary.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.HealthStatusResponse;
import com.fs.ps.app.application.services.response.project.SystemHealthStatusResponse;
import com.fs.ps.app.domain.model.HealthStatusModel;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface IHealthStatusService {

    /**
     * Takes and emits the domain model, while the other methods return response types.
     */
    public Mono<HealthStatusModel> createOrUpdate(HealthStatusModel healthStatusModel);

    public Mono<GeneralResponse> remove(Long id);

    /**
     * Differs from the next method only in name; both stream responses as a Flux.
     */
    public Flux<HealthStatusResponse> getAndUpdateAllHostHealthStatusLive();

    public Flux<HealthStatusResponse> getAndUpdateAllHostHealthStatus();

    public Mono<SystemHealthStatusResponse> getSystemHealthStatus();

}
