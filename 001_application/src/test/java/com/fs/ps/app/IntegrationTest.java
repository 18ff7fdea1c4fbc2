package com.fs.ps.app;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Base of the tests: the application context as the program wires it, against the PostgreSQL
 * database of the settings, with GreenMail embedded as the SMTP server.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18080", "app.scheduler.intervalMs=3600000"})
public abstract class IntegrationTest {

    @RegisterExtension
    protected static final GreenMailExtension greenMail =
            new GreenMailExtension(ServerSetupTest.SMTP).withPerMethodLifecycle(false);
}
