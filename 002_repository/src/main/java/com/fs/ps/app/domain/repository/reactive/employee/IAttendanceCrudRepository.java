/*
 * Reads fs_attendance rows, ordered by mark_time, for one employee or for a set of user teams
 * within a time window. SQL BETWEEN includes both the from and the to instant.
 */
package com.fs.ps.app.domain.repository.reactive.employee;

import com.fs.ps.app.domain.model.AttendanceModel;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.r2dbc.repository.Query;

import reactor.core.publisher.Flux;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IAttendanceCrudRepository extends ReactiveCrudRepository<AttendanceModel, Long> {

    @Query("SELECT * FROM fs_attendance WHERE employee_id = :employeeId AND mark_time BETWEEN :from AND :to ORDER BY mark_time")
    Flux<AttendanceModel> findAttendance(Long employeeId, LocalDateTime from, LocalDateTime to);

    /**
     * The list is expanded into the IN clause; EmployeeRepositoryService skips this query when the
     * list is null or empty.
     */
    @Query("SELECT * FROM fs_attendance WHERE user_team_id IN (:userTeamIds) AND mark_time BETWEEN :from AND :to ORDER BY mark_time")
    Flux<AttendanceModel> findAttendanceByTeams(List<Long> userTeamIds, LocalDateTime from, LocalDateTime to);
}
