/*
 * Reads and saves task activities by id, by task, or for a group of employees in a date window.
 * The Timestamp bounds are converted to LocalDateTime for the query.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.TaskActivityModel;
import com.fs.ps.app.domain.repository.reactive.project.ITaskActivityCrudRepository;

import java.sql.Timestamp;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class TaskActivityRepositoryService extends BaseRepositoryService {

    @Autowired
    private ITaskActivityCrudRepository taskActivityCrudRepository;

    public Mono<TaskActivityModel> findById(Long id) {
        return taskActivityCrudRepository.findById(id);
    }

    public Mono<TaskActivityModel> save(TaskActivityModel taskActivityModel) {
        return taskActivityCrudRepository.save(taskActivityModel);
    }

    public Flux<TaskActivityModel> findByTaskId(Long taskId) {
        return taskActivityCrudRepository.findAllByTaskId(taskId);
    }

    /**
     * A null or empty employee list returns empty without a query. Otherwise from and to must not
     * be null, and both bounds are inclusive: from 09:00 to 17:00 includes an activity dated
     * exactly 17:00.
     */
    public Flux<TaskActivityModel> findByEmployeeIdsAndDate(List<Long> employeeIds, Timestamp from, Timestamp to) {
        return isEmpty(employeeIds) ? Flux.empty()
                : taskActivityCrudRepository.findByEmployeeIdsAndDate(employeeIds, from.toLocalDateTime(), to.toLocalDateTime());
    }
}
