package com.fs.ps.app;

import com.fs.ps.app.config.ApplicationConfiguration;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base of the application services: gives them the application settings.
 */
public abstract class GenericService {

    @Autowired
    protected ApplicationConfiguration appConfig;
}
