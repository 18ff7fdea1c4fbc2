/*
 * Account activation payload naming the user by id and e-mail, with identifier and key values and
 * a registration flag.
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
public class AccountActivationRequest {
    private Long userId;
    private String email;
    private String identifier;
    private String key;
    private boolean registration;
}
