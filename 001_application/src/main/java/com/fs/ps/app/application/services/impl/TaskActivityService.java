/*
 * Copies a task activity, either under its own task or under another one. Both overloads load the
 * original first and fail with NotFoundException when it is absent.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.port.ITaskActivityService;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.model.TaskActivityModel;
import com.fs.ps.app.domain.repository.service.TaskActivityRepositoryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;

@Service
public class TaskActivityService implements ITaskActivityService {

    @Autowired
    private TaskActivityRepositoryService taskActivityRepositoryService;

    @Override
    public Mono<TaskActivityModel> duplicate(Long taskActivityId) {
        // The copy keeps every field but id, including its task.
        return taskActivityRepositoryService.findById(taskActivityId)
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)))
                .flatMap(activity -> taskActivityRepositoryService.save(activity.toBuilder().id(null).build()));
    }

    @Override
    public Mono<TaskActivityModel> duplicate(Long taskId, Long taskActivityId) {
        // Same as the one-argument copy but with taskId replaced. The argument order is task id,
        // then activity id, and the target task's existence is not checked here.
        return taskActivityRepositoryService.findById(taskActivityId)
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)))
                .flatMap(activity -> taskActivityRepositoryService.save(activity.toBuilder().id(null).taskId(taskId).build()));
    }
}
