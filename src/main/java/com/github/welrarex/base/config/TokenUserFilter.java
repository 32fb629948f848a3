/*
 * Runs once per request and turns a "token" header into the current user. Paths under the context
 * path plus "/app/" get an app user in AppUserHolder. All other paths get an AdminUser in
 * AdminUserHolder, plus a Spring Security authentication whose authorities are the admin's
 * permission strings. Those authorities are what method-level @PreAuthorize checks. The finally
 * block clears all three holders after the chain finishes.
 */
package com.github.welrarex.base.config;

import com.github.welrarex.base.domain.AdminUser;
import com.github.welrarex.base.utils.SecurityUtils;
import com.github.welrarex.sword.core.Strings;
import com.github.welrarex.sword.web.holder.AdminUserHolder;
import com.github.welrarex.sword.web.holder.AppUserHolder;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 按请求头 token 设置本次请求的登录用户: /app/** 为小程序用户, 其余为后台用户; 请求结束时清除
 */
@Component
public class TokenUserFilter extends OncePerRequestFilter {

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        try {
            // Without a token header nothing is set, and the request continues anonymously.
            if (Strings.isNotBlank(request.getHeader("token"))) {
                // The context path is included; with context "/api", for example, "/api/app/x" is
                // treated as an app request.
                if (request.getRequestURI().startsWith(request.getContextPath() + "/app/")) {
                    AppUserHolder.set(SecurityUtils.getAppUserFromToken());
                } else {
                    AdminUser admin = SecurityUtils.getAdminUserFromToken();
                    // If no admin is resolved from the token, no authentication is set, so
                    // protected methods will deny the call.
                    if (null != admin) {
                        AdminUserHolder.set(admin);
                        // A null permission list gives no authorities; otherwise each permission
                        // string becomes one authority.
                        List<SimpleGrantedAuthority> authorities = null == admin.getPermissions() ? List.of()
                                : admin.getPermissions().stream().map(SimpleGrantedAuthority::new).collect(Collectors.toList());
                        // The AdminUser itself is the principal; no credentials are kept.
                        SecurityContextHolder.getContext().setAuthentication(
                                new UsernamePasswordAuthenticationToken(admin, null, authorities));
                    }
                }
            }
            chain.doFilter(request, response);
        } finally {
            // These clears run even when the chain throws, so no user set here outlives this
            // request on a reused thread.
            AdminUserHolder.clear();
            AppUserHolder.clear();
            SecurityContextHolder.clearContext();
        }
    }
}
