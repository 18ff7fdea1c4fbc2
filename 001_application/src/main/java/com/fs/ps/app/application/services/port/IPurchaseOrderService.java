/*
 * Port for importing purchase orders changed since a given time into a user team.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.domain.model.PurchaseOrderModel;

import java.time.LocalDateTime;

import reactor.core.publisher.Flux;

public interface IPurchaseOrderService {

    public Flux<PurchaseOrderModel> createSalesForcePurchaseOrders(LocalDateTime from, Long userTeamId);
}
