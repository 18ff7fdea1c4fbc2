/*
 * Refreshes a stored health record by calling that host's Spring actuator health endpoint.
 */
package com.fs.ps.app.application.services.client;

import com.fs.ps.app.common.client.CustomRestClient;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.HealthStatusModel;

import java.time.Duration;
import java.util.Map;

import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

/**
 * Probes a stored host's actuator health; a host that does not answer is DOWN.
 */
@Component
public class HealthCheckRestClient extends CustomRestClient {

    public HealthCheckRestClient() {
        // No base address is given, since getStatus builds the full URL from the record's host
        // name on each call.
        super("");
    }

    @Override
    public String getName() {
        return "health-check";
    }

    @Override
    public Mono<HealthStatusModel> getHealth() {
        // Returns empty because this client has no health of its own to report.
        return Mono.empty();
    }

    public Mono<HealthStatusModel> getStatus(HealthStatusModel healthStatusModel) {
        // A body status of UP gives UP and a new lastSeenTime. Any other status is copied as text,
        // with a missing one becoming "null". An error response, an unreachable host or the
        // 3-second timeout gives DOWN. Only UP refreshes lastSeenTime, and the input record stays
        // unchanged because toBuilder builds a new one.
        return webClient.get()
                .uri("http://" + healthStatusModel.getHostName() + "/actuator/health")
                .retrieve()
                .bodyToMono(Map.class)
                .timeout(Duration.ofSeconds(3))
                .map(body -> "UP".equals(body.get("status"))
                        ? healthStatusModel.toBuilder().status("UP").lastSeenTime(DateUtils.getCurrentTimeStamp()).build()
                        : healthStatusModel.toBuilder().status(String.valueOf(body.get("status"))).build())
                .onErrorResume(e -> Mono.just(healthStatusModel.toBuilder().status("DOWN").build()));
    }
}
