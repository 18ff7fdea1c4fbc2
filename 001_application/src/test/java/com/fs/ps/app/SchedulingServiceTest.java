/*
 * Checks what one run of the scheduled tasks does with due schedules of each type. The cases are
 * expiry, reminders, next-run advance, copying recurring projects, tasks and activities, the
 * Salesforce order import, utilization report mails, and health-check mails. Rows are inserted
 * directly through R2dbcEntityTemplate and tagged with a per-instance unique string. After each
 * run the test sleeps two seconds, then reloads rows, counts them or reads the GreenMail inbox.
 */
package com.fs.ps.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.ps.app.application.scheduler.ScheduledTasks;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.model.HealthStatusModel;
import com.fs.ps.app.domain.model.ProjectModel;
import com.fs.ps.app.domain.model.PurchaseOrderModel;
import com.fs.ps.app.domain.model.ScheduleModel;
import com.fs.ps.app.domain.model.TaskActivityModel;
import com.fs.ps.app.domain.model.TaskModel;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.r2dbc.core.R2dbcEntityTemplate;
import org.springframework.data.relational.core.query.Criteria;
import org.springframework.data.relational.core.query.Query;

/**
 * The scheduled task run over due schedules of each type, as ScheduledTasks runs them.
 */
class SchedulingServiceTest extends IntegrationTest {

    /**
     * One minute in milliseconds, for Timestamp arithmetic.
     */
    private static final long MINUTE = 60_000L;

    @Autowired
    private ScheduledTasks scheduledTasks;

    @Autowired
    private R2dbcEntityTemplate template;

    /**
     * JUnit makes a new instance for each test method by default, so each test gets its own tag
     * for names, subjects and addresses.
     */
    private final String unique = "s" + System.nanoTime();

    private <T> T insert(T row) {
        return template.insert(row).block();
    }

    /**
     * Stores a schedule that is due now: last run 10 minutes ago, next run 1 minute ago, a
     * 60-minute interval, and not deleted.
     */
    private ScheduleModel due(ScheduleModel.ScheduleType type, Long itemId, String recurringInfo) {
        return insert(ScheduleModel.builder().name(unique).subject(unique).scheduleType(type).itemId(itemId)
                .recurringInfo(recurringInfo).deleted(false).intervalMinutes(60)
                .lastRun(new Timestamp(System.currentTimeMillis() - 10 * MINUTE))
                .nextRun(new Timestamp(System.currentTimeMillis() - MINUTE)).build());
    }

    private ScheduleModel reload(ScheduleModel schedule) {
        return template.selectOne(Query.query(Criteria.where("id").is(schedule.getId())), ScheduleModel.class).block();
    }

    private <T> long count(Class<T> type, String column, Object value) {
        return template.count(Query.query(Criteria.where(column).is(value)), type).block();
    }

    /**
     * The run's work is not awaited here, so a fixed two-second pause gives it time to finish
     * before the checks.
     */
    private void runAndSettle() throws InterruptedException {
        scheduledTasks.runDueSchedules();
        Thread.sleep(2000);
    }

    /**
     * Gathers the To addresses of every message GreenMail has received, including those of earlier
     * tests in the class.
     */
    private List<String> recipientsOfMails() throws Exception {
        List<String> recipients = new java.util.ArrayList<>();
        for (MimeMessage message : greenMail.getReceivedMessages()) {
            Arrays.stream(message.getRecipients(Message.RecipientType.TO)).forEach(address -> recipients.add(address.toString()));
        }
        return recipients;
    }

    @Test
    void expiredIsDeletedReminderIsNotSavedOthersAdvance() throws Exception {
        // due already stores one REPORT row; clearing the id and adding an expiry a minute in the
        // past inserts a second row, which is expired.
        ScheduleModel expired = insert(due(ScheduleModel.ScheduleType.REPORT, null, null).toBuilder().id(null)
                .expiryDate(new Timestamp(System.currentTimeMillis() - MINUTE)).build());
        ScheduleModel reminder = due(ScheduleModel.ScheduleType.REMINDER, null, null);
        ScheduleModel plain = due(ScheduleModel.ScheduleType.REPORT, null, null);
        runAndSettle();
        assertTrue(reload(expired).getDeleted());
        // A reminder's lastRun is expected to stay as stored after the run.
        assertEquals(reminder.getLastRun(), reload(reminder).getLastRun());
        ScheduleModel advanced = reload(plain);
        assertTrue(advanced.getLastRun().after(plain.getLastRun()));
        // nextRun must be the new lastRun plus intervalMinutes: a lastRun of 12:00:00 gives a
        // nextRun of 13:00:00.
        assertEquals(advanced.getLastRun().getTime() + 60 * MINUTE, advanced.getNextRun().getTime());
    }

    @Test
    void itemRecurringCopiesEachTypeOnce() throws Exception {
        ProjectModel project = insert(ProjectModel.builder().name(unique + "-project").build());
        TaskModel childTask = insert(TaskModel.builder().projectId(project.getId()).name(unique + "-child-task").build());
        TaskModel task = insert(TaskModel.builder().projectId(project.getId()).name(unique + "-task").build());
        TaskActivityModel childActivity = insert(TaskActivityModel.builder().taskId(task.getId()).name(unique + "-child-activity").build());
        TaskActivityModel activity = insert(TaskActivityModel.builder().taskId(task.getId()).name(unique + "-activity").build());
        // The project schedule lists only childTask as a child to recur; task also belongs to the
        // project but is not listed.
        ScheduleModel projectSchedule = due(ScheduleModel.ScheduleType.ITEM_RECURRING, project.getId(), "{\"type\":\"PROJECT\",\"childItemsTobeRecurrent\":[" + childTask.getId() + "]}");
        due(ScheduleModel.ScheduleType.ITEM_RECURRING, task.getId(), "{\"type\":\"TASK\",\"childItemsTobeRecurrent\":[" + childActivity.getId() + "]}");
        due(ScheduleModel.ScheduleType.ITEM_RECURRING, activity.getId(), "{\"type\":\"TASK_ACTIVITY\"}");
        // Item -1 is expected not to exist, so this schedule must end up deleted.
        ScheduleModel gone = due(ScheduleModel.ScheduleType.ITEM_RECURRING, -1L, "{\"type\":\"TASK\"}");
        long tasks = template.count(Query.empty(), TaskModel.class).block();
        long activities = template.count(Query.empty(), TaskActivityModel.class).block();
        runAndSettle();
        assertTrue(reload(gone).getDeleted());
        // A schedule whose item exists stays active after it runs.
        assertFalse(reload(projectSchedule).getDeleted());
        // Two new tasks: childTask copied with the project, and task copied by its own schedule. A
        // third would mean the project copy also took the unlisted task.
        assertEquals(tasks + 2, template.count(Query.empty(), TaskModel.class).block());
        // Two new activities: childActivity copied with task, and activity by its own schedule;
        // the task copy did not take activity because it was not listed.
        assertEquals(activities + 2, template.count(Query.empty(), TaskActivityModel.class).block());
        // Each name count of 2 is the original plus exactly one copy.
        assertEquals(2, count(ProjectModel.class, "name", project.getName()));
        assertEquals(2, count(TaskModel.class, "name", childTask.getName()));
        assertEquals(2, count(TaskModel.class, "name", task.getName()));
        assertEquals(2, count(TaskActivityModel.class, "name", childActivity.getName()));
        assertEquals(2, count(TaskActivityModel.class, "name", activity.getName()));
    }

    @Test
    void salesforceWithoutALastRunStoresTheOrdersOfTheStandIn() throws Exception {
        Path orders = Files.createTempFile("orders", ".json");
        long now = System.currentTimeMillis();
        Files.writeString(orders, "[{\"salesforceId\":\"" + unique + "-1\",\"poNumber\":\"PO-1\",\"amount\":10.5,\"lastModifiedDate\":" + now + "},"
                + "{\"salesforceId\":\"" + unique + "-2\",\"poNumber\":\"PO-2\",\"amount\":3.0,\"lastModifiedDate\":" + now + "}]");
        startStub("SalesforceStub", "18094", orders.toString());
        // No lastRun is set, which is the case this test covers.
        insert(ScheduleModel.builder().name(unique).scheduleType(ScheduleModel.ScheduleType.SALESFORCE).deleted(false)
                .nextRun(new Timestamp(now - MINUTE)).build());
        runAndSettle();
        // Counting by the salesforce_id column shows that each stub order is stored exactly once.
        assertEquals(1, count(PurchaseOrderModel.class, "salesforce_id", unique + "-1"));
        assertEquals(1, count(PurchaseOrderModel.class, "salesforce_id", unique + "-2"));
    }

    @Test
    void reportSendsSummaryAndDefaulterMailsOutsideTheExcludeList() throws Exception {
        // nanoTime as the team id keeps other employees out of the report.
        long team = System.nanoTime();
        Timestamp yesterday = Timestamp.valueOf(LocalDate.now().minusDays(1).atTime(12, 0));
        EmployeeModel busy = insert(EmployeeModel.builder().name("busy").email(unique + "-busy@test.example").userTeamId(team).active(true).deleted(false).build());
        insert(EmployeeModel.builder().name("idle").email(unique + "-idle@test.example").userTeamId(team).active(true).deleted(false).build());
        insert(EmployeeModel.builder().name("excluded").email(unique + "-excluded@test.example").userTeamId(team).active(true).deleted(false).build());
        // busy logs 480 billable minutes, eight hours, dated yesterday at noon; idle and excluded
        // log nothing.
        insert(TaskActivityModel.builder().employeeId(busy.getId()).activityDate(yesterday).minutes(480).billable(true).build());
        // As in the expiry case, due stores a row, and a second copy with toList set to the lead
        // address is inserted as well.
        insert(due(ScheduleModel.ScheduleType.REPORT, null, "{\"reportType\":\"utilization\",\"reportDurationType\":\"DAILY\","
                + "\"userTeamIds\":[" + team + "],\"notifyDefaulters\":true,\"excludeMails\":[\"" + unique + "-excluded@test.example\"]}")
                .toBuilder().id(null).toList(unique + "-lead@test.example").build());
        runAndSettle();
        List<String> recipients = recipientsOfMails();
        // The lead receives the report, and idle, with no logged time, receives a defaulter mail.
        assertTrue(recipients.containsAll(List.of(unique + "-lead@test.example", unique + "-idle@test.example")));
        // busy logged time and excluded is on the exclude list, so neither may be mailed.
        assertTrue(recipients.stream().noneMatch(to -> to.equals(unique + "-busy@test.example") || to.equals(unique + "-excluded@test.example")));
    }

    @Test
    void healthCheckMailsForAHostThatIsNotUp() throws Exception {
        // Port 2 on the loopback address is expected not to answer, so this stored UP row should
        // lead to a down mail.
        HealthStatusModel silent = insert(HealthStatusModel.builder().hostName("127.0.0.1:2").serviceName(unique).status("UP").build());
        due(ScheduleModel.ScheduleType.HEALTH_CHECK, null, null);
        runAndSettle();
        // getSubject throws a checked exception, which the lambda turns into no match.
        assertTrue(Arrays.stream(greenMail.getReceivedMessages()).anyMatch(message -> {
            try {
                return message.getSubject().contains("Server Down - 127.0.0.1:2");
            } catch (Exception e) {
                return false;
            }
        }));
        // Removes the host row so later health checks don't mail about it.
        template.delete(silent).block();
    }
}
