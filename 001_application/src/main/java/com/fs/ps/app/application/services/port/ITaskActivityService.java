/*
 * Port for copying a task activity, under its own task or under another task.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.domain.model.TaskActivityModel;

import reactor.core.publisher.Mono;

public interface ITaskActivityService {

    public Mono<TaskActivityModel> duplicate(Long taskActivityId);

    public Mono<TaskActivityModel> duplicate(Long taskId, Long taskActivityId);
}
