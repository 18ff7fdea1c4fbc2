/*
 * Maps one row of fs_purchase_order, which PurchaseOrderRepositoryService looks up by
 * salesforceId, with poNumber, name, amount, owning user team and last modification time kept
 * alongside.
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
@Table("fs_purchase_order")
public class PurchaseOrderModel {
    @Id
    private Long id;
    private String salesforceId;
    private String poNumber;
    private String name;
    private Double amount;
    private Long userTeamId;
    private Timestamp lastModifiedDate;
}
