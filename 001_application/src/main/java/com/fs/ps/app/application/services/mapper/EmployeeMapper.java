/*
 * Converts employee data between the incoming request, the domain model and the outgoing response,
 * and turns team, role and employee ids into short name records through the repository service.
 * Responses are layered: mapMinimum builds the core fields, mapBasic adds organisational fields
 * and hands the result with the model to the inherited map, and map(EmployeeModel) adds dates,
 * reporting ids, extra team ids and history on top. Skills come from the structured Skills object
 * when present, otherwise they are rebuilt from the legacy comma-separated primary and additional
 * strings. The id lookups return Mono or Flux values that fall back to an "Unknown" placeholder
 * when no record is found. The class also serializes device info to JSON and encrypts employee or
 * access-control JSON with a caller-supplied key.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.request.employee.EmployeeRequest;
import com.fs.ps.app.application.services.request.user.DeviceRegistrationRequest;
import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import com.fs.ps.app.application.services.response.employee.EmployeeResponse.ModuleConfigValue;
import com.fs.ps.app.common.security.PasswordUtil;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.common.util.StringUtils;
import com.fs.ps.app.domain.model.AttendanceModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.model.EmployeeModel.DeviceInfo;
import com.fs.ps.app.domain.model.EmployeeModel.Skills;
import com.fs.ps.app.domain.model.EmployeeModel.Skills.Skill;
import com.fs.ps.app.domain.repository.service.EmployeeRepositoryService;
import com.fs.ps.app.domain.repository.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class EmployeeMapper extends BaseMapper {
    /**
     * Used only by the id-lookup methods; jsonUtils below handles device info, history and the
     * JSON fed to encryption.
     */
    @Autowired
    private EmployeeRepositoryService employeeRepositoryService;

    @Autowired
    private JsonUtils jsonUtils;

    /**
     * A new employee always starts with deleted set to false before the request fields are copied
     * in.
     */
    public EmployeeModel map(EmployeeRequest employeeRequest) {
        EmployeeModel employeeModel = EmployeeModel.builder().deleted(false).build();
        return map(employeeModel, employeeRequest);
    }

    /**
     * Overwrites the given model's fields from the request, including id, then passes the built
     * model and the request to the inherited map and casts the result back. A null email throws
     * NullPointerException because it is lowercased. The request's user role is stored as
     * userAccessId, the reverse of what mapBasic does. Domains, certifications, service lines and
     * extra team ids are flattened into comma-separated strings by the inherited helpers.
     */
    public EmployeeModel map(EmployeeModel employeeModel, EmployeeRequest employeeRequest) {
        return (EmployeeModel) super.map(employeeModel
                            .toBuilder()
                            .id(employeeRequest.getId())
                            .name(employeeRequest.getName())
                            .appLoginDisabled(employeeRequest.getAppLoginDisabled())
                            .deviceAppEnabled(employeeRequest.getDeviceAppEnabled())
                            .email(employeeRequest.getEmail().toLowerCase())
                            .userTeamId(employeeRequest.getUserTeamId())
                            .userAccessId(employeeRequest.getUserRole())
                            .gender(employeeRequest.getGender())
                            .qualification(employeeRequest.getQualification())
                            .dob(DateUtils.toTimeStamp(employeeRequest.getDateOfBirth()))
                            .designation(employeeRequest.getDesignation())
                            .mobileNumber(employeeRequest.getMobileNumber())
                            .empCode(employeeRequest.getEmpCode())
                            .testUser(employeeRequest.getTestUser())
                            .division(employeeRequest.getDivision())
                            .department(employeeRequest.getDepartment())
                            .subDepartment(employeeRequest.getSubDepartment())
                            .location(employeeRequest.getLocation())
                            .band(employeeRequest.getBand())
                            .grade(employeeRequest.getGrade())
                            .dateOfJoin(DateUtils.toTimeStamp(employeeRequest.getDateOfJoin()))
                            .empType(employeeRequest.getEmpType())
                            .skills(employeeRequest.getSkills())
                            .domains(convertListToCommaSeparatedString(employeeRequest.getDomains()))
                            .certifications(convertListToCommaSeparatedString(employeeRequest.getCertifications()))
                            .primaryClient(employeeRequest.getPrimaryClient())
                            .serviceCategory(employeeRequest.getServiceCategory())
                            .serviceLines(convertListToCommaSeparatedString(employeeRequest.getServiceLines()))
                            .additionalUserTeamIds(convertLongSetToCommaSeparatedString(employeeRequest.getAdditionalUserTeamIds()))
                            .managerId(employeeRequest.getManagerId())
                            .deptLeadId(employeeRequest.getDeptLeadId())
                            .lobHeadId(employeeRequest.getLobHeadId())
                            .build(),employeeRequest);
    }

    /**
     * Core response; the three skill fields prefer the structured Skills and fall back to the
     * legacy strings.
     */
    public EmployeeResponse mapMinimum(EmployeeModel employeeModel) {
        return EmployeeResponse
                .builder()
                .id(employeeModel.getId())
                .primarySkill(getPrimarySkill(employeeModel.getPrimarySkill(), employeeModel.getSkills()))
                .additionalSkills(getAdditionalSkills(employeeModel.getAdditionalSkills(),employeeModel.getSkills()))
                .serviceLines(convertCommaStringToList(employeeModel.getServiceLines()))
                .designation(employeeModel.getDesignation())
                .name(employeeModel.getName())
                .active(employeeModel.getActive())
                .deviceAppEnabled(employeeModel.getDeviceAppEnabled())
                .deviceRegistered(employeeModel.getDeviceRegistered())
                .appLoginDisabled(employeeModel.getAppLoginDisabled())
                .email(employeeModel.getEmail())
                .userTeamId(employeeModel.getUserTeamId())
                .gender(employeeModel.getGender())
                .skills(getSkills(employeeModel.getSkills(),employeeModel.getPrimarySkill(),employeeModel.getAdditionalSkills()))
                .domains(convertCommaStringToList(employeeModel.getDomains()))
                .certifications(convertCommaStringToList(employeeModel.getCertifications()))
                .build();
    }

    /**
     * Only a non-null structured additional-skills list triggers the structured path; then the
     * secondary and tertiary names are appended in that order when not blank. For example
     * additional [Java, SQL], secondary Go and blank tertiary give [Java, SQL, Go]. If Skills
     * exists but its additional list is null, secondary and tertiary are ignored and the legacy
     * string is used; null comes back when that is blank too.
     */
    private List<String> getAdditionalSkills(String additionalSkills, Skills skills) {
        if(Objects.nonNull(skills) && Objects.nonNull(skills.getAdditionalSkills())) {
            // Wrapped in a new ArrayList because Collectors.toList makes no promise that its list
            // accepts further adds.
            List<String> newAdditionalSkills =  new ArrayList<>(skills.getAdditionalSkills().stream().map(Skill::getName).collect(Collectors.toList()));
            if(Objects.nonNull(skills.getSecondarySkill()) && StringUtils.isNoneBlank(skills.getSecondarySkill().getName())) {
                newAdditionalSkills.add(skills.getSecondarySkill().getName());
            }
            if(Objects.nonNull(skills.getTertiarySkill()) && StringUtils.isNoneBlank(skills.getTertiarySkill().getName())) {
                newAdditionalSkills.add(skills.getTertiarySkill().getName());
            }
            return newAdditionalSkills;
        }
        else if(StringUtils.isNoneBlank(additionalSkills)) {
            return convertCommaStringToList(additionalSkills);
        }
        return null;

    }

    /**
     * Records the device id with the current time as registration date and returns it as a JSON
     * string.
     */
    public String getDeviceInfo(DeviceRegistrationRequest deviceRegistrationRequest) {
        return jsonUtils.convert(DeviceInfo.builder()
                        .deviceId(deviceRegistrationRequest.getDeviceId())
                        .registeredDate(DateUtils.toLocalDateTime(new Date()))
                .build());
    }

    /**
     * Parses the JSON produced by the method above back into DeviceInfo.
     */
    public DeviceInfo getDeviceInfo(String deviceInfo) {
        return jsonUtils.convert(deviceInfo,DeviceInfo.class);
    }

    /**
     * A non-blank structured primary skill name wins; otherwise the legacy string is used if not
     * blank, else null.
     */
    private String getPrimarySkill(String primarySkill, Skills skills) {
        if(Objects.nonNull(skills) && Objects.nonNull(skills.getPrimarySkill()) && StringUtils.isNoneBlank(skills.getPrimarySkill().getName())) {
            return skills.getPrimarySkill().getName();
        }
        else if(StringUtils.isNoneBlank(primarySkill)) {
            return primarySkill;
        }
        return null;
    }

    /**
     * Starts from mapMinimum, sets the three skill fields again with the same values, and maps
     * userAccessId out as userRole; the built response and the model then go through the inherited
     * map.
     */
    public EmployeeResponse mapBasic(EmployeeModel employeeModel) {
        return (EmployeeResponse) super.map(mapMinimum(employeeModel)
                         .toBuilder()
                         .primarySkill(getPrimarySkill(employeeModel.getPrimarySkill(), employeeModel.getSkills()))
                         .additionalSkills(getAdditionalSkills(employeeModel.getAdditionalSkills(), employeeModel.getSkills()))
                         .skills(getSkills(employeeModel.getSkills(),employeeModel.getPrimarySkill(),employeeModel.getAdditionalSkills()))
                         .primaryClient(employeeModel.getPrimaryClient())
                         .serviceCategory(employeeModel.getServiceCategory())
                         .userRole(employeeModel.getUserAccessId())
                         .managerId(employeeModel.getManagerId())
                         .email(employeeModel.getEmail())
                         .qualification(employeeModel.getQualification())
                         .empCode(employeeModel.getEmpCode())
                         .testUser(employeeModel.getTestUser())
                         .division(employeeModel.getDivision())
                         .department(employeeModel.getDepartment())
                         .subDepartment(employeeModel.getSubDepartment())
                         .location(employeeModel.getLocation())
                         .band(employeeModel.getBand())
                         .grade(employeeModel.getGrade())
                         .build(), employeeModel);
    }

    /**
     * Full response: mapBasic plus dates converted to LocalDateTime, reporting-line ids, the extra
     * team ids parsed back from their comma string, and history parsed from JSON into a list of
     * maps.
     */
    public EmployeeResponse map(EmployeeModel employeeModel) {
        return mapBasic(employeeModel)
                .toBuilder()
                .dateOfJoin(DateUtils.toLocalDateTime(employeeModel.getDateOfJoin()))
                .empType(employeeModel.getEmpType())
                .exitDate(DateUtils.toLocalDateTime(employeeModel.getExitDate()))
                .mobileNumber(employeeModel.getMobileNumber())
                .dateOfBirth(DateUtils.toLocalDateTime(employeeModel.getDob()))
                .managerId(employeeModel.getManagerId())
                .deptLeadId(employeeModel.getDeptLeadId())
                .lobHeadId(employeeModel.getLobHeadId())
                .additionalUserTeamIds(convertCommaStringToLongSet(employeeModel.getAdditionalUserTeamIds()))
                .history(jsonUtils.convertStringToListOfMap(employeeModel.getHistory()))
                .build();
    }

    /**
     * The flag is not read; every call gives the same result as map(EmployeeModel).
     */
    public EmployeeResponse map(EmployeeModel employeeModel, boolean isFull) {
        return map(employeeModel);
    }

    /**
     * Looks up the team config with the second argument true; when nothing is found the result is
     * a placeholder holding the requested id and the name "Unknown". The id is passed on as given,
     * with no null check.
     */
    public Mono<EmployeeResponse.UserTeamDetails> mapUserTeamDetail(Long userTeamId) {
        return employeeRepositoryService.findAppConfigById(userTeamId,true)
                .flatMap(appConfigModel -> Mono.just(EmployeeResponse.UserTeamDetails.builder()
                        .id(appConfigModel.getId())
                        .name(appConfigModel.getName())
                        .build()))
                .switchIfEmpty(Mono.just(EmployeeResponse.UserTeamDetails.builder()
                        .id(userTeamId)
                        .name("Unknown")
                        .build()));
    }

    public Mono<EmployeeResponse.UserAccessDetails> mapUserRoleDetail(Long userRoleId) {
        // Same lookup for a role, except a null id yields an empty Mono rather than a placeholder.
        return Objects.nonNull(userRoleId) ? employeeRepositoryService.findAppConfigById(userRoleId,true)
                .flatMap(appConfigModel -> Mono.just(EmployeeResponse.UserAccessDetails.builder()
                        .id(appConfigModel.getId())
                        .name(appConfigModel.getName())
                        .build()))
                .switchIfEmpty(Mono.just(EmployeeResponse.UserAccessDetails.builder()
                        .id(userRoleId)
                        .name("Unknown")
                        .build())) : Mono.empty();
    }

    /**
     * A null set and an empty set both produce an empty Flux.
     */
    public Flux<EmployeeResponse.UserTeamDetails> mapUserTeamDetails(Set<Long> userTeamsIds) {
        if(Objects.nonNull(userTeamsIds)) {
            List<Mono<EmployeeResponse.UserTeamDetails>> userTeamsList = userTeamsIds
                    .stream()
                    .map(this::mapUserTeamDetail)
                    .collect(Collectors.toList());
            // concat subscribes to the lookups one after another, so results follow the set's
            // iteration order.
            return Flux.concat(userTeamsList);
        }
        return Flux.empty();
    }

    /**
     * One lookup per id, run in turn by concat; a null set gives an empty Flux.
     */
    public Flux<EmployeeResponse.EmployeeDetails> mapEmployeeDetails(Set<Long> employeeIds) {
        if(Objects.nonNull(employeeIds)) {
            List<Mono<EmployeeResponse.EmployeeDetails>> employeeMonoList = employeeIds
                    .stream()
                    .map(this::mapEmployeeDetail)
                    .collect(Collectors.toList());
            return Flux.concat(employeeMonoList);
        }
        return Flux.empty();
    }

    /**
     * A found employee gives id, name, active flag, team and resolved skills; a missing one gives
     * an "Unknown" placeholder with only the id; a null id gives an empty Mono.
     */
    public Mono<EmployeeResponse.EmployeeDetails> mapEmployeeDetail(Long employeeId) {
        if(Objects.nonNull(employeeId)) {
            return employeeRepositoryService.findById(employeeId)
                    .flatMap(employeeModel -> Mono.just(EmployeeResponse.EmployeeDetails.builder()
                            .id(employeeModel.getId())
                            .name(employeeModel.getName())
                            .active(employeeModel.getActive())
                            .userTeamId(employeeModel.getUserTeamId())
                            .primarySkill(getPrimarySkill(employeeModel.getPrimarySkill(), employeeModel.getSkills()))
                            .skills(getSkills(employeeModel.getSkills(),employeeModel.getPrimarySkill(),employeeModel.getAdditionalSkills()))
                            .build()))
                    .switchIfEmpty(Mono.just(EmployeeResponse.EmployeeDetails.builder()
                            .id(employeeId)
                            .name("Unknown")
                            .build()));
        }
        return Mono.empty();
    }


    // Falls back to the legacy comma-separated skill fields when no structured skills are stored
    private Skills getSkills(Skills skills, String oldPrimarySkill,String oldAdditionalSkills) {
        // Stored structured skills are returned as they are. Otherwise every rebuilt skill gets
        // level BASIC: a primary "Java" with a blank additional string gives a Skills holding only
        // a BASIC primary skill Java, and when both strings are blank the result is null.
        if(Objects.nonNull(skills)) {
            return skills;
        } else {
            Skills newSkills=null;
            if(StringUtils.isNoneBlank(oldPrimarySkill)) {
                newSkills = Skills.builder()
                        .primarySkill(Skill.builder()
                                .name(oldPrimarySkill)
                                .level(Skill.Level.BASIC)
                                .build())
                        .build();
            }
            if(StringUtils.isNoneBlank(oldAdditionalSkills)) {
                // Optional turns a null list from convertCommaStringToList into an empty one, so
                // the stream always has a source.
                List<Skill> additionalSkills = StringUtils.isNoneBlank(oldAdditionalSkills) ? Optional.ofNullable(convertCommaStringToList(oldAdditionalSkills))
                        .orElse(Collections.emptyList())
                        .stream()
                        .map(adSkill -> Skill.builder()
                                .name(adSkill)
                                .level(Skill.Level.BASIC)
                                .build()).collect(Collectors.toList()) : null;
                // Creates an empty Skills when only additional skills exist, so toBuilder below
                // has an object to copy.
                if(Objects.isNull(newSkills)) {
                    newSkills = Skills.builder().build();
                }
                newSkills = newSkills.toBuilder().additionalSkills(additionalSkills).build();
            }
            return newSkills;
        }
    }


    /**
     * Each model gets the full map(EmployeeModel) treatment.
     */
    public Flux<EmployeeResponse> map(Flux<EmployeeModel> employeeModel) {
        return employeeModel.flatMap(employee -> Mono.just(map(employee)));
    }

    /**
     * The mark time is turned into a date string; only id, employee, date and team are carried.
     */
    public EmployeeResponse.EmployeeAttendanceResponse mapAttendance(AttendanceModel attendanceModel) {
        return EmployeeResponse.EmployeeAttendanceResponse.builder()
                .id(attendanceModel.getId())
                .employeeId(attendanceModel.getEmployeeId())
                .markDate(DateUtils.toStringDate(attendanceModel.getMarkTime()))
                .userTeamId(attendanceModel.getUserTeamId())
                .build();

    }

    /**
     * Serializes the response to JSON and encrypts it with the given key; a null response gives
     * null, not an encrypted empty value.
     */
    public String getEncryptedEmployee(EmployeeResponse employeeResponse,String key) {
        if(Objects.nonNull(employeeResponse))
            return PasswordUtil.encryptString(jsonUtils.convert(employeeResponse),key);
        return null;
    }

    /**
     * Builds a name-to-value map before encrypting; Collectors.toMap throws IllegalStateException
     * on a repeated name and NullPointerException on a null value. A null or empty list gives
     * null.
     */
    public String getEncryptedAccessControl(List<ModuleConfigValue> roleConfigList, String key) {
        if(CollectionUtils.isNotEmpty(roleConfigList))
            return PasswordUtil.encryptString(jsonUtils.convert(roleConfigList.stream().collect(Collectors.toMap(ModuleConfigValue::getName,ModuleConfigValue::getValue))),key);
        return null;
    }

}
