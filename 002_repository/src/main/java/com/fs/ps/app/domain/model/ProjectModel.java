/*
 * Maps one row of fs_project, a named project tied to a user team; ProjectRepositoryService.save
 * fills createdDate when it is left null.
 */
package com.fs.ps.app.domain.model;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
@Table("fs_project")
public class ProjectModel {
    @Id
    private Long id;
    private String name;
    private String description;
    private Long userTeamId;
    private Timestamp createdDate;
}
