/*
 * Looks up and saves projects. On save it sets createdDate to the current time only when it is
 * still null, so an existing creation time is kept on updates.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.ProjectModel;
import com.fs.ps.app.domain.repository.reactive.project.IProjectCrudRepository;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class ProjectRepositoryService extends BaseRepositoryService {

    @Autowired
    private IProjectCrudRepository projectCrudRepository;

    /**
     * Unlike EmployeeRepositoryService.findById, this method does not guard against a null id.
     */
    public Mono<ProjectModel> findById(Long id) {
        return projectCrudRepository.findById(id);
    }

    public Mono<ProjectModel> save(ProjectModel projectModel) {
        if (Objects.isNull(projectModel.getCreatedDate())) {
            projectModel.setCreatedDate(now());
        }
        return projectCrudRepository.save(projectModel);
    }
}
