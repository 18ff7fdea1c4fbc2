package com.fs.ps.app.application.scheduler;

import com.fs.ps.app.application.services.port.IScheduleService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Runs every due schedule through SchedulingService and stores what it returns.
 */
@Component
public class ScheduledTasks {

    @Autowired
    private IScheduleService scheduleService;

    @Autowired
    private SchedulingService schedulingService;

    @Scheduled(fixedDelayString = "${app.scheduler.intervalMs}")
    public void runDueSchedules() {
        scheduleService.findDueSchedules()
                .mapNotNull(schedulingService::process)
                // A recurring item found missing marks its model deleted while this save may hold
                // the flag from before, so a model deleted by then is stored once more.
                .concatMap(model -> scheduleService.save(model)
                        .filter(saved -> Boolean.TRUE.equals(model.getDeleted()))
                        .flatMap(saved -> scheduleService.save(model)))
                .blockLast();
    }
}
