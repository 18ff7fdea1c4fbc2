/*
 * Gives reactive access to task activities: all rows for one task, and rows for a list of
 * employees whose activity_date falls between from and to, both ends included.
 */
package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.TaskActivityModel;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.r2dbc.repository.Query;

import reactor.core.publisher.Flux;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ITaskActivityCrudRepository extends ReactiveCrudRepository<TaskActivityModel, Long> {

    Flux<TaskActivityModel> findAllByTaskId(Long taskId);

    /**
     * There is no ORDER BY, so unlike the attendance queries the rows come back in no guaranteed
     * order.
     */
    @Query("SELECT * FROM fs_task_activity WHERE employee_id IN (:employeeIds) AND activity_date BETWEEN :from AND :to")
    Flux<TaskActivityModel> findByEmployeeIdsAndDate(List<Long> employeeIds, LocalDateTime from, LocalDateTime to);
}
