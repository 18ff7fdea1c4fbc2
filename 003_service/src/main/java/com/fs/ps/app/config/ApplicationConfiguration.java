package com.fs.ps.app.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ConfigurationProperties("app")
public class ApplicationConfiguration {

    private String hostName;

    private String applicationName;

    private Integer maxLoginAttemptCount = 3;
}
