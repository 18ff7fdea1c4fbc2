/*
 * Employee create-or-update payload. It carries personal, organisational and skill fields, the
 * team and role, and the ids of related employees.
 */
package com.fs.ps.app.application.services.request.employee;

import com.fs.ps.app.domain.model.EmployeeModel;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EmployeeRequest {
    private Long id;
    private String name;
    private Boolean appLoginDisabled;
    private Boolean deviceAppEnabled;
    private String email;
    private Long userTeamId;
    private Long userRole;
    private String gender;
    private String qualification;
    private LocalDateTime dateOfBirth;
    private String designation;
    private String mobileNumber;
    private String empCode;
    private Boolean testUser;
    private String division;
    private String department;
    private String subDepartment;
    private String location;
    private String band;
    private String grade;
    private LocalDateTime dateOfJoin;
    private String empType;
    private EmployeeModel.Skills skills;
    private List<String> domains;
    private List<String> certifications;
    private String primaryClient;
    private String serviceCategory;
    private List<String> serviceLines;
    /**
     * Teams besides userTeamId; as a set, repeated ids collapse into one.
     */
    private Set<Long> additionalUserTeamIds;
    /**
     * Employee ids; the utilization report resolves a stored manager id to that manager's name and
     * e-mail.
     */
    private Long managerId;
    private Long deptLeadId;
    private Long lobHeadId;
    private Long createdBy;
    private Long modifiedBy;
    private LocalDateTime effectiveDate;
}
