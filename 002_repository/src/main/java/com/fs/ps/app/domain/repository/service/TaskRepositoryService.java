/*
 * Reads and saves tasks and looks them up by id or by project; save sets createdDate to the
 * current time only when it is null.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.TaskModel;
import com.fs.ps.app.domain.repository.reactive.project.ITaskCrudRepository;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class TaskRepositoryService extends BaseRepositoryService {

    @Autowired
    private ITaskCrudRepository taskCrudRepository;

    public Mono<TaskModel> findById(Long id) {
        return taskCrudRepository.findById(id);
    }

    /**
     * The model is changed in place before the save, so the caller sees the filled createdDate; an
     * existing value is never overwritten.
     */
    public Mono<TaskModel> save(TaskModel taskModel) {
        if (Objects.isNull(taskModel.getCreatedDate())) {
            taskModel.setCreatedDate(now());
        }
        return taskCrudRepository.save(taskModel);
    }

    public Flux<TaskModel> findByProjectId(Long projectId) {
        return taskCrudRepository.findAllByProjectId(projectId);
    }
}
