/*
 * Checks the account activation mail that is sent when activation starts for a fresh employee.
 * Each test saves an employee with a unique address and starts activation. The mail is then found
 * in the embedded GreenMail inbox or in the list that the e-mail service stub exposes over HTTP.
 * Tests that switch the REST route on, or swap its client, restore config and client in finally
 * blocks so later tests send over SMTP again. GreenMail keeps messages for the whole class, so
 * mails are picked out by recipient.
 */
package com.fs.ps.app;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.ps.app.application.services.port.IEmployeeService;
import com.fs.ps.app.application.services.request.user.AccountActivationRequest;
import com.fs.ps.app.domain.model.AccountsActivationModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.repository.reactive.employee.IAccountsActivationCrudRepository;
import com.fs.ps.app.domain.repository.service.EmployeeRepositoryService;
import com.fs.ps.app.email.rest.config.properties.EmailSenderConfig;
import com.fs.ps.app.email.rest.rest.EmailRestClient;
import com.fs.ps.app.notification.email.IEmailService;

import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The account activation e-mail that the employee service's event turns into: over SMTP by
 * default, through the outside e-mail REST service when that route is switched on, and over SMTP
 * again when that service fails.
 */
class NotificationTest extends IntegrationTest {

    @Autowired
    private IEmployeeService service;

    @Autowired
    private EmployeeRepositoryService repository;

    @Autowired
    private IAccountsActivationCrudRepository activations;

    @Autowired
    private EmailSenderConfig emailSenderConfig;

    @Autowired
    private Environment environment;

    @Autowired
    private IEmailService emailService;

    @Autowired
    private EmailRestClient emailRestClient;

    @Test
    void activationMailOverSmtpHoldsAnIdentifierAndKeyThatValidate() throws Exception {
        EmployeeModel employee = activate();
        String body = mailTo(employee);
        // The identifier is made of word characters and hyphens; the key pattern also allows dots.
        Matcher identifier = Pattern.compile("Identifier: ([\\w-]+)").matcher(body);
        Matcher key = Pattern.compile("Key: ([\\w.-]+)").matcher(body);
        // The mail body is the failure message, so a mismatch shows what arrived.
        assertTrue(identifier.find() && key.find(), body);
        // The mailed key must equal the key stored for this employee and identifier.
        assertEquals(key.group(1), activations.findFirstByEmployeeIdAndIdentifier(employee.getId(), identifier.group(1)).block().getKey());
        assertTrue(service.validateAccountActivation(AccountActivationRequest.builder().userId(employee.getId())
                .identifier(identifier.group(1)).key(key.group(1)).build()).block().isSuccess());
    }

    @Test
    void activationMailGoesToTheEmailServiceWhenSwitchedOn() throws Exception {
        // The stub gets the port from the base class's properties and the application's JWT secret
        // as its arguments.
        startStub("EmailServiceStub", "18091", environment.getProperty("app.jwt.secret"));
        // The REST route is on only while activate runs; finally turns it off again even when
        // activate throws.
        emailSenderConfig.setEmailServiceEnabled(true);
        EmployeeModel employee;
        try {
            employee = activate();
        } finally {
            emailSenderConfig.setEmailServiceEnabled(false);
        }
        // blockLast takes the last activation row stored for this employee.
        AccountsActivationModel activation = activations.findAll().filter(a -> employee.getId().equals(a.getEmployeeId())).blockLast();
        String listed = "";
        // Polls the stub's mail list up to 100 times at 100 ms, about ten seconds, until the
        // identifier shows up.
        for (int i = 0; i < 100 && !listed.contains(activation.getIdentifier()); i++) {
            Thread.sleep(100);
            listed = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:18091/emails")).build(),
                    HttpResponse.BodyHandlers.ofString()).body();
        }
        assertTrue(listed.contains(activation.getIdentifier()) && listed.contains(activation.getKey()), listed);
        assertTrue(listed.contains(employee.getEmail()));
    }

    @Test
    void activationMailFallsBackToSmtpWhenTheEmailServiceIsDown() throws Exception {
        String baseUrl = emailSenderConfig.getBaseUrl();
        // No stub listens on 18099, so calls to the e-mail service fail and the SMTP fallback has
        // to deliver the mail.
        emailSenderConfig.setBaseUrl("http://localhost:18099");
        // A new client is built after the URL change and set into the e-mail service by
        // reflection, so the send goes to the unreachable URL.
        ReflectionTestUtils.setField(emailService, "emailRestClient", new EmailRestClient(emailSenderConfig));
        emailSenderConfig.setEmailServiceEnabled(true);
        try {
            assertTrue(mailTo(activate()).contains("Identifier: "));
        } finally {
            emailSenderConfig.setEmailServiceEnabled(false);
            emailSenderConfig.setBaseUrl(baseUrl);
            ReflectionTestUtils.setField(emailService, "emailRestClient", emailRestClient);
        }
    }

    /**
     * Waits up to about ten seconds for a message whose first recipient is the employee's address.
     * On timeout it returns an empty string, which makes the callers' assertions fail.
     */
    private static String mailTo(EmployeeModel employee) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (MimeMessage message : greenMail.getReceivedMessages()) {
                if (message.getAllRecipients()[0].toString().equals(employee.getEmail())) {
                    return text(message);
                }
            }
            Thread.sleep(100);
        }
        return "";
    }

    private EmployeeModel activate() {
        long n = System.nanoTime();
        // nanoTime makes name and address unique, so mailTo and the activation lookups find only
        // this employee's data.
        EmployeeModel employee = repository.save(EmployeeModel.builder().name("Employee " + n).email("mail" + n + "@test.local")
                .active(true).deleted(false).build()).block();
        assertTrue(service.initiateAccountActivation(AccountActivationRequest.builder().email(employee.getEmail())
                .registration(true).build()).block().isSuccess());
        return employee;
    }

    /**
     * Walks multipart content depth-first and joins the text of every part; a part that is not
     * multipart gives its content as a string.
     */
    private static String text(Part part) throws Exception {
        if (part.getContent() instanceof Multipart multipart) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < multipart.getCount(); i++) {
                text.append(text(multipart.getBodyPart(i)));
            }
            return text.toString();
        }
        return String.valueOf(part.getContent());
    }
}
