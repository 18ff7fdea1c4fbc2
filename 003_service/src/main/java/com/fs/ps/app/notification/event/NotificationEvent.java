package com.fs.ps.app.notification.event;

import java.util.Map;

import lombok.Getter;

import org.springframework.context.ApplicationEvent;

@Getter
public class NotificationEvent extends ApplicationEvent {

    private final NotificationEventType type;

    private final transient Map<String, Object> data;

    public NotificationEvent(Object source, NotificationEventType type, Map<String, Object> data) {
        super(source);
        this.type = type;
        this.data = data;
    }

    public enum NotificationEventType {
        INITIATE_USER_ACCOUNT_ACTIVATE,
        INITIATE_USER_CHANGE_PASSWORD,
        USER_ACCOUNT_ACTIVATION_CONFIRMATION,
        EMPLOYEE_PASSWORD_UPDATED,
        EMPLOYEE_REGISTERED,
        EMPLOYEE_UPDATED
    }
}
