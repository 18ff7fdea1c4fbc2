package com.fs.ps.app.notification.manager;

import com.fs.ps.app.notification.email.IEmailService;
import com.fs.ps.app.notification.email.info.EmailTemplateInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands e-mails to the e-mail service. A failed send is logged and never reaches the caller.
 */
@Component
public class EmailNotificationManager {

    private static final Logger log = LoggerFactory.getLogger(EmailNotificationManager.class);

    @Autowired
    private IEmailService emailService;

    public void sendNotification(EmailTemplateInfo emailTemplateInfo) {
        try {
            emailService.sendEmailMessage(emailTemplateInfo);
        } catch (Exception e) {
            log.error("Unable to send email '{}' to {}", emailTemplateInfo.getSubject(), emailTemplateInfo.getToList(), e);
        }
    }
}
