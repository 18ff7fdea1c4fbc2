/*
 * Port for copying a task into its own project or a given one.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.domain.model.TaskModel;

import reactor.core.publisher.Mono;

public interface ITaskService {

    public Mono<TaskModel> duplicate(Long taskId);

    public Mono<TaskModel> duplicate(Long projectId, Long taskId);
}
