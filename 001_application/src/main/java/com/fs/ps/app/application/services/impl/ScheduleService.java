/*
 * Thin service over the schedule repository: the scheduler fetches due schedules through it and
 * saves processed ones back.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.port.IScheduleService;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.ScheduleModel;
import com.fs.ps.app.domain.repository.service.ScheduleRepositoryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class ScheduleService implements IScheduleService {

    @Autowired
    private ScheduleRepositoryService scheduleRepositoryService;

    @Override
    public Flux<ScheduleModel> findDueSchedules() {
        // Due is judged against the current timestamp at the moment of the call.
        return scheduleRepositoryService.findDue(DateUtils.getCurrentTimeStamp());
    }

    @Override
    public Mono<ScheduleModel> save(ScheduleModel scheduleModel) {
        return scheduleRepositoryService.save(scheduleModel);
    }
}
