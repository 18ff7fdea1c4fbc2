package com.fs.ps.app.notification.event.listener;

import com.fs.ps.app.common.util.StringUtils;
import com.fs.ps.app.domain.model.AccountsActivationModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.notification.email.info.EmailTemplateInfo;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.NotificationEvent.NotificationEventType;
import com.fs.ps.app.notification.manager.EmailNotificationManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Turns each notification event into an e-mail to the employee concerned. The template name is
 * the event type in lower case with '-' for '_'. Event data "data" is a Pair of activation and
 * employee for the INITIATE_* types, the employee otherwise.
 */
@Component
public class NotificationEventListener {

    private static final Logger log = LoggerFactory.getLogger(NotificationEventListener.class);

    @Autowired
    private EmailNotificationManager emailNotificationManager;

    @EventListener
    public void onNotificationEvent(NotificationEvent event) {
        Object data = event.getData() == null ? null : event.getData().get("data");
        Map<String, Object> model = new HashMap<>();
        EmployeeModel employee = null;
        if (data instanceof Pair<?, ?> pair) {
            if (pair.getLeft() instanceof AccountsActivationModel activation) {
                model.put("activation", activation);
            }
            if (pair.getRight() instanceof EmployeeModel e) {
                employee = e;
            }
        } else if (data instanceof EmployeeModel e) {
            employee = e;
        }
        if (employee == null || StringUtils.isBlank(employee.getEmail())) {
            log.warn("Notification {} has no employee e-mail, nothing sent", event.getType());
            return;
        }
        model.put("employee", employee);
        emailNotificationManager.sendNotification(EmailTemplateInfo.builder()
                .groupName("employee")
                .emailType(event.getType().name())
                .toList(Set.of(employee.getEmail()))
                .subject(subject(event.getType()))
                .templateName(event.getType().name().toLowerCase(Locale.ROOT).replace('_', '-'))
                .model(model)
                .build());
    }

    private static String subject(NotificationEventType type) {
        return switch (type) {
            case INITIATE_USER_ACCOUNT_ACTIVATE -> "Activate your account";
            case INITIATE_USER_CHANGE_PASSWORD -> "Reset your password";
            case USER_ACCOUNT_ACTIVATION_CONFIRMATION -> "Your account is active";
            case EMPLOYEE_PASSWORD_UPDATED -> "Your password was changed";
            case EMPLOYEE_REGISTERED -> "Welcome";
            case EMPLOYEE_UPDATED -> "Your profile was updated";
        };
    }
}
