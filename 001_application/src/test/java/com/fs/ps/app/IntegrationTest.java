package com.fs.ps.app;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Base of the tests: the application context as the program wires it, against the PostgreSQL
 * database of the settings, with GreenMail embedded as the SMTP server and the stand-ins of
 * stubs/ started in-process on the ports below.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18080", "app.scheduler.intervalMs=3600000",
                "app.email.baseUrl=http://localhost:18091", "app.security.jwksUrl=http://localhost:18092/keys",
                "app.zinghr.baseUrl=http://localhost:18093", "app.salesforce.baseUrl=http://localhost:18094"})
public abstract class IntegrationTest {

    private static final Set<String> STARTED = new HashSet<>();

    @RegisterExtension
    protected static final GreenMailExtension greenMail =
            new GreenMailExtension(ServerSetupTest.SMTP).withPerMethodLifecycle(false);

    /** Starts a stand-in of stubs/ once per test run, by its main and the arguments of its README line. */
    protected static synchronized void startStub(String name, String... args) throws Exception {
        if (STARTED.add(name)) {
            Class.forName(name).getMethod("main", String[].class).invoke(null, (Object) args);
        }
    }
}
