/*
 * Imports purchase orders from Salesforce into the repository for one user team, skipping orders
 * already stored.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.port.IPurchaseOrderService;
import com.fs.ps.app.domain.model.PurchaseOrderModel;
import com.fs.ps.app.domain.repository.service.PurchaseOrderRepositoryService;
import com.fs.ps.app.salesforce.SalesforceRestClient;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;

@Service
public class PurchaseOrderService implements IPurchaseOrderService {

    @Autowired
    private SalesforceRestClient salesforceRestClient;

    @Autowired
    private PurchaseOrderRepositoryService purchaseOrderRepositoryService;

    /** Stores the orders changed since the time that are not stored yet. */
    @Override
    public Flux<PurchaseOrderModel> createSalesForcePurchaseOrders(LocalDateTime from, Long userTeamId) {
        // Each order is looked up by its Salesforce id, and found ones are dropped. Saves run one
        // after another in fetch order, each with id cleared and the caller's team id set. The
        // Flux emits the saved orders.
        return salesforceRestClient.getPurchaseOrders(from)
                .filterWhen(order -> purchaseOrderRepositoryService.findBySalesforceId(order.getSalesforceId()).hasElement().map(found -> !found))
                .concatMap(order -> purchaseOrderRepositoryService.save(order.toBuilder().id(null).userTeamId(userTeamId).build()));
    }
}
