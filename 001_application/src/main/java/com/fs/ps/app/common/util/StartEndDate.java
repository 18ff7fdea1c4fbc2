/*
 * Lombok pair of range bounds from getStartAndEndDates; both are null for an unknown duration
 * type.
 */
package com.fs.ps.app.common.util;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class StartEndDate {
    private LocalDateTime startDate;
    private LocalDateTime endDate;
}
