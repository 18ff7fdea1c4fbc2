/*
 * Maps a row of fs_attendance: the time at which an employee of a given team was marked.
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
@Table("fs_attendance")
public class AttendanceModel {
    @Id
    private Long id;
    private Long employeeId;
    private Long userTeamId;
    private Timestamp markTime;
}
