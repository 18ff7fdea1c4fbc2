/*
 * Answers true or false and never throws: each check returns false on failure, and any exception
 * is caught and logged. The key set is downloaded from the configured URL on every call, so each
 * validation makes a network request.
 */
package com.fs.ps.app.application.security;

import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.net.URL;
import java.util.Date;
import java.util.Objects;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Checks a Microsoft ID token: RS256 signature by a key of the configured JWKS, expiry, and that
 * its e-mail claim is the given e-mail.
 */
@Slf4j
@Component
public class ADJwtTokenValidator {

    @Value("${app.security.jwksUrl}")
    private String jwksUrl;

    public boolean isValidToken(String idToken, String email) {
        try {
            SignedJWT jwt = SignedJWT.parse(idToken);
            // Only RS256 passes, so a token declaring another algorithm, or none, is refused
            // before any key is fetched.
            if (!JWSAlgorithm.RS256.equals(jwt.getHeader().getAlgorithm())) {
                return false;
            }
            // A key id absent from the set gives null, which is refused below. A non-RSA key fails
            // the cast and ends in the catch.
            RSAKey key = (RSAKey) JWKSet.load(new URL(jwksUrl)).getKeyByKeyId(jwt.getHeader().getKeyID());
            if (Objects.isNull(key) || !jwt.verify(new RSASSAVerifier(key))) {
                return false;
            }
            JWTClaimsSet claims = jwt.getJWTClaimsSet();
            // A token without an expiry is refused, and there is no clock-skew allowance.
            if (Objects.isNull(claims.getExpirationTime()) || claims.getExpirationTime().before(new Date())) {
                return false;
            }
            // Any one of the three claims may match, ignoring case. Non-string claims are skipped,
            // and a null e-mail never matches.
            return Stream.of("email", "preferred_username", "upn")
                    .map(name -> (Object) claims.getClaim(name))
                    .anyMatch(value -> value instanceof String claimed && claimed.equalsIgnoreCase(email));
        } catch (Exception e) {
            // Only the exception message is logged, not the token.
            log.warn("Invalid ID token: {}", e.getMessage());
            return false;
        }
    }
}
