package com.fs.ps.app.config;

import java.nio.charset.StandardCharsets;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.thymeleaf.spring6.SpringTemplateEngine;
import org.thymeleaf.templatemode.TemplateMode;
import org.thymeleaf.templateresolver.ClassLoaderTemplateResolver;

/**
 * Two e-mail template engines on classpath templates/: HTML bodies from *.html, plain-text bodies from *.txt.
 */
@Configuration
public class ThymeleafConfig {

    @Bean
    public SpringTemplateEngine htmlTemplateEngine() {
        return engine(TemplateMode.HTML, ".html");
    }

    @Bean
    public SpringTemplateEngine textTemplateEngine() {
        return engine(TemplateMode.TEXT, ".txt");
    }

    private static SpringTemplateEngine engine(TemplateMode mode, String suffix) {
        ClassLoaderTemplateResolver resolver = new ClassLoaderTemplateResolver();
        resolver.setPrefix("templates/");
        resolver.setSuffix(suffix);
        resolver.setTemplateMode(mode);
        resolver.setCharacterEncoding(StandardCharsets.UTF_8.name());
        resolver.setCacheable(true);
        SpringTemplateEngine engine = new SpringTemplateEngine();
        engine.setTemplateResolver(resolver);
        return engine;
    }
}
