/*
 * Port the scheduler uses to fetch due schedules and store the processed ones.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.domain.model.ScheduleModel;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface IScheduleService {

    public Flux<ScheduleModel> findDueSchedules();

    public Mono<ScheduleModel> save(ScheduleModel scheduleModel);
}
