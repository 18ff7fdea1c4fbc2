/*
 * Lombok holder of two lists: response objects for health entries, and domain HealthStatusModel
 * rows passed out as they are, with no response type around them.
 */
package com.fs.ps.app.application.services.response.project;

import com.fs.ps.app.domain.model.HealthStatusModel;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SystemHealthStatusResponse {
    private List<HealthStatusResponse> healthStatusResponses;
    private List<HealthStatusModel> serviceStatusResponses;
}
