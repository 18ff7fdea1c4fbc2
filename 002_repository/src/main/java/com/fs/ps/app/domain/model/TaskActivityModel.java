/*
 * Maps one row of fs_task_activity: minutes an employee logged against a task on a given date,
 * with a billable flag; rows are queried by task or by employees and date range.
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
@Table("fs_task_activity")
public class TaskActivityModel {
    @Id
    private Long id;
    private Long taskId;
    private Long employeeId;
    private String name;
    private Timestamp activityDate;
    private Integer minutes;
    private Boolean billable;
}
