package com.fs.ps.app.application.services.request.user;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder
@NoArgsConstructor
@AllArgsConstructor
public class AuthRequest {
    private String email;
    /** The password for FS, the ID token for MS. */
    private String password;
    private LoginType type;

    public enum LoginType { FS, MS, MD }
}
