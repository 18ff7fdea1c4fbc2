/*
 * Renders an email from Thymeleaf templates and delivers it either through a remote email service
 * over REST or directly through JavaMailSender. sendEmailMessage checks the recipients and the
 * enabled flag, builds one template context, renders HTML and plain-text bodies with two engines,
 * and then picks the delivery route. The private sendEmail fills the already prepared MimeMessage
 * and sends it. It runs when the service route is switched off, and as the fallback when the REST
 * call throws or fails.
 */
package com.fs.ps.app.email.service;

import com.fs.ps.app.common.security.JwtTokenUtils;
import com.fs.ps.app.common.util.StringUtils;
import com.fs.ps.app.config.ApplicationConfiguration;
import com.fs.ps.app.email.rest.config.properties.EmailSenderConfig;
import com.fs.ps.app.email.rest.dto.EmailRequest;
import com.fs.ps.app.email.rest.rest.EmailRestClient;
import com.fs.ps.app.notification.email.IEmailService;
import com.fs.ps.app.notification.email.info.EmailTemplateInfo;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.annotation.PostConstruct;

import lombok.SneakyThrows;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;
import org.thymeleaf.context.Context;
import org.thymeleaf.spring6.SpringTemplateEngine;

import reactor.core.publisher.Mono;

@Service
public class EmailServiceImpl implements IEmailService {

    private static final Logger log = LoggerFactory.getLogger(EmailServiceImpl.class);

    @Autowired
    private JavaMailSender javaMailSender;

    @Autowired
    private JwtTokenUtils jwtTokenUtils;

    @Autowired
    private EmailSenderConfig emailSenderConfig;

    @Autowired
    private EmailRestClient emailRestClient;

    @Autowired
    private SpringTemplateEngine htmlTemplateEngine;

    @Autowired
    private SpringTemplateEngine textTemplateEngine;

    @Autowired
    private ApplicationConfiguration applicationConfiguration;

    @Override
    @SneakyThrows
    public void sendEmailMessage(EmailTemplateInfo emailTemplateInfo) {
        // CollectionUtils.isEmpty is true for both null and empty lists, so such messages are
        // dropped silently, even before the enabled check.
        if (CollectionUtils.isEmpty(emailTemplateInfo.getToList())) return;

        // When sending is disabled, the message is only logged as disabled and never built.
        if (!emailSenderConfig.isEnabled()) {
            log.error("****** EMAIL DISABLED ******");
            return;
        }

        MimeMessage message = javaMailSender.createMimeMessage();
        // The message and helper are created before the route is chosen so that the fallback in
        // the catch block can reuse them untouched.
        MimeMessageHelper helper = new MimeMessageHelper(message, MimeMessageHelper.MULTIPART_MODE_MIXED_RELATED,
                StandardCharsets.UTF_8.name());

        Context context = new Context();
        // Model entries go in first, so a model key named hostName or applicationName is
        // overwritten by the values set next.
        context.setVariables(emailTemplateInfo.getModel());
        context.setVariable("hostName", applicationConfiguration.getHostName());
        context.setVariable("applicationName", applicationConfiguration.getApplicationName());

        String htmlText = "";
        String plainText = "";
        // Without a template name, both bodies stay empty strings and the email still goes out
        // with empty content.
        if (Objects.nonNull(emailTemplateInfo.getTemplateName())) {
            htmlText = htmlTemplateEngine.process(emailTemplateInfo.getTemplateName(), context);
            plainText = textTemplateEngine.process(emailTemplateInfo.getTemplateName(), context);
        }

        if (emailSenderConfig.isEmailServiceEnabled()) {
            log.warn("****** EMAIL SENDING FROM SERVICE ******");
            EmailRequest emailRequest = EmailRequest.builder()
                    .header(EmailRequest.Header.builder()
                            .clientId(emailSenderConfig.getClientId())
                            .emailType(emailTemplateInfo.getEmailType())
                            .groupName(emailTemplateInfo.getGroupName())
                            .build())
                    .fromName(Objects.nonNull(emailTemplateInfo.getSenderName()) ? emailTemplateInfo.getSenderName() : emailSenderConfig.getFromName())
                    .to(emailTemplateInfo.getToList())
                    .cc(emailTemplateInfo.getCcList())
                    .bcc(StringUtils.isNotEmpty(emailSenderConfig.getBcc()) ? Set.of(emailSenderConfig.getBcc()) : null)
                    .subject(emailTemplateInfo.getSubject())
                    .plainText(plainText)
                    .htmlContent(htmlText)
                    .build();

            String html = htmlText, text = plainText;
            try {
                // A token for the configured client id is generated for every send; the catch
                // below sees exceptions thrown synchronously by these calls, onErrorResume a
                // failure of the running request.
                emailRestClient.sendMessage(emailRequest, jwtTokenUtils.generateToken(36000L, emailSenderConfig.getClientId()))
                        .onErrorResume(e -> Mono.fromCallable(() -> {
                            log.error("UNABLE TO SEND EMAIL FROM SERVICE : Request " + emailRequest);
                            sendEmail(emailTemplateInfo, message, helper, html, text);
                            return "";
                        }))
                        .subscribe();
            } catch (Exception e) {
                log.error("UNABLE TO SEND EMAIL FROM SERVICE : Request " + emailRequest);
                // The fallback delivers the same rendered bodies through JavaMailSender.
                sendEmail(emailTemplateInfo, message, helper, htmlText, plainText);
            }
        } else {
            sendEmail(emailTemplateInfo, message, helper, htmlText, plainText);
        }
    }

    private void sendEmail(EmailTemplateInfo emailTemplateInfo, MimeMessage message, MimeMessageHelper helper, String htmlText, String plainText) throws MessagingException, UnsupportedEncodingException {
        log.warn("****** EMAIL SENDING FROM SYSTEM ******");
        // The to-list is known to be non-empty here, but the null check keeps this method usable
        // on its own.
        if (emailTemplateInfo.getToList() != null)
            helper.setTo(emailTemplateInfo.getToList().toArray(new String[0]));

        if (emailTemplateInfo.getCcList() != null)
            helper.setCc(emailTemplateInfo.getCcList().toArray(new String[0]));

        if (StringUtils.isNoneBlank(emailSenderConfig.getBcc()))
            helper.setBcc(List.of(emailSenderConfig.getBcc()).toArray(new String[0]));

        // The plain text comes first and the HTML second; MimeMessageHelper sends them as
        // alternatives.
        helper.setText(plainText, htmlText);
        helper.setSubject(emailTemplateInfo.getSubject());
        // setFrom takes the address first, so the configured fromName must be a valid email
        // address here. The sender name, or fromName again, becomes the display name.
        helper.setFrom(emailSenderConfig.getFromName(), Objects.nonNull(emailTemplateInfo.getSenderName()) ? emailTemplateInfo.getSenderName() : emailSenderConfig.getFromName());
        javaMailSender.send(message);
    }

    @PostConstruct
    public void initialize() {
        // Logs the enabled flag once after injection, making a disabled sender visible at startup.
        log.warn("Email Enabled : " + emailSenderConfig.isEnabled());
    }
}
