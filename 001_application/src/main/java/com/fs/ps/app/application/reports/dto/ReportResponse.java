/*
 * Report result: reportType echoes the request, and data is null for every report type except
 * utilization.
 */
package com.fs.ps.app.application.reports.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ReportResponse {
    private String reportType;
    private Object data;
}
