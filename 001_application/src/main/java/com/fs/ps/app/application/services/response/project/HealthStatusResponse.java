/*
 * Lombok data holder for one host and service status entry, with accessors, a builder and both
 * constructors generated; every field is a reference type and may be null.
 */
package com.fs.ps.app.application.services.response.project;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class HealthStatusResponse {
    private Long id;
    private String hostName;
    private String serviceName;
    private String status;
    private LocalDateTime lastSeenTime;
    private Long lastSeenInMins;
}
