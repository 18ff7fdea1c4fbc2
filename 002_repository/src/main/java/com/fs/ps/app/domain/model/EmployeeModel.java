/*
 * Maps one row of fs_employee_model for Spring Data R2DBC, covering login state, device
 * registration, HR profile fields, reporting lines and audit timestamps. Lombok generates the
 * accessors, equals/hashCode, both constructors and a toBuilder copy builder. The nested Skills
 * type is turned into JSON text by the converters in R2dbcConversionConfig. The two login-failure
 * methods change the counter and lock flag only in memory, so the change reaches the database only
 * when the model is saved afterwards through EmployeeRepositoryService.save.
 */
package com.fs.ps.app.domain.model;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;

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
@Table("fs_employee_model")
public class EmployeeModel {
    /**
     * A null id makes a Spring Data save insert a new row, and a set id makes it update that row;
     * this holds for every model here.
     */
    @Id
    private Long id;
    private String name;
    private String email;
    private String password;
    private String hashKey;
    private Boolean active;
    private Boolean deleted;
    private Boolean accountLocked;
    private Integer loginAttemptCount;
    private Timestamp lastLogin;
    private Boolean appLoginDisabled;
    private Boolean deviceAppEnabled;
    private Boolean deviceRegistered;
    /** JSON of {@link DeviceInfo}. */
    private String deviceInfo;
    private Long userTeamId;
    private Long userAccessId;
    private String gender;
    private String qualification;
    private Timestamp dob;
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
    private Timestamp dateOfJoin;
    private Timestamp exitDate;
    private String empType;
    private String primarySkill;
    private String additionalSkills;
    /** Stored as JSON text through the R2DBC custom converters. */
    private Skills skills;
    private String domains;
    private String certifications;
    private String primaryClient;
    private String serviceCategory;
    private String serviceLines;
    private String additionalUserTeamIds;
    private Long managerId;
    private Long deptLeadId;
    private Long lobHeadId;
    /** JSON list of change maps. */
    private String history;
    private Long createdBy;
    private Long modifiedBy;
    private Timestamp createdDate;
    private Timestamp modifiedDate;

    /**
     * Zeroes the counter and clears accountLocked in one call, so resetting failures also unlocks
     * the account.
     */
    public void clearLoginFailureCount() {
        this.loginAttemptCount = 0;
        this.accountLocked = false;
    }

    /**
     * A null count is treated as 0, so the first failure gives 1 instead of a
     * NullPointerException. This method never sets accountLocked, so any lock has to be applied by
     * the caller.
     */
    public void increaseLoginFailureCount() {
        this.loginAttemptCount = (loginAttemptCount == null ? 0 : loginAttemptCount) + 1;
    }

    @Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
    public static class DeviceInfo {
        private String deviceId;
        private LocalDateTime registeredDate;
    }

    @Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
    public static class Skills {
        private Skill primarySkill;
        private Skill secondarySkill;
        private Skill tertiarySkill;
        private List<Skill> additionalSkills;

        @Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
        public static class Skill {
            private String name;
            private Level level;

            public enum Level { BASIC, INTERMEDIATE, EXPERT }
        }
    }
}
