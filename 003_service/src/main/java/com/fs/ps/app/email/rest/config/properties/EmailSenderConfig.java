package com.fs.ps.app.email.rest.config.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ConfigurationProperties("app.email")
public class EmailSenderConfig {

    private boolean enabled;

    private boolean emailServiceEnabled;

    private String clientId;

    private String fromName;

    private String bcc;

    private String baseUrl;
}
