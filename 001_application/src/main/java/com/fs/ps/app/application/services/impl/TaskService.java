/*
 * Copies a task into its own project or into a given one. Both public overloads load the task,
 * fail with NotFoundException if it is absent, and share the private save helper.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.port.ITaskService;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.model.TaskModel;
import com.fs.ps.app.domain.repository.service.TaskRepositoryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;

@Service
public class TaskService implements ITaskService {

    @Autowired
    private TaskRepositoryService taskRepositoryService;

    @Override
    public Mono<TaskModel> duplicate(Long taskId) {
        // Keeps the original task's project.
        return taskRepositoryService.findById(taskId)
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)))
                .flatMap(task -> duplicate(task.getProjectId(), task));
    }

    @Override
    public Mono<TaskModel> duplicate(Long projectId, Long taskId) {
        // Both arguments are Long, so order matters: project id first, then task id.
        return taskRepositoryService.findById(taskId)
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)))
                .flatMap(task -> duplicate(projectId, task));
    }

    private Mono<TaskModel> duplicate(Long projectId, TaskModel task) {
        // Clears id and createdDate and sets the project. Only the task row is saved, not its
        // activities.
        return taskRepositoryService.save(task.toBuilder().id(null).projectId(projectId).createdDate(null).build());
    }
}
