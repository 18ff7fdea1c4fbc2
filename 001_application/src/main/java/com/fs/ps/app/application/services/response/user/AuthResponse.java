/*
 * Lombok holder of a login result: the two tokens, the employee id and record, and two strings
 * that the employee tests decrypt with PasswordUtil using authToken as key.
 */
package com.fs.ps.app.application.services.response.user;

import com.fs.ps.app.application.services.response.employee.EmployeeResponse;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AuthResponse {
    private String authToken;
    private String authRefreshToken;
    private Long employeeId;
    private EmployeeResponse employee;
    private String encryptedEmployee;
    private String accessControl;
}
