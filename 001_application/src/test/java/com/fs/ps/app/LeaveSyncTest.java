/*
 * Checks that the leave sync reads transactions from the HR stub and stores them. A leave is kept
 * only in some statuses, a later status change updates the existing row, and an unchanged one
 * comes through as it was. The stub serves a temp file, and each round rewrites that file,
 * triggers the sync from one day back, waits a fixed time and reads the rows back by their source
 * transaction ids. Ids come from System.nanoTime, so rows left by earlier runs don't match.
 */
package com.fs.ps.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.ps.app.application.services.impl.EmployeeIntegrationService;
import com.fs.ps.app.application.services.response.employee.EmployeeLeaveResponse;
import com.fs.ps.app.domain.model.EmployeeLeaveTransactionModel;
import com.fs.ps.app.domain.repository.reactive.hrms.IEmployeeLeaveTransactionCrudRepository;
import com.fs.ps.app.domain.repository.service.EmployeeLeaveTransactionRepositoryService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import reactor.core.publisher.Mono;

/**
 * The leave sync from the HR stand-in (stubs/HrStub.java) into the leave table.
 */
class LeaveSyncTest extends IntegrationTest {

    @Autowired
    private EmployeeIntegrationService employeeIntegrationService;

    @Autowired
    private EmployeeLeaveTransactionRepositoryService employeeLeaveTransactionRepositoryService;

    @Autowired
    private IEmployeeLeaveTransactionCrudRepository employeeLeaveTransactionCrudRepository;

    /**
     * Builds one source record whose id and leaveTransactionId are the same number, with
     * appliedDate as the epoch milliseconds of now.
     */
    private static String transaction(long leaveTransactionId, String status) {
        return "{\"id\":" + leaveTransactionId + ",\"employeeCode\":\"E1\",\"status\":\"" + status
                + "\",\"numberOfDays\":1.0,\"leaveTransactionId\":" + leaveTransactionId
                + ",\"appliedDate\":" + System.currentTimeMillis() + "}";
    }

    private Map<Long, EmployeeLeaveTransactionModel> syncAndWait(Path file, List<Long> ids, int expectedRows, String... transactions) throws Exception {
        Files.writeString(file, "[" + String.join(",", transactions) + "]");
        // The sync's outcome is not awaited here, hence the fixed 1500 ms delay before the rows
        // are read.
        employeeIntegrationService.updateLeaveTransactions(LocalDateTime.now().minusDays(1));
        List<EmployeeLeaveTransactionModel> rows = Mono.delay(Duration.ofMillis(1500))
                .then(employeeLeaveTransactionRepositoryService.findAllByLeaveTransactionId(ids).collectList()).block();
        assertEquals(expectedRows, rows.size());
        // Keyed by source transaction id; toMap throws on duplicate keys, so two rows for one
        // transaction also fail the round.
        return rows.stream().collect(Collectors.toMap(EmployeeLeaveTransactionModel::getLeaveTransactionId, row -> row));
    }

    @Test
    void syncInsertsKeptStatusesThenUpdatesChangedOne() throws Exception {
        Path file = Files.createTempFile("leaves", ".json");
        startStub("HrStub", "18093", file.toString());
        long base = System.nanoTime();
        List<Long> ids = Stream.of(base, base + 1, base + 2, base + 3).toList();
        // Of these three statuses only Final Acceptance and Cancelled produce rows, so 2 rows are
        // expected and the Applied one (base + 2) is absent.
        Map<Long, EmployeeLeaveTransactionModel> first = syncAndWait(file, ids, 2, transaction(base, "Final Acceptance"),
                transaction(base + 1, "Cancelled"), transaction(base + 2, "Applied"));
        assertFalse(first.containsKey(base + 2));

        // Second round: base moves to Cancelled, base + 1 stays the same, and base + 3 arrives as
        // Final Acceptance, which gives 3 rows.
        Map<Long, EmployeeLeaveTransactionModel> second = syncAndWait(file, ids, 3, transaction(base, "Cancelled"),
                transaction(base + 1, "Cancelled"), transaction(base + 2, "Applied"), transaction(base + 3, "Final Acceptance"));
        assertEquals("Cancelled", second.get(base).getStatus());
        assertEquals(Boolean.FALSE, second.get(base).getSync());
        // The same primary key shows that the status change updated the existing row rather than
        // inserting a second one.
        assertEquals(first.get(base).getId(), second.get(base).getId());
        // Equality over all fields, from Lombok @Data, shows the unchanged transaction came
        // through with every value as before.
        assertEquals(first.get(base + 1), second.get(base + 1));

        List<Long> listed = employeeIntegrationService.getAllLeaves().map(EmployeeLeaveResponse::getLeaveTransactionId).collectList().block();
        // base + 2 is left out because it was never stored.
        assertTrue(listed.containsAll(List.of(base, base + 1, base + 3)));
    }

    @Test
    void findByIdsMatchesLeaveTransactionIdNotPrimaryKeyAndRemoveByIdDeletesTheRow() {
        long leaveTransactionId = System.nanoTime();
        EmployeeLeaveTransactionModel saved = employeeLeaveTransactionRepositoryService.save(EmployeeLeaveTransactionModel.builder()
                .employeeCode("E2").status("Cancelled").leaveTransactionId(leaveTransactionId).build()).block();
        // Looking up by the source id must return exactly the saved row's primary key.
        assertEquals(List.of(saved.getId()), employeeLeaveTransactionRepositoryService
                .findAllByLeaveTransactionId(List.of(leaveTransactionId)).map(EmployeeLeaveTransactionModel::getId).collectList().block());
        // A lookup with the primary key's value must not return the row, which shows the lookup
        // matches on leaveTransactionId.
        assertTrue(employeeLeaveTransactionRepositoryService.findAllByLeaveTransactionId(List.of(saved.getId()))
                .collectList().block().stream().noneMatch(row -> row.getId().equals(saved.getId())));
        employeeLeaveTransactionCrudRepository.removeById(saved.getId()).block();
        assertFalse(employeeLeaveTransactionCrudRepository.existsById(saved.getId()).block());
    }
}
