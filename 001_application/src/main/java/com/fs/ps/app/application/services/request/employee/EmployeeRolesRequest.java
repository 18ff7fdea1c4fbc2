/*
 * Bulk role change keyed by employee id, with one modifiedBy value shared by all entries.
 */
package com.fs.ps.app.application.services.request.employee;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EmployeeRolesRequest {
    /** Employee id to role id. */
    private Map<Long, Long> userRoles;
    private Long modifiedBy;
}
