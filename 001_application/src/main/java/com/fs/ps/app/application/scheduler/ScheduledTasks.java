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
                .concatMap(scheduleService::save)
                .blockLast();
    }
}
