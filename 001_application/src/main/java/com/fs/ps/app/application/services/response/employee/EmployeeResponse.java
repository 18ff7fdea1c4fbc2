/*
 * Employee data returned to clients. Raw ids of team, role and related employees sit beside
 * resolved UserTeamDetails, UserAccessDetails and EmployeeDetails objects. toBuilder lets a caller
 * copy a response with some fields changed. The nested classes are small payloads for related
 * data.
 */
package com.fs.ps.app.application.services.response.employee;

import com.fs.ps.app.domain.model.EmployeeModel;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class EmployeeResponse {
    private Long id;
    private String name;
    private String email;
    private Boolean active;
    private Boolean deviceAppEnabled;
    private Boolean deviceRegistered;
    private Boolean appLoginDisabled;
    private Long userTeamId;
    private Long userRole;
    private String gender;
    private String qualification;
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
    private String empType;
    private LocalDateTime dateOfJoin;
    private LocalDateTime exitDate;
    private LocalDateTime dateOfBirth;
    private String primarySkill;
    private List<String> additionalSkills;
    private EmployeeModel.Skills skills;
    private List<String> domains;
    private List<String> certifications;
    private List<String> serviceLines;
    private String primaryClient;
    private String serviceCategory;
    private Long managerId;
    private Long deptLeadId;
    private Long lobHeadId;
    private Set<Long> additionalUserTeamIds;
    /**
     * Change history as a list of property maps.
     */
    private List<Map<String, Object>> history;
    private UserTeamDetails defaultUserTeamDetails;
    private List<UserTeamDetails> additionalUserTeamDetails;
    /**
     * Compact details of the employees referenced by managerId, lobHeadId and deptLeadId.
     */
    private EmployeeDetails managerDetails;
    private EmployeeDetails lobHeadDetails;
    private EmployeeDetails departmentLeadDetails;
    private UserAccessDetails userAccessDetails;

    /**
     * Yes or no result held as a nullable Boolean.
     */
    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class EmployeeSuccessResponse {
        private Boolean success;
    }

    /**
     * One attendance mark for an employee in a team, with the date kept as text.
     */
    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class EmployeeAttendanceResponse {
        private Long id;
        private Long employeeId;
        private Long userTeamId;
        private String markDate;
    }

    /**
     * Id and name of a team, used for both the default team and the additional teams.
     */
    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class UserTeamDetails {
        private Long id;
        private String name;
    }

    /**
     * Id and name pair held in userAccessDetails.
     */
    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class UserAccessDetails {
        private Long id;
        private String name;
    }

    /**
     * Compact view of a related employee, including active state, team and skills.
     */
    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class EmployeeDetails {
        private Long id;
        private String name;
        private Boolean active;
        private Long userTeamId;
        private String primarySkill;
        private EmployeeModel.Skills skills;
    }

    /**
     * One module setting of a role. ApplicationConfigService reads these from a stored JSON array,
     * so value may hold any JSON type.
     */
    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ModuleConfigValue {
        private String name;
        private Object value;
    }
}
