/*
 * Provides reactive CRUD on tasks, plus one derived query that returns every task whose projectId
 * equals the argument.
 */
package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.TaskModel;

import reactor.core.publisher.Flux;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ITaskCrudRepository extends ReactiveCrudRepository<TaskModel, Long> {

    Flux<TaskModel> findAllByProjectId(Long projectId);
}
