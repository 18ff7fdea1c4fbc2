/*
 * Provides shared helpers for the repository services: the current time as a Timestamp, and an
 * empty check on collections that also accepts null.
 */
package com.fs.ps.app.domain.repository.service;

import java.sql.Timestamp;
import java.util.Collection;

public abstract class BaseRepositoryService {

    protected Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    protected boolean isEmpty(Collection<?> values) {
        return values == null || values.isEmpty();
    }
}
