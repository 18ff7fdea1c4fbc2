/*
 * Finds the schedules due at a given time and saves schedule changes.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.ScheduleModel;
import com.fs.ps.app.domain.repository.reactive.system.IScheduleCrudRepository;

import java.sql.Timestamp;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class ScheduleRepositoryService extends BaseRepositoryService {

    @Autowired
    private IScheduleCrudRepository scheduleCrudRepository;

    /**
     * now is converted to LocalDateTime to match the query parameter. A null now fails here with
     * an exception before any query is built.
     */
    public Flux<ScheduleModel> findDue(Timestamp now) {
        return scheduleCrudRepository.findDue(now.toLocalDateTime());
    }

    /**
     * Persists changes such as a recomputed nextRun or the deleted flag.
     */
    public Mono<ScheduleModel> save(ScheduleModel scheduleModel) {
        return scheduleCrudRepository.save(scheduleModel);
    }
}
