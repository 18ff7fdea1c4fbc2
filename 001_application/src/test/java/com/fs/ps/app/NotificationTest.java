package com.fs.ps.app;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.ps.app.application.services.port.IEmployeeService;
import com.fs.ps.app.application.services.request.user.AccountActivationRequest;
import com.fs.ps.app.domain.model.AccountsActivationModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.repository.reactive.employee.IAccountsActivationCrudRepository;
import com.fs.ps.app.domain.repository.service.EmployeeRepositoryService;
import com.fs.ps.app.email.rest.config.properties.EmailSenderConfig;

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

/**
 * The account activation e-mail that the employee service's event turns into: over SMTP by
 * default, through the outside e-mail REST service when that route is switched on.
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

    @Test
    void activationMailOverSmtpHoldsAnIdentifierAndKeyThatValidate() throws Exception {
        EmployeeModel employee = activate();
        assertTrue(greenMail.waitForIncomingEmail(10000, 1));
        String body = "";
        for (MimeMessage message : greenMail.getReceivedMessages()) {
            if (message.getAllRecipients()[0].toString().equals(employee.getEmail())) {
                body = text(message);
            }
        }
        Matcher identifier = Pattern.compile("Identifier: ([\\w-]+)").matcher(body);
        Matcher key = Pattern.compile("Key: ([\\w.-]+)").matcher(body);
        assertTrue(identifier.find() && key.find(), body);
        assertEquals(key.group(1), activations.findFirstByEmployeeIdAndIdentifier(employee.getId(), identifier.group(1)).block().getKey());
        assertTrue(service.validateAccountActivation(AccountActivationRequest.builder().userId(employee.getId())
                .identifier(identifier.group(1)).key(key.group(1)).build()).block().isSuccess());
    }

    @Test
    void activationMailGoesToTheEmailServiceWhenSwitchedOn() throws Exception {
        startStub("EmailServiceStub", "18091", environment.getProperty("app.jwt.secret"));
        emailSenderConfig.setEmailServiceEnabled(true);
        EmployeeModel employee;
        try {
            employee = activate();
        } finally {
            emailSenderConfig.setEmailServiceEnabled(false);
        }
        AccountsActivationModel activation = activations.findAll().filter(a -> employee.getId().equals(a.getEmployeeId())).blockLast();
        String listed = "";
        for (int i = 0; i < 100 && !listed.contains(activation.getIdentifier()); i++) {
            Thread.sleep(100);
            listed = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:18091/emails")).build(),
                    HttpResponse.BodyHandlers.ofString()).body();
        }
        assertTrue(listed.contains(activation.getIdentifier()) && listed.contains(activation.getKey()), listed);
        assertTrue(listed.contains(employee.getEmail()));
    }

    private EmployeeModel activate() {
        long n = System.nanoTime();
        EmployeeModel employee = repository.save(EmployeeModel.builder().name("Employee " + n).email("mail" + n + "@test.local")
                .active(true).deleted(false).build()).block();
        assertTrue(service.initiateAccountActivation(AccountActivationRequest.builder().email(employee.getEmail())
                .registration(true).build()).block().isSuccess());
        return employee;
    }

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
