/*
 * Checks the health status service against the running application. It covers four things: startup
 * stores a row for the application's own host and the actuator reports UP; rows can be created,
 * updated and removed; a live check probes each stored host and writes the outcome back; and the
 * system health lists the outside clients. Rows are written through the service and read back
 * through the repository service, and tests that create rows remove them again by id.
 */
package com.fs.ps.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.ps.app.application.services.port.IHealthStatusService;
import com.fs.ps.app.application.services.response.project.HealthStatusResponse;
import com.fs.ps.app.domain.model.HealthStatusModel;
import com.fs.ps.app.domain.repository.service.HealthStatusRepositoryService;

import java.net.InetAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.core.publisher.Mono;

/**
 * The start (own health row, actuator health) and the jobs of IHealthStatusService.
 */
class HealthStatusServiceTest extends IntegrationTest {

    /**
     * Same port as server.port in the base class, so probing this host reaches the test
     * application itself and is expected to answer UP.
     */
    private static final String OWN_HOST = "127.0.0.1:18080";

    @Autowired
    private IHealthStatusService healthStatusService;

    @Autowired
    private HealthStatusRepositoryService healthStatusRepositoryService;

    private HealthStatusModel store(String hostName, String status) {
        return healthStatusService.createOrUpdate(HealthStatusModel.builder()
                .hostName(hostName).serviceName("test").status(status).build()).block();
    }

    @Test
    void startStoresOwnRowAndAnswersUp() throws Exception {
        // Local address plus the server port, which is the host name the startup row is expected
        // to carry.
        String instance = InetAddress.getLocalHost().getHostAddress() + ":18080";
        // Mono.defer runs the lookup again on each resubscription, and repeatWhenEmpty retries up
        // to 10 more times at 300 ms spacing. The startup write so gets about three seconds to
        // land before block would return null.
        HealthStatusModel own = Mono.defer(() -> healthStatusRepositoryService.findByHostName(instance))
                .repeatWhenEmpty(10, flux -> flux.delayElements(Duration.ofMillis(300))).block();
        assertEquals("ps-app", own.getServiceName());
        Map<?, ?> health = WebClient.create("http://localhost:18080/actuator/health").get()
                .retrieve().bodyToMono(Map.class).block();
        assertEquals("UP", health.get("status"));
    }

    @Test
    void createOrUpdateAndRemove() {
        HealthStatusModel stored = store("127.0.0.1:" + System.nanoTime() % 10000, "INITIALIZED");
        // toBuilder keeps the stored id, so createOrUpdate changes that row instead of adding a
        // new one.
        healthStatusService.createOrUpdate(stored.toBuilder().status("DOWN").build()).block();
        assertEquals("DOWN", healthStatusRepositoryService.findByHostName(stored.getHostName()).block().getStatus());
        assertTrue(healthStatusService.remove(stored.getId()).block().isSuccess());
        // block returns null for an empty Mono, which is how the row's absence after remove is
        // asserted.
        assertEquals(null, healthStatusRepositoryService.findByHostName(stored.getHostName()).block());
    }

    @Test
    void liveCheckStoresUpForOwnHostAndDownForSilentHost() {
        HealthStatusModel own = store(OWN_HOST, "INITIALIZED");
        // Port 1 is expected to give no health answer, so the live check must turn this stored UP
        // into DOWN.
        HealthStatusModel silent = store("127.0.0.1:1", "UP");
        // Keyed by row id; toMap would throw if two responses carried the same id.
        Map<Long, String> live = healthStatusService.getAndUpdateAllHostHealthStatusLive().collectList().block()
                .stream().collect(Collectors.toMap(HealthStatusResponse::getId, HealthStatusResponse::getStatus));
        assertEquals("UP", live.get(own.getId()));
        assertEquals("DOWN", live.get(silent.getId()));
        // The non-live call returns stored rows, so finding DOWN here shows that the live check
        // wrote its result back.
        List<HealthStatusResponse> stored = healthStatusService.getAndUpdateAllHostHealthStatus().collectList().block();
        assertTrue(stored.stream().anyMatch(row -> row.getId().equals(silent.getId()) && "DOWN".equals(row.getStatus())));
        healthStatusService.remove(own.getId()).then(healthStatusService.remove(silent.getId())).block();
    }

    @Test
    void systemHealthReportsEachClient() {
        List<String> clients = healthStatusService.getSystemHealthStatus().block().getServiceStatusResponses()
                .stream().map(HealthStatusModel::getServiceName).toList();
        assertTrue(clients.containsAll(List.of("email-service", "zinghr", "salesforce")));
        // The health-check entry must not be reported among the clients.
        assertFalse(clients.contains("health-check"));
    }
}
