/*
 * Duplicates a stored project as a new saved project.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.port.IProjectService;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.model.ProjectModel;
import com.fs.ps.app.domain.repository.service.ProjectRepositoryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;

@Service
public class ProjectService implements IProjectService {

    @Autowired
    private ProjectRepositoryService projectRepositoryService;

    @Override
    public Mono<ProjectModel> duplicate(Long projectId) {
        // A missing id fails with NotFoundException. The copy keeps every field except id and
        // createdDate, which are cleared before save. Only the project itself is saved, not its
        // tasks.
        return projectRepositoryService.findById(projectId)
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)))
                .flatMap(project -> projectRepositoryService.save(project.toBuilder().id(null).createdDate(null).build()));
    }
}
