/*
 * Maps one row of fs_health_status, which holds a host and service name pair, a free-text status
 * and the time the service was last seen.
 */
package com.fs.ps.app.domain.model;

import java.sql.Timestamp;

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
@Table("fs_health_status")
public class HealthStatusModel {
    @Id
    private Long id;
    private String hostName;
    private String serviceName;
    private String status;
    private Timestamp lastSeenTime;
}
