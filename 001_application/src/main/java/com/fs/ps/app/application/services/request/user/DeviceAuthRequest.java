/*
 * Device login request: AuthRequest's fields plus deviceId, which also takes part in equals and
 * hashCode.
 */
package com.fs.ps.app.application.services.request.user;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class DeviceAuthRequest extends AuthRequest {
    private String deviceId;
}
