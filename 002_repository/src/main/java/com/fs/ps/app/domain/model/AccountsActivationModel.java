/*
 * Maps a row of fs_accounts_activation: an identifier and key issued to an employee, with an
 * expired flag that is false on a new instance. The key is stored in the activation_key column.
 */
package com.fs.ps.app.domain.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;
import org.springframework.data.relational.core.mapping.Column;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
@Table("fs_accounts_activation")
public class AccountsActivationModel {
    @Id
    private Long id;
    private Long employeeId;
    private String identifier;
    @Column("activation_key")
    private String key;
    private boolean expired;
}
