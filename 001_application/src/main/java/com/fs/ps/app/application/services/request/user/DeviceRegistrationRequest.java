/*
 * Pairs a device id with a user id.
 */
package com.fs.ps.app.application.services.request.user;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DeviceRegistrationRequest {
    private Long userId;
    private String deviceId;
}
