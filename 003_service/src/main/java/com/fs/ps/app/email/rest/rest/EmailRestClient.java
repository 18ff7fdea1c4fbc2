package com.fs.ps.app.email.rest.rest;

import com.fs.ps.app.common.client.CustomRestClient;
import com.fs.ps.app.email.rest.config.properties.EmailSenderConfig;
import com.fs.ps.app.email.rest.dto.EmailRequest;

import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

/**
 * Client of the outside e-mail REST service: POST {baseUrl}/emails with a bearer token.
 */
@Component
public class EmailRestClient extends CustomRestClient {

    public EmailRestClient(EmailSenderConfig emailSenderConfig) {
        super(emailSenderConfig.getBaseUrl());
    }

    @Override
    public String getName() {
        return "email-service";
    }

    public Mono<String> sendMessage(EmailRequest emailRequest, String bearerToken) {
        return webClient.post()
                .uri("/emails")
                .header(HttpHeaders.AUTHORIZATION, "Bearer " + bearerToken)
                .contentType(MediaType.APPLICATION_JSON)
                .bodyValue(emailRequest)
                .retrieve()
                .bodyToMono(String.class);
    }
}
