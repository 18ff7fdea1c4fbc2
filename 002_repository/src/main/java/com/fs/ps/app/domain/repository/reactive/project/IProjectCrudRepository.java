/*
 * Provides plain reactive CRUD on ProjectModel keyed by a Long id, with no extra queries declared.
 */
package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.ProjectModel;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IProjectCrudRepository extends ReactiveCrudRepository<ProjectModel, Long> {

}
