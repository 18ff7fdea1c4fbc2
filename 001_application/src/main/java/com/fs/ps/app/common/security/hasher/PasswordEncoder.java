package com.fs.ps.app.common.security.hasher;

import com.fs.ps.app.common.security.PasswordUtil;

import org.springframework.stereotype.Component;

/**
 * The password cipher of PasswordUtil as a bean.
 */
@Component
public class PasswordEncoder extends PasswordUtil {
}
