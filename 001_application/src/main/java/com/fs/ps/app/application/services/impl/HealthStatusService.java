/*
 * Keeps one stored health record per application instance and reports host health from those
 * records. At startup initInstance saves this instance's ip:port record as INITIALIZED, reusing
 * the stored id when that host name already exists. The live check probes every stored host
 * through HealthCheckRestClient and saves each result, while the plain check only reads the stored
 * rows. Responses add the minutes since a host was last seen, and the system view pairs host
 * probes with the health reported by every CustomRestClient bean.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.client.HealthCheckRestClient;
import com.fs.ps.app.application.services.port.IHealthStatusService;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.HealthStatusResponse;
import com.fs.ps.app.application.services.response.project.SystemHealthStatusResponse;
import com.fs.ps.app.common.client.CustomRestClient;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.HealthStatusModel;
import com.fs.ps.app.domain.repository.service.HealthStatusRepositoryService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.DependsOn;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
@DependsOn("r2dbcScriptDatabaseInitializer")
public class HealthStatusService implements IHealthStatusService {

    private static final Logger log = LoggerFactory.getLogger(HealthStatusService.class);

    @Autowired
    private ApplicationContext applicationContext;

    @Autowired
    private HealthStatusRepositoryService healthStatusRepositoryService;

    @Autowired
    private HealthCheckRestClient healthCheckRestClient;
    /**
     * Every CustomRestClient bean in the context; each is asked for its own health in
     * getSystemHealthStatus.
     */
    @Autowired
    private List<CustomRestClient> customRestClients;

    /**
     * Service name written into this instance's startup record, read from the info.app.serviceName
     * property.
     */
    @Value("${info.app.serviceName}")
    private String serviceName;

    @Override
    public Mono<HealthStatusModel> createOrUpdate(HealthStatusModel healthStatusModel) {
        return healthStatusRepositoryService.save(healthStatusModel);
    }

    @Override
    public Mono<GeneralResponse> remove(Long healthStatusId) {
        // Answers success only once the delete completes; a failing delete propagates as an error
        // instead.
        return healthStatusRepositoryService.removeById(healthStatusId).thenReturn(GeneralResponse.builder().success(true).build());
    }


    /**
     * Fails with NotFoundException when no host is stored. Each stored host is probed, the probe
     * result is saved, and the response is built from the saved model. flatMap runs the probes
     * concurrently, so responses can arrive in any order.
     */
    @Override
    public Flux<HealthStatusResponse> getAndUpdateAllHostHealthStatusLive() {
        return healthStatusRepositoryService
                .findAllHosts()
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)))
                .flatMap(healthStatusModel ->
                        healthCheckRestClient.getStatus(healthStatusModel)
                )
                .flatMap(statusModel -> createOrUpdate(statusModel).map(this::getHealthResponse));
    }

    /**
     * lastSeenInMins is measured against the clock when the response is built, so the same stored
     * row gives a larger value on a later call.
     */
    private HealthStatusResponse getHealthResponse(HealthStatusModel healthStatus) {
        return HealthStatusResponse.builder()
                .status(healthStatus.getStatus())
                .serviceName(healthStatus.getServiceName())
                .hostName(healthStatus.getHostName())
                .lastSeenTime(DateUtils.toLocalDateTime(healthStatus.getLastSeenTime()))
                .lastSeenInMins(DateUtils.getTimeDifferenceInMinute(healthStatus.getLastSeenTime(), new Timestamp(System.currentTimeMillis())))
                .id(healthStatus.getId())
                .build();
    }

    /**
     * Reads stored rows only, without probing or saving, and fails with NotFoundException when
     * none exist.
     */
    @Override
    public Flux<HealthStatusResponse> getAndUpdateAllHostHealthStatus() {
        return healthStatusRepositoryService.findAllHosts()
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)))
                .map(healthStatus -> getHealthResponse(healthStatus));
    }

    /**
     * Unlike the other lookups, this one does not fail on an empty store and gives an empty host
     * list instead. Probe results are not saved here. zipWith waits for both lists, so the
     * response is emitted only after every host probe and every client health call has finished.
     */
    @Override
    public Mono<SystemHealthStatusResponse> getSystemHealthStatus() {
        return healthStatusRepositoryService.findAllHosts()
                .flatMap(healthStatusModel ->
                        healthCheckRestClient.getStatus(healthStatusModel)
                                .map(this::getHealthResponse)
                )
                .collectList().zipWith(Flux
                        .fromIterable(customRestClients)
                        .flatMap(CustomRestClient::getHealth)
                        .collectList()
                ).map(items -> SystemHealthStatusResponse
                        .builder()
                        .healthStatusResponses(items.getT1())
                        .serviceStatusResponses(items.getT2())
                        .build());
    }

    /**
     * Upserts by host name, so restarts on the same ip:port reuse one row. The save runs on
     * subscribe and is not awaited, so startup continues before the record is stored.
     */
    @PostConstruct
    public void initInstance() {
        String hostName = getInstanceName();
        final HealthStatusModel healthStatusModel = HealthStatusModel.builder()
                .hostName(getInstanceName())
                .serviceName(serviceName)
                .status("INITIALIZED")
                .lastSeenTime(DateUtils.getCurrentTimeStamp())
                .build();
        healthStatusRepositoryService
                .findByHostName(hostName)
                .flatMap(statusModel ->  createOrUpdate(healthStatusModel.toBuilder().id(statusModel.getId()).build()))
                .switchIfEmpty(createOrUpdate(healthStatusModel))
                .subscribe();
        log.warn("INITIALIZING Host status Service");
    }

    /**
     * Gives ip:port of the local host, taking the port from server.port and using 8080 when that
     * property is unset. If the local address cannot be resolved it returns unknown, so every such
     * instance upserts the same record.
     */
    private String getInstanceName() {
        String hostName = "unknown";
        try {
            log.warn("Getting server hostname");
            String ip = InetAddress.getLocalHost().getHostAddress();
            int port = applicationContext.getBean(Environment.class).getProperty("server.port", Integer.class, 8080);
            hostName = (ip + ":" + port);
            log.warn("Server Name and Port :- {}", hostName);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return hostName;
    }

}
