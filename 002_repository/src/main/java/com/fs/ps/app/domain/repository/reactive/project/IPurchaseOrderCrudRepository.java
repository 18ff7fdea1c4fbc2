/*
 * Provides reactive CRUD on purchase orders plus a lookup that returns the first order with a
 * given salesforceId.
 */
package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.PurchaseOrderModel;

import reactor.core.publisher.Mono;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IPurchaseOrderCrudRepository extends ReactiveCrudRepository<PurchaseOrderModel, Long> {

    Mono<PurchaseOrderModel> findFirstBySalesforceId(String salesforceId);
}
