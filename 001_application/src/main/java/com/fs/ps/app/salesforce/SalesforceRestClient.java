/*
 * Reactive HTTP client for purchase orders: the base URL comes from a configured property and goes
 * to the CustomRestClient parent, whose webClient makes the call. getPurchaseOrders sends one GET
 * and decodes the body as a stream of PurchaseOrderModel.
 */
package com.fs.ps.app.salesforce;

import com.fs.ps.app.common.client.CustomRestClient;
import com.fs.ps.app.domain.model.PurchaseOrderModel;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;

/**
 * Client of Salesforce: the purchase orders changed since a time.
 */
@Component
public class SalesforceRestClient extends CustomRestClient {

    public SalesforceRestClient(@Value("${app.salesforce.baseUrl}") String baseUrl) {
        super(baseUrl);
    }

    @Override
    public String getName() {
        return "salesforce";
    }

    public Flux<PurchaseOrderModel> getPurchaseOrders(LocalDateTime since) {
        // since goes out in LocalDateTime.toString form, ISO-8601 with no zone or offset, and with
        // the seconds left out when they and the nanos are zero.
        return webClient.get()
                .uri(uri -> uri.path("/purchase-orders").queryParam("since", since.toString()).build())
                .retrieve()
                .bodyToFlux(PurchaseOrderModel.class);
    }
}
