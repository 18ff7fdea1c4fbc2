package com.fs.ps.app.common.security;

import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jose.crypto.MACVerifier;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Issues and checks HS256 signed JWTs with the shared secret app.jwt.secret (at least 32 bytes).
 */
@Component
public class JwtTokenUtils {

    private static final Logger log = LoggerFactory.getLogger(JwtTokenUtils.class);

    private static final String ROLES_CLAIM = "roles";

    private final byte[] secret;

    private final long expirySeconds;

    private final long refreshExpirySeconds;

    public JwtTokenUtils(@Value("${app.jwt.secret}") String secret,
                         @Value("${app.jwt.expirySeconds:3600}") long expirySeconds,
                         @Value("${app.jwt.refreshExpirySeconds:86400}") long refreshExpirySeconds) {
        this.secret = secret.getBytes(StandardCharsets.UTF_8);
        this.expirySeconds = expirySeconds;
        this.refreshExpirySeconds = refreshExpirySeconds;
    }

    public String generateToken(List<String> roles, String subject) {
        return sign(subject, roles, expirySeconds);
    }

    public String generateRefreshToken(List<String> roles, String subject) {
        return sign(subject, roles, refreshExpirySeconds);
    }

    public String generateToken(Long expirySeconds, String subject) {
        return sign(subject, null, expirySeconds);
    }

    /** True when the token is expired, has no expiry, is unparseable or its signature does not match. */
    public boolean isTokenExpired(String token) {
        try {
            SignedJWT jwt = SignedJWT.parse(token);
            if (!JWSAlgorithm.HS256.equals(jwt.getHeader().getAlgorithm()) || !jwt.verify(new MACVerifier(secret))) {
                return true;
            }
            Date expiry = jwt.getJWTClaimsSet().getExpirationTime();
            return expiry == null || expiry.before(new Date());
        } catch (Exception e) {
            log.debug("Invalid token: {}", e.getMessage());
            return true;
        }
    }

    public boolean isValid(String token) {
        return !isTokenExpired(token);
    }

    @SneakyThrows
    private String sign(String subject, List<String> roles, long seconds) {
        Date now = new Date();
        JWTClaimsSet.Builder claims = new JWTClaimsSet.Builder()
                .subject(subject)
                .jwtID(UUID.randomUUID().toString())
                .issueTime(now)
                .expirationTime(new Date(now.getTime() + seconds * 1000L));
        if (roles != null) {
            claims.claim(ROLES_CLAIM, roles);
        }
        SignedJWT jwt = new SignedJWT(new JWSHeader(JWSAlgorithm.HS256), claims.build());
        jwt.sign(new MACSigner(secret));
        return jwt.serialize();
    }
}
