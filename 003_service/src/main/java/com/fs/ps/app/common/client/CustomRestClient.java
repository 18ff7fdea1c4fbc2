package com.fs.ps.app.common.client;

import com.fs.ps.app.domain.model.HealthStatusModel;

import java.sql.Timestamp;
import java.time.Duration;

import org.springframework.web.reactive.function.client.WebClient;

import reactor.core.publisher.Mono;

/**
 * Base of the clients for outside REST services: holds a WebClient on the service's base URL
 * and reports whether the service answers at all.
 */
public abstract class CustomRestClient {

    private static final Duration HEALTH_TIMEOUT = Duration.ofSeconds(5);

    protected final WebClient webClient;

    private final String baseUrl;

    protected CustomRestClient(String baseUrl) {
        this.baseUrl = baseUrl;
        this.webClient = WebClient.builder().baseUrl(baseUrl).build();
    }

    public abstract String getName();

    public String getBaseUrl() {
        return baseUrl;
    }

    /** Any HTTP answer on the base URL root counts as UP; no answer as DOWN. */
    public Mono<HealthStatusModel> getHealth() {
        HealthStatusModel.HealthStatusModelBuilder status = HealthStatusModel.builder()
                .serviceName(getName())
                .hostName(baseUrl);
        return webClient.get()
                .uri("/")
                .exchangeToMono(response -> response.releaseBody()
                        .thenReturn(status.status("UP").lastSeenTime(new Timestamp(System.currentTimeMillis())).build()))
                .timeout(HEALTH_TIMEOUT)
                .onErrorResume(e -> Mono.just(status.status("DOWN").build()));
    }
}
