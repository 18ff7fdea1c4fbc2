/*
 * Hands purchase order lookups by salesforceId, saves and full listings to the repository without
 * adding timestamps or guards; lastModifiedDate is stored exactly as the caller sets it.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.PurchaseOrderModel;
import com.fs.ps.app.domain.repository.reactive.project.IPurchaseOrderCrudRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class PurchaseOrderRepositoryService extends BaseRepositoryService {

    @Autowired
    private IPurchaseOrderCrudRepository purchaseOrderCrudRepository;

    /**
     * Returns only the first row when several orders share a salesforceId, and an empty Mono when
     * none does.
     */
    public Mono<PurchaseOrderModel> findBySalesforceId(String salesforceId) {
        return purchaseOrderCrudRepository.findFirstBySalesforceId(salesforceId);
    }

    public Mono<PurchaseOrderModel> save(PurchaseOrderModel purchaseOrderModel) {
        return purchaseOrderCrudRepository.save(purchaseOrderModel);
    }

    public Flux<PurchaseOrderModel> findAll() {
        return purchaseOrderCrudRepository.findAll();
    }
}
