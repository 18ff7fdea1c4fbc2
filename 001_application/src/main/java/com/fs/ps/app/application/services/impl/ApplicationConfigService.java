package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.response.employee.EmployeeResponse.ModuleConfigValue;
import com.fs.ps.app.domain.repository.service.EmployeeRepositoryService;
import com.fs.ps.app.domain.repository.utils.JsonUtils;

import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;

/**
 * Reads a role's module access configuration, stored as a JSON list of name and value pairs in
 * the role's application config row.
 */
@Service
public class ApplicationConfigService {

    @Autowired
    private EmployeeRepositoryService employeeRepositoryService;

    @Autowired
    private JsonUtils jsonUtils;

    public Mono<List<ModuleConfigValue>> getRoleConfig(Long roleId) {
        return employeeRepositoryService.findAppConfigById(roleId, true)
                .mapNotNull(appConfigModel -> jsonUtils.convert(appConfigModel.getValue(), ModuleConfigValue[].class))
                .filter(Objects::nonNull)
                .map(List::of);
    }
}
