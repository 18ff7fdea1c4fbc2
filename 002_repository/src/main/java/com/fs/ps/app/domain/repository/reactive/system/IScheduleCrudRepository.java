/*
 * Loads the schedules that are due at a given time.
 */
package com.fs.ps.app.domain.repository.reactive.system;

import com.fs.ps.app.domain.model.ScheduleModel;

import java.time.LocalDateTime;

import org.springframework.data.r2dbc.repository.Query;

import reactor.core.publisher.Flux;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IScheduleCrudRepository extends ReactiveCrudRepository<ScheduleModel, Long> {

    /**
     * A null deleted counts as not deleted, and a null next_run counts as due, so a new schedule
     * is returned by the first findDue call. A next_run equal to now also counts as due.
     */
    @Query("SELECT * FROM fs_schedule WHERE (deleted IS NULL OR deleted = false) AND (next_run IS NULL OR next_run <= :now)")
    Flux<ScheduleModel> findDue(LocalDateTime now);
}
