/*
 * Reactive HTTP client for leave transactions, built like the purchase-order client: the base URL
 * comes from a configured property and goes to CustomRestClient, whose webClient makes the call.
 * getEmployeeLeaveTransactions fetches one wrapper object and unwraps its list.
 */
package com.fs.ps.app.zinghr.service;

import com.fs.ps.app.common.client.CustomRestClient;
import com.fs.ps.app.zinghr.rest.response.EmployeeLeaveTransactionResponse;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;

/**
 * Client of the HR system: the leave transactions changed since a time.
 */
@Service
public class ZingHrServiceImpl extends CustomRestClient {

    public ZingHrServiceImpl(@Value("${app.zinghr.baseUrl}") String baseUrl) {
        super(baseUrl);
    }

    @Override
    public String getName() {
        return "zinghr";
    }

    public Mono<List<EmployeeLeaveTransactionResponse.EmployeeLeaveTransaction>> getEmployeeLeaveTransactions(LocalDateTime since) {
        // The body is one EmployeeLeaveTransactionResponse, not a stream, so the whole list
        // arrives at once; since is sent in LocalDateTime.toString form, with no zone.
        return webClient.get()
                .uri(uri -> uri.path("/leave-transactions").queryParam("since", since.toString()).build())
                .retrieve()
                .bodyToMono(EmployeeLeaveTransactionResponse.class)
                .map(EmployeeLeaveTransactionResponse::getTransactions);
    }
}
