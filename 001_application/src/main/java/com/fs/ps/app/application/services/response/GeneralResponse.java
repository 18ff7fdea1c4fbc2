/*
 * Response holding only a success flag, which is false when unset.
 */
package com.fs.ps.app.application.services.response;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class GeneralResponse {
    private boolean success;
}
