/*
 * Port for duplicating a project by its id.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.domain.model.ProjectModel;

import reactor.core.publisher.Mono;

public interface IProjectService {

    public Mono<ProjectModel> duplicate(Long projectId);
}
